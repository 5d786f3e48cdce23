/*
 * Adds nothing to SimpleShareContent; its content comes entirely from the inherited getters.
 */
package com.umeng.socialize.media;

import com.umeng.socialize.ShareContent;

public class FourSquareShareContent extends SimpleShareContent {

    public FourSquareShareContent(ShareContent shareContent) {
        super(shareContent);
    }
}
