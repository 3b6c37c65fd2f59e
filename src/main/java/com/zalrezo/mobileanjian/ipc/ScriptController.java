/*
 * Forwards three control commands to the engine of the given IpcService, fetching the engine again
 * through getEngine on each call.
 */
package com.zalrezo.mobileanjian.ipc;

/**
 * 向脚本引擎发送控制命令
 */
public class ScriptController {

    private IpcService service;

    public ScriptController(IpcService service) {
        this.service = service;
    }

    /** 恢复正常速度 */
    public void resumeAcceleration() {
        service.getEngine().resumeAcceleration();
    }

    /** 抬起脚本按住的全部触摸点 */
    public void stopAllTouches() {
        service.getEngine().stopAllTouches();
    }

    public void stopRecording() {
        service.getEngine().stopRecording();
    }
}
