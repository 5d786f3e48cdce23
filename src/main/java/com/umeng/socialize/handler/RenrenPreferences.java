/*
 * Keeps Renren's sign-in data exactly as DoubanPreferences does, in preferences named after the
 * given platform string.
 */
package com.umeng.socialize.handler;

import android.content.Context;

/** Renren's stored authorization, kept as Douban's is. */
public class RenrenPreferences extends DoubanPreferences {

    public RenrenPreferences(Context context, String platform) {
        super(context, platform);
    }
}
