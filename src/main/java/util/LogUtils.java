/*
 * Static-only wrapper that sends debug messages to logcat under one fixed tag.
 */
package util;

import android.util.Log;

public final class LogUtils {

    private static final String TAG = "YunPhoneController";

    private LogUtils() {
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
