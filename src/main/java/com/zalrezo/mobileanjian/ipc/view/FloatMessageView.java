/*
 * Shows text as an overlay window above other apps and removes it after a number of seconds. Each
 * instance owns one view. show adds that view, or only updates its layout when it is already
 * attached, and then restarts the hide timer, so repeated calls extend the display instead of
 * stacking windows. createTextView and layoutParams give UiCommandDispatcher's labels the same
 * look and placement.
 */
package com.zalrezo.mobileanjian.ipc.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

/**
 * 悬浮消息，显示在其他应用之上，到时自动移除
 */
public class FloatMessageView {

    private final WindowManager windowManager;
    private final TextView view;
    private final String text;
    private final int duration;
    /**
     * The Handler binds to the looper of the thread that creates the instance, and the hide runs
     * on that thread.
     */
    private final Handler handler = new Handler();
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            windowManager.removeViewImmediate(view);
        }
    };

    private FloatMessageView(Context context, String text, int duration) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        view = createTextView(context);
        this.text = text;
        this.duration = duration;
    }

    public static FloatMessageView makeText(Context context, String text, int duration) {
        return new FloatMessageView(context, text, duration);
    }

    public static FloatMessageView makeText(Context context, int resId, int duration) {
        return makeText(context, context.getString(resId), duration);
    }

    public void show() {
        show(text, -1, -1);
    }

    /**
     * pos 为距屏幕顶端的像素，duration 为秒；-1 为默认位置（屏幕中间）或默认时长
     */
    public void show(String text, int pos, int duration) {
        view.setText(text);
        if (view.getParent() != null) {
            windowManager.updateViewLayout(view, layoutParams(pos));
        } else {
            windowManager.addView(view, layoutParams(pos));
        }
        // Cancelling the pending hide restarts the timer: a 3 s show repeated after 2 s stays
        // until 5 s.
        handler.removeCallbacks(hide);
        // A duration of -1 falls back to the one given at construction; seconds are converted to
        // milliseconds.
        handler.postDelayed(hide, (duration == -1 ? this.duration : duration) * 1000L);
    }

    public static TextView createTextView(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xCC000000);
        view.setPadding(16, 8, 16, 8);
        return view;
    }

    /** 不抢焦点、不拦触摸 */
    public static LayoutParams layoutParams(int pos) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                LayoutParams.TYPE_APPLICATION_OVERLAY, LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = pos == -1 ? Gravity.CENTER : Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // pos -1 gives y 0 with centered gravity, so the view sits mid-screen; pos 120 gives y 120
        // measured from the top.
        params.y = Math.max(pos, 0);
        return params;
    }
}
