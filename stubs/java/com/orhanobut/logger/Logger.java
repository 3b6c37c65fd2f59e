package com.orhanobut.logger;

import android.util.Log;

/**
 * Stand-in for com.orhanobut:logger, which Maven Central does not serve: the app's calls, written to
 * android.util.Log.
 */
public final class Logger {

    private static final String TAG = "PRETTYLOGGER";

    public static void e(String message) {
        Log.e(TAG, message);
    }

    /**
     * Logs the raw string, whereas the library indents the JSON first.
     */
    public static void json(String json) {
        Log.d(TAG, json);
    }
}
