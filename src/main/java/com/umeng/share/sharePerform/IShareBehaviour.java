/*
 * Replace it through the config to change how sharing works; the board dismisses itself right
 * after calling it, whatever it does.
 */
package com.umeng.share.sharePerform;

import com.umeng.share.config.IShareData;
import com.umeng.socialize.bean.SHARE_MEDIA;

/** How a ShareManager shares the data to a platform. */
public interface IShareBehaviour {
    void shareDefultAction(SHARE_MEDIA shareMedia, IShareData shareData, IShareListener shareListener);
}
