/*
 * Wraps a ShareContent for LinkedIn by handing it to SimpleShareContent's constructor, adding no
 * behaviour of its own.
 */
package com.umeng.socialize.media;

import com.umeng.socialize.ShareContent;

/**
 * 适用于LinkedIn平台
 */
public class LinkedInShareContent extends SimpleShareContent {

    public LinkedInShareContent(ShareContent shareContent) {
        super(shareContent);
    }
}
