package com.umeng.socialize.common;

import android.os.Handler;
import android.os.Looper;

/** Runs the share library's work on the main thread or in the background. */
public class QueuedWork {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runInMain(Runnable runnable) {
        MAIN.post(runnable);
    }
}
