/*
 * Callbacks for whoever started a script; onStopScript receives the stop code, including 0.
 */
package com.zalrezo.mobileanjian.ipc.interfaces;

/**
 * 启动脚本的一方接收脚本开始、停止
 */
public interface OnScriptListener {

    void onStartScript();

    void onStopScript(int error);
}
