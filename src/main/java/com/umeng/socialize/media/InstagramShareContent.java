/*
 * Adds nothing to SimpleShareContent; content is read only through the base class getters.
 */
package com.umeng.socialize.media;

import com.umeng.socialize.ShareContent;

public class InstagramShareContent extends SimpleShareContent {

    public InstagramShareContent(ShareContent shareContent) {
        super(shareContent);
    }
}
