/*
 * Adds nothing to SimpleShareContent; all content is read through the base getters.
 */
package com.umeng.socialize.media;

import com.umeng.socialize.ShareContent;

public class FlickrShareContent extends SimpleShareContent {

    public FlickrShareContent(ShareContent shareContent) {
        super(shareContent);
    }
}
