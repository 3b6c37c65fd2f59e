/*
 * Sends one MobclickAgent counting event with the milliseconds elapsed since startTime.
 */
package com.zalrezo.mobileanjian.ipc.utils;

import android.content.Context;
import android.os.SystemClock;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 统计脚本运行时长
 */
public class RunTimeReporter {

    public static void report(Context context, long startTime) {
        // startTime must be a SystemClock.uptimeMillis value; the int cast holds about 24 days of
        // milliseconds.
        int runTime = (int) (SystemClock.uptimeMillis() - startTime);
        MobclickAgent.onEventValue(context, "script_run_time", new HashMap<String, String>(), runTime);
    }
}
