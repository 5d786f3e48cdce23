/*
 * Adds nothing to SimpleShareContent; the base class getters hold all of its content.
 */
package com.umeng.socialize.media;

import com.umeng.socialize.ShareContent;

public class PinterestShareContent extends SimpleShareContent {

    public PinterestShareContent(ShareContent shareContent) {
        super(shareContent);
    }
}
