/*
 * Receives a script's start, its stop with a code, and a start refused while one is running.
 */
package com.zalrezo.mobileanjian.ipc.interfaces;

/**
 * 脚本状态观察者
 */
public interface ScriptStateObserver {

    void onStartScript();

    void onScriptIsRunning();

    void onStopScript(int error);
}
