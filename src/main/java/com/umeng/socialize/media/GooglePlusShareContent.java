/*
 * Adds nothing to SimpleShareContent; the inherited getters supply everything it shares.
 */
package com.umeng.socialize.media;

import com.umeng.socialize.ShareContent;

public class GooglePlusShareContent extends SimpleShareContent {

    public GooglePlusShareContent(ShareContent shareContent) {
        super(shareContent);
    }
}
