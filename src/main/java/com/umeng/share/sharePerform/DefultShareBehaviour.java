/*
 * Builds one ShareContent per call from IShareData and passes it, with the caller's listener, to
 * UMShareAPI.doShare from the held activity. The download URL must be set before the call if it is
 * to serve as the fallback link.
 */
package com.umeng.share.sharePerform;

import android.app.Activity;
import android.text.TextUtils;

import com.umeng.share.config.IShareData;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Shares through the share library: the link (or, without one, the app download URL) as a web
 * page with the title, text and image as its thumbnail, and as the target URL that some platforms
 * read instead; with no link at all, the image or the text.
 */
public class DefultShareBehaviour implements IShareBehaviour {
    /**
     * Used to load the image, to get the API instance and as the activity the share starts from.
     */
    private final Activity mActivity;
    private String mAppDownLoadUrl;

    public DefultShareBehaviour(Activity activity) {
        mActivity = activity;
    }

    public void setAppDownLoadUrl(String appDownLoadUrl) {
        mAppDownLoadUrl = appDownLoadUrl;
    }

    @Override
    public void shareDefultAction(SHARE_MEDIA shareMedia, IShareData shareData, IShareListener shareListener) {
        ShareContent content = new ShareContent();
        content.mTitle = shareData.getShareTitle();
        content.mText = shareData.getShareContent();
        // TextUtils.isEmpty treats null and "" alike, and the fallback download URL may itself be
        // empty.
        String url = TextUtils.isEmpty(shareData.getShareUrl()) ? mAppDownLoadUrl : shareData.getShareUrl();
        // An empty image URL means no image: a web share then has a null thumbnail, and a share
        // without a link has null media.
        UMImage image = TextUtils.isEmpty(shareData.getShareImage()) ? null : new UMImage(mActivity, shareData.getShareImage());
        if (!TextUtils.isEmpty(url)) {
            UMWeb web = new UMWeb(url);
            web.setTitle(content.mTitle);
            web.setDescription(content.mText);
            web.setThumb(image);
            content.mMedia = web;
            content.mTargetUrl = url;
        } else {
            // With neither a link nor an image, mMedia is null and only the title and text are
            // set.
            content.mMedia = image;
        }
        UMShareAPI.get(mActivity).doShare(mActivity, shareMedia, content, shareListener);
    }
}
