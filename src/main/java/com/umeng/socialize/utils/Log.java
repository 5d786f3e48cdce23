/*
 * Sends every message to android.util.Log under the single tag "umengsocial"; d and w put the
 * caller's tag in front of the message instead.
 */
package com.umeng.socialize.utils;

/** The share library's log, under one tag. */
public class Log {
    private static final String TAG = "umengsocial";

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(TAG, tag + ": " + msg);
    }

    public static void i(String msg) {
        android.util.Log.i(TAG, msg);
    }

    public static void v(String msg) {
        android.util.Log.v(TAG, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(TAG, tag + ": " + msg);
    }

    /**
     * um logs at info level and umd at debug level, both without a prefix.
     */
    public static void um(String msg) {
        android.util.Log.i(TAG, msg);
    }

    public static void umd(String msg) {
        android.util.Log.d(TAG, msg);
    }
}
