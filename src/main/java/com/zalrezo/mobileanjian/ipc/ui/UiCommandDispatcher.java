/*
 * Keeps one floating label per command id, added to the window manager with FloatMessageView's
 * look and placement. dispatch replaces the label for an id, or only removes it when the text is
 * empty, and reset removes every label. The map is the only record of the windows added here, so
 * every removal has to go through it.
 */
package com.zalrezo.mobileanjian.ipc.ui;

import android.content.Context;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalrezo.mobileanjian.ipc.share.proto.UiMessage;
import com.zalrezo.mobileanjian.ipc.view.FloatMessageView;

import java.util.HashMap;
import java.util.Map;

/**
 * 执行脚本的界面命令：按 id 显示、修改或移除脚本自己的悬浮标签
 */
public class UiCommandDispatcher {

    private final Context context;
    private final WindowManager windowManager;
    private final Map<Integer, TextView> labels = new HashMap<>();

    public UiCommandDispatcher(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /** 按 id 替换标签，文字为空时只移除 */
    public void dispatch(UiMessage.CommandToUi command) {
        // Removing first means a repeated id replaces its window instead of leaving the old one on
        // screen: id 1 sent as "血量 100" and then "血量 90" shows only the second.
        TextView label = labels.remove(command.getId());
        if (label != null) {
            windowManager.removeViewImmediate(label);
        }
        if (!command.getText().isEmpty()) {
            label = FloatMessageView.createTextView(context);
            label.setText(command.getText());
            windowManager.addView(label, FloatMessageView.layoutParams(command.getPos()));
            labels.put(command.getId(), label);
        }
    }

    /** 移除全部标签 */
    public void reset() {
        for (TextView label : labels.values()) {
            windowManager.removeViewImmediate(label);
        }
        labels.clear();
    }
}
