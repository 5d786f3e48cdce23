/*
 * A video given by a link or a local path; getLocalVideoFile yields a File only for a non-null
 * path that isUrlMedia() does not treat as a URL.
 */
package com.umeng.socialize.media;

import java.io.File;

/** A video to share by its link. */
public class UMVideo extends BaseMediaObject {
    /** A video by its link, or a local video by its path. */
    public UMVideo(String url) {
        this.url = url;
    }

    /** The local video file, or null for a video link. */
    public File getLocalVideoFile() {
        return url == null || isUrlMedia() ? null : new File(url);
    }
}
