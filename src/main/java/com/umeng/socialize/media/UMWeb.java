/*
 * Media object holding only a web page URL, set once at construction.
 */
package com.umeng.socialize.media;

/** A web page to share by its link. */
public class UMWeb extends BaseMediaObject {
    public UMWeb(String url) {
        this.url = url;
    }
}
