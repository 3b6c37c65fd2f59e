/*
 * Receives the floating view's new position and how long it stays shown.
 */
package com.zalrezo.mobileanjian.ipc.interfaces;

/**
 * 悬浮信息界面位置更新
 */
public interface OnUiUpdateCallback {

    void onUpdateFloatViewPos(float pos, int displayDuration);
}
