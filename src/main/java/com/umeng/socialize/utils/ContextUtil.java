/*
 * Keeps one static application context; getContext() returns null until setContext has run.
 */
package com.umeng.socialize.utils;

import android.content.Context;

/** The application context of the share library, given by UMShareAPI.get(Context). */
public class ContextUtil {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context c) {
        // Storing the application context rather than the given one keeps no Activity alive.
        context = c.getApplicationContext();
    }
}
