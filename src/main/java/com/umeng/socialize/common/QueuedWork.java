/*
 * Runs work on the main thread through a main-looper Handler, or on a shared cached thread pool
 * where background tasks run concurrently in no set order.
 */
package com.umeng.socialize.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the share library's work on the main thread or in the background. */
public class QueuedWork {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static final ExecutorService BACK = Executors.newCachedThreadPool();

    public static void runInMain(Runnable runnable) {
        // Always posts, so even a call from the main thread runs the runnable later, after the
        // current message.
        MAIN.post(runnable);
    }

    public static void runInBack(Runnable runnable) {
        BACK.execute(runnable);
    }

    /** Runs in the background; the flag is taken for its callers and changes nothing. */
    public static void runInBack(Runnable runnable, boolean flag) {
        BACK.execute(runnable);
    }
}
