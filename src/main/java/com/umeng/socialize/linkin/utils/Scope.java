/*
 * Builds the space-separated permission string that LISessionManager sends to the LinkedIn app as
 * "scope".
 */
package com.umeng.socialize.linkin.utils;

import android.text.TextUtils;

/** The permissions asked of LinkedIn. */
public class Scope {
    public static final LIPermission R_BASICPROFILE = new LIPermission("r_basicprofile");
    public static final LIPermission R_FULLPROFILE = new LIPermission("r_fullprofile");
    public static final LIPermission W_SHARE = new LIPermission("w_share");
    private final String value;

    private Scope(String value) {
        this.value = value;
    }

    /**
     * build(R_BASICPROFILE, W_SHARE) gives "r_basicprofile w_share"; no permissions give "", and
     * duplicates are kept.
     */
    public static Scope build(LIPermission... permissions) {
        String[] names = new String[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            names[i] = permissions[i].name;
        }
        return new Scope(TextUtils.join(" ", names));
    }

    /** The permissions, space-separated. */
    @Override
    public String toString() {
        return value;
    }

    /**
     * Its constructor has package access, so other packages can only use the three constants.
     */
    public static class LIPermission {
        final String name;

        LIPermission(String name) {
            this.name = name;
        }
    }
}
