/*
 * Media object holding only a music URL, set once at construction.
 */
package com.umeng.socialize.media;

/** A piece of music to share by its link. */
public class UMusic extends BaseMediaObject {
    public UMusic(String url) {
        this.url = url;
    }
}
