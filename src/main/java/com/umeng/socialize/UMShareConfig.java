package com.umeng.socialize;

import com.umeng.socialize.media.UMImage;

/** How the handlers share: the settings each handler reads from getShareConfig(). */
public class UMShareConfig {
    /** Compresses thumbnails; null uses the library's own compression. */
    public UMImage.CompressListener getCompressListener() {
        return null;
    }

    public boolean isNeedAuthOnGetUserInfo() {
        return false;
    }
}
