package com.umeng.socialize.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.UmengErrorCode;
import com.umeng.socialize.common.QueuedWork;
import com.umeng.socialize.media.InstagramShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.DeviceConfig;
import com.umeng.socialize.utils.SLog;
import com.umeng.socialize.utils.SocializeUtils;
import com.umeng.socialize.utils.UmengText;

public class UMInstagramHandler extends UMSSOHandler {
    protected String VERSION = "6.9.0";

    public UMInstagramHandler() {
    }

    public void onCreate(Context context, PlatformConfig.Platform p) {
        super.onCreate(context, p);
    }

    public String getVersion() {
        return this.VERSION;
    }

    public boolean share(ShareContent share, final UMShareListener listener) {
        // Instagram is looked up by its fixed package name. If it is missing, the market page is
        // opened, NotInstall is posted to the listener, and false is returned.
        if (!this.isInstall(this.getConfig())) {
            try {
                SocializeUtils.openApplicationMarket((Context) this.mWeakAct.get(), "com.instagram.android");
            } catch (Exception e) {
                // A market failure is only logged, so the listener still receives the NotInstall
                // error.
                SLog.error(e);
            }

            QueuedWork.runInMain(new Runnable() {
                public void run() {
                    listener.onError(UMInstagramHandler.this.getConfig().getName(), new Throwable(UmengErrorCode.NotInstall.getMessage()));
                }
            });
            return false;
        } else {
            return this.shareto(new InstagramShareContent(share), listener);
        }
    }

    /**
     * Only the fixed package is checked, so the passed platform config does not change the result.
     */
    private boolean isInstall(PlatformConfig.Platform p) {
        String key = "com.instagram.android";
        return DeviceConfig.isAppInstalled(key, this.getContext());
    }

    public boolean isInstall() {
        return this.isInstall(this.getConfig());
    }

    /**
     * Only image content is accepted. Without an image, ShareDataTypeIllegal is posted and nothing
     * is launched.
     */
    protected boolean shareto(InstagramShareContent shareContent, final UMShareListener listener) {
        UMImage img = shareContent.getImage();
        if (img == null) {
            QueuedWork.runInMain(new Runnable() {
                public void run() {
                    listener.onError(SHARE_MEDIA.INSTAGRAM, new Throwable(UmengErrorCode.ShareDataTypeIllegal.getMessage() + UmengText.supportStyle(true, "image")));
                }
            });
            return false;
        } else {
            Intent shareIntent = new Intent();
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setAction("android.intent.action.SEND");
            shareIntent.setPackage("com.instagram.android");
            shareIntent.setType("image/*");
            // If the image has no file form, the intent is sent without a stream extra.
            if (img != null && img.asFileImage() != null) {
                shareIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(img.asFileImage()));
            }

            try {
                // onResult is posted before startActivity runs. If the launch throws, onError is
                // posted after it.
                QueuedWork.runInMain(new Runnable() {
                    public void run() {
                        listener.onResult(SHARE_MEDIA.INSTAGRAM);
                    }
                });
                // The launch is skipped when the activity is gone or finishing.
                if (this.mWeakAct.get() != null && !((Activity) this.mWeakAct.get()).isFinishing()) {
                    ((Activity) this.mWeakAct.get()).startActivity(shareIntent);
                }
            } catch (final Exception e) {
                QueuedWork.runInMain(new Runnable() {
                    public void run() {
                        listener.onError(SHARE_MEDIA.INSTAGRAM, new Throwable(UmengErrorCode.UnKnowCode.getMessage() + e.getMessage()));
                    }
                });
            }

            // Every path returns false, so the outcome is reported only through the listener.
            return false;
        }
    }
}
