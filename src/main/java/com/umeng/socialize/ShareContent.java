/*
 * Filled by DefultShareBehaviour, which sets mMedia to a web page, an image or null, and never
 * sets file.
 */
package com.umeng.socialize;

import com.umeng.socialize.media.BaseMediaObject;

import java.io.File;

/** What to share: a text, a title, a target URL, one media object and a file. */
public class ShareContent {
    public String mText;
    public String mTitle;
    public String mTargetUrl;
    public BaseMediaObject mMedia;
    public File file;
}
