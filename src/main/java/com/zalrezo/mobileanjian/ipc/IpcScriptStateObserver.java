/*
 * Reacts to script start and stop events for an IpcService. On start it marks the script as
 * running, records the uptime and posts a start message through the service's ScriptHandler. On
 * stop it acts only if a run is active: it resets the touch, recording and acceleration state
 * through ScriptController, shows a message chosen by the error code, and clears the running flag.
 * The running flag is read and written under this object's lock.
 */
package com.zalrezo.mobileanjian.ipc;

import android.os.SystemClock;

import com.zalrezo.mobileanjian.ipc.interfaces.ScriptStateObserver;
import com.zalrezo.mobileanjian.ipc.stuff.AppAttr;
import com.zalrezo.mobileanjian.ipc.utils.RunTimeReporter;
import com.zalrezo.mobileanjian.ipc.view.FloatMessageView;
import com.zalrezo.rootipc.R;

/**
 * 脚本启动、停止时的提示与清理
 */
public class IpcScriptStateObserver implements ScriptStateObserver {

    /**
     * This flag keeps repeated stop calls from doing the cleanup more than once.
     */
    private boolean running = false;
    private ScriptHandler handler;
    private ScriptController controller;
    private IpcService service;
    /**
     * The uptime at the start of the run; RunTimeReporter receives it when the run stops normally.
     */
    private long startTime;

    public IpcScriptStateObserver(IpcService service) {
        this.service = service;
        handler = service.getScriptHandler();
        controller = new ScriptController(service);
    }

    public synchronized void setRunning(boolean running) {
        this.running = running;
    }

    public synchronized boolean isRunning() {
        return running;
    }

    @Override
    public void onStartScript() {
        setRunning(true);
        // uptimeMillis is a clock that cannot be changed by the user, which makes it suitable for
        // measuring the run time.
        startTime = SystemClock.uptimeMillis();
        // The float message is created on the handler's thread rather than on the caller's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                FloatMessageView.makeText(service, R.string.toast_on_start_script, 4).show();             //显示脚本启动消息
            }
        });
    }

    @Override
    public void onScriptIsRunning() {
        handler.showMessage(service.getString(R.string.toast_script_already_running));
    }

    @Override
    public void onStopScript(int error) {
        // A stop that arrives when no run is active is ignored.
        if (isRunning()) {           //脚本运行中
            controller.resumeAcceleration();
            controller.stopAllTouches();
            controller.stopRecording();

            switch (error) {
                // Codes 0 and 105 share the stop message and the run-time report; every other code
                // listed below shows its own text.
                case 0:
                case 105:
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            FloatMessageView.makeText(service, R.string.toast_on_stop_script, 4).show();         //显示脚本停止消息
                        }
                    });

                    // The run time is reported only when AppAttr.isAnjian returns false for the
                    // service.
                    if (!AppAttr.isAnjian(service)) RunTimeReporter.report(service, startTime);
                    break;
                case 102:
                    // The error code is inserted into the run-failed text through its format
                    // placeholder.
                    handler.showMessage(String.format(service.getString(R.string.toast_run_failed), error));
                    break;
                case 104:
                    handler.showMessage(service.getString(R.string.toast_script_checked_failed));
                    break;
                case 108:
                    handler.showMessage(service.getString(R.string.toast_script_check_app_abnormal));
                    break;
                case 109:
                    handler.showMessage(service.getString(R.string.toast_script_web_check_generate_token_err));
                    break;
                case 110:
                    handler.showMessage(service.getString(R.string.toast_script_web_check_check_token_kicked_err));
                    break;
                case 111:
                    handler.showMessage(service.getString(R.string.toast_script_web_check_check_app_err));
                    break;
                case 112:
                    handler.showMessage(service.getString(R.string.toast_script_web_check_check_token_invalid_err));
                    break;
                // Unlisted codes still get the cleanup above, but no message.
                default:
                    break;
            }
            // Cleared only inside the guard, so a later start can begin a new run.
            setRunning(false);
        }
    }

}
