/*
 * Mostly fixed answers; only the share editor switch can change, through a chained setter.
 * UMShareAPI pushes the whole object to every handler when it is replaced.
 */
package com.umeng.socialize;

import com.umeng.socialize.media.UMImage;

/** How the handlers share: the settings each handler reads from getShareConfig(). */
public class UMShareConfig {
    /**
     * False unless setShareEditor turns it on.
     */
    private boolean openShareEditActivity;

    /** Compresses thumbnails; null uses the library's own compression. */
    public UMImage.CompressListener getCompressListener() {
        return null;
    }

    public boolean isNeedAuthOnGetUserInfo() {
        return false;
    }

    /** LinkedIn asks for the basic profile, not the full one. */
    public boolean isLinkedInProfileBase() {
        return true;
    }

    /** LinkedIn posts are visible to anyone, not to connections only. */
    public boolean isLinkedInShareToAnyone() {
        return true;
    }

    /** Whether the API-share platforms let the user edit the text before it is sent. */
    public boolean isOpenShareEditActivity() {
        return openShareEditActivity;
    }

    /**
     * Returns this, so it can be chained before the config is passed to setShareConfig.
     */
    public UMShareConfig setShareEditor(boolean open) {
        openShareEditActivity = open;
        return this;
    }
}
