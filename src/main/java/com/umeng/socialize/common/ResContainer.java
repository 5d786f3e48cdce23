/*
 * Looks up an app string resource by its name at run time.
 */
package com.umeng.socialize.common;

import android.content.Context;

/** The app's string resources, by name. */
public class ResContainer {

    /** The string named so, or the name itself when the app has none. */
    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // getIdentifier answers 0 for a missing name, so "qq_share_url" with no such string comes
        // back as "qq_share_url".
        return id == 0 ? name : context.getString(id);
    }
}
