/*
 * Wraps a ShareContent for Tumblr, passing it unchanged to SimpleShareContent's constructor.
 */
package com.umeng.socialize.media;

import com.umeng.socialize.ShareContent;

public class TumblrShareContent extends SimpleShareContent {

    public TumblrShareContent(ShareContent shareContent) {
        super(shareContent);
    }
}
