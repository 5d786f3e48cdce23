package com.umeng.share.sharePerform;

import com.umeng.socialize.UMShareListener;

/** Hears the outcome of a share made through a ShareManager. */
public interface IShareListener extends UMShareListener {
}
