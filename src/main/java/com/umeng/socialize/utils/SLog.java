/*
 * Writes errors to Logcat under the same tag as Log.
 */
package com.umeng.socialize.utils;

/** Logs the share library's errors and warnings. */
public class SLog {
    private static final String TAG = "umengsocial";

    public static void error(Throwable t) {
        // String.valueOf turns a null message into "null", and the stack trace is logged with it.
        android.util.Log.e(TAG, String.valueOf(t.getMessage()), t);
    }

    public static void E(String msg) {
        android.util.Log.e(TAG, msg);
    }
}
