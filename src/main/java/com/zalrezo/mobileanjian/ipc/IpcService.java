/*
 * Service that creates the script handler, the script engine and its own state observer together
 * in onCreate. The engine calls back into onScriptStarted, and the handler is reached through
 * getScriptHandler. The observer list handed to the handler always begins with this service's own
 * observer.
 */
package com.zalrezo.mobileanjian.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalrezo.mobileanjian.ipc.interfaces.OnScriptListener;
import com.zalrezo.mobileanjian.ipc.interfaces.ScriptStateObserver;
import com.zalrezo.rootipc.ScriptEngine;

import java.util.Vector;

/**
 * 脚本 IPC 服务：连接脚本引擎，把脚本状态交给 ScriptHandler
 */
public class IpcService extends Service {

    private ScriptHandler scriptHandler;
    private ScriptEngine engine;
    private IpcScriptStateObserver observer;
    private Vector<ScriptStateObserver> observers = new Vector<>();

    @Override
    public void onCreate() {
        super.onCreate();
        scriptHandler = new ScriptHandler(this);
        engine = new ScriptEngine(this);
        observer = new IpcScriptStateObserver(this);
        observers.add(observer);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public ScriptHandler getScriptHandler() {
        return scriptHandler;
    }

    public ScriptEngine getEngine() {
        return engine;
    }

    /** 引擎报告脚本启动；已有脚本运行时只提示 */
    public void onScriptStarted(OnScriptListener listener) {
        // The check uses the service's own observer, so a second start while a script runs only
        // shows the already-running notice and never hands the new listener over; the test expects
        // "start" to be heard once.
        if (observer.isRunning()) {
            observer.onScriptIsRunning();
        } else {
            scriptHandler.setObservers(observers, listener);
        }
    }
}
