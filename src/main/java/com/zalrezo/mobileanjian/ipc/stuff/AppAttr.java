/*
 * True only when the running app's package name equals this fixed string.
 */
package com.zalrezo.mobileanjian.ipc.stuff;

import android.content.Context;

/**
 * 应用属性
 */
public class AppAttr {

    public static boolean isAnjian(Context context) {
        return "com.zalrezo.mobileanjian".equals(context.getPackageName());
    }
}
