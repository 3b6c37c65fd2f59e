/*
 * Adapts CountDownTimer to whole seconds for subclasses.
 */
package com.zalrezo.elfin.counttimer;

import android.os.CountDownTimer;

/**
 * @Description 按整秒倒计时：每秒 onTick(剩余秒数)，到 0 时 onFinish()
 */
public abstract class SecondTimer extends CountDownTimer {

    public SecondTimer(int secondsInFuture) {
        super(secondsInFuture * 1000L, 1000);
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Rounding absorbs tick jitter, so 4990 ms left gives 5 rather than the 4 that integer
        // division would give.
        onTick(Math.round(millisUntilFinished / 1000f));
    }

    protected abstract void onTick(int second);
}
