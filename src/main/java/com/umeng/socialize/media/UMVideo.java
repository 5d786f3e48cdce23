package com.umeng.socialize.media;

/** A video to share by its link. */
public class UMVideo extends BaseMediaObject {
    public UMVideo(String url) {
        this.url = url;
    }
}
