package com.utility;

import android.util.Log;

/**
 * Stand-in for the maker's separate utility library, which no registry serves: logs to Logcat
 * under one tag.
 */
public class DebugLog {
    private static final String TAG = "DebugLog";

    public static void loge(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void loge(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
