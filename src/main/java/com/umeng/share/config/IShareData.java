/*
 * Read by the share behaviour on each platform click; the default one falls back when the URL or
 * image is empty.
 */
package com.umeng.share.config;

/** What a share sends: a title, a text, a link and an image URL. */
public interface IShareData {
    String getShareTitle();

    String getShareContent();

    String getShareUrl();

    String getShareImage();
}
