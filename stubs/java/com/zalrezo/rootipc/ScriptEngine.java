package com.zalrezo.rootipc;

import com.google.protobuf.ByteString;
import com.zalrezo.mobileanjian.ipc.IpcService;
import com.zalrezo.mobileanjian.ipc.interfaces.OnScriptListener;

/**
 * Stand-in for the script engine, a root process on a device: keeps what a running script sets, which
 * ScriptController's commands reset, and reports a script's start, messages, UI commands and stop.
 */
public class ScriptEngine {

    private final IpcService service;
    private float speed = 1;
    private int touches = 0;
    private boolean recording = false;

    public ScriptEngine(IpcService service) {
        this.service = service;
    }

    public void start(OnScriptListener listener) {
        speed = 2;
        touches++;
        recording = true;
        service.onScriptStarted(listener);
    }

    public void message(String text) {
        service.getScriptHandler().showMessage(text);
    }

    public void uiCommand(ByteString command) {
        service.getScriptHandler().postUiCommand(command);
    }

    public void stop(int error) {
        service.getScriptHandler().notifyScriptStopped(error);
    }

    public void resumeAcceleration() {
        speed = 1;
        print("resumeAcceleration");
    }

    public void stopAllTouches() {
        touches = 0;
        print("stopAllTouches");
    }

    public void stopRecording() {
        recording = false;
        print("stopRecording");
    }

    private void print(String command) {
        System.out.println("engine: " + command + ", " + state());
    }

    public String state() {
        return "speed " + speed + ", touches held " + touches + ", recording " + recording;
    }
}
