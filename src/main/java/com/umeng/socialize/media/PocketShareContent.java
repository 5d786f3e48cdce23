/*
 * Adds nothing to SimpleShareContent; its share data comes entirely from the inherited getters.
 */
package com.umeng.socialize.media;

import com.umeng.socialize.ShareContent;

public class PocketShareContent extends SimpleShareContent {

    public PocketShareContent(ShareContent shareContent) {
        super(shareContent);
    }
}
