/*
 * Shares an image to the Pinterest app by launching its pin intent, once the app is confirmed
 * installed. share() checks installation; if the app is missing, it tries to open the app market
 * and reports NotInstall. Otherwise share() wraps the content as PinterestShareContent and passes
 * it to shareTo(). shareTo() builds the pin intent from the image file, the configured appId, an
 * optional URL and description, and this app's package, then starts it from the weakly held
 * activity. Listener callbacks are posted to the main thread through QueuedWork.runInMain.
 */
package com.umeng.socialize.handler;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.UmengErrorCode;
import com.umeng.socialize.common.QueuedWork;
import com.umeng.socialize.media.PinterestShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.DeviceConfig;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.SocializeUtils;
import com.umeng.socialize.utils.UmengText;

public class UMPinterestHandler extends UMSSOHandler {
    private static final String TAG = "UMPinterestHandler";
    /**
     * Only used to log the handler version when the platform is created.
     */
    protected String VERSION = "6.6.0";

    private static final String INTENT_PIN_IT = "com.pinterest.action.PIN_IT";
    private static final String EXTRA_IMAGE = "com.pinterest.EXTRA_IMAGE";
    private static final String EXTRA_URI = "com.pinterest.EXTRA_URI";
    private static final String EXTRA_DESCRIPTION = "com.pinterest.EXTRA_DESCRIPTION";
    private static final String EXTRA_URL = "com.pinterest.EXTRA_URL";
    private static final String EXTRA_PARTNER_ID = "com.pinterest.EXTRA_PARTNER_ID";
    private static final String EXTRA_PARTNER_PACKAGE = "com.pinterest.EXTRA_PARTNER_PACKAGE";


    @Override
    public void onCreate(Context context, PlatformConfig.Platform platform) {
        super.onCreate(context, platform);
        Log.um(platform.getName() + " version:" + VERSION);
    }

    @Override
    public boolean share(final ShareContent content, final UMShareListener listener) {
        if (!isClientInstalled()) {
            try {
                // A failure to open the market is only printed, so the NotInstall error below is
                // still delivered.
                SocializeUtils.openApplicationMarket((Context) mWeakAct.get(), "com.pinterest");
            } catch (Exception e) {
                e.printStackTrace();
            }
            QueuedWork.runInMain(new Runnable() {
                public void run() {
                    listener.onError(SHARE_MEDIA.PINTEREST,
                            new Throwable(UmengErrorCode.NotInstall.getMessage()));
                }
            });
            //没有安装应用
            return false;
        }
        // The wrapper supplies the image, target URL and text that shareTo reads.
        PinterestShareContent platShareContent = new PinterestShareContent(content);
        return shareTo(platShareContent, listener);

    }

    @Override
    public boolean isInstall() {
        return isClientInstalled();
    }


    /**
     * Returns true only when package info exists, its versionCode is above 16, and DeviceConfig
     * also reports the package installed. For example, versionCode 16 gives false, and a missing
     * package gives false through NameNotFoundException.
     */
    public boolean isClientInstalled() {
        PackageManager manager = getContext().getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo("com.pinterest",0);
            if (info != null ) {
                if (info.versionCode > 16) {
                    if(DeviceConfig.isAppInstalled("com.pinterest",getContext())){
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    private boolean shareTo(final PinterestShareContent shareContent, final UMShareListener listener) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(INTENT_PIN_IT);
        final UMImage img = shareContent.getImage();
        // An image is required, so text-only or URL-only content is rejected with
        // ShareDataTypeIllegal and no intent is built.
        if (img == null) {
            QueuedWork.runInMain(new Runnable() {
                public void run() {
                    listener.onError(SHARE_MEDIA.PINTEREST,
                            new Throwable(UmengErrorCode.ShareDataTypeIllegal.getMessage()
                                    + UmengText.supportStyle(true, "timg_img")));
                }
            });
            return false;
        }
        // The image is passed as a file URI taken from asFileImage().
        shareIntent.putExtra(EXTRA_URI, Uri.fromFile(img.asFileImage()));
        PlatformConfig.APPIDPlatform config = (PlatformConfig.APPIDPlatform) getConfig();
        // The platform's appId is sent as the partner ID, so the platform config must be an
        // APPIDPlatform.
        shareIntent.putExtra(EXTRA_PARTNER_ID, config.appId);
        // The URL extra is added only for a non-empty target URL.
        if (!TextUtils.isEmpty(shareContent.mTargetUrl)) {
            shareIntent.putExtra(EXTRA_URL, shareContent.mTargetUrl);
        }

        // A missing description is only logged, and the pin is still shared without it.
        if (TextUtils.isEmpty(shareContent.getText())) {
            Log.d(TAG,"escription is null. You can optionally set it with setDescription.");
        } else {
            shareIntent.putExtra(EXTRA_DESCRIPTION, shareContent.getText());
        }

        // The caller's package name is sent so the receiving app knows which app the pin came
        // from.
        shareIntent.putExtra(EXTRA_PARTNER_PACKAGE, getContext().getPackageName());
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            // Success is posted to the listener once the pin activity is started. With no live,
            // unfinished activity nothing is started and the method returns false.
            if (mWeakAct.get() != null && !((Activity) mWeakAct.get()).isFinishing()) {
                ((Activity) mWeakAct.get()).startActivity(shareIntent);
                // onResult means only that the pin activity was started, not that the user
                // finished pinning.
                QueuedWork.runInMain(new Runnable() {
                    public void run() {
                        listener.onResult(SHARE_MEDIA.PINTEREST);
                    }
                });
                return true;
            }
        } catch (final ActivityNotFoundException e) {
            e.printStackTrace();
            QueuedWork.runInMain(new Runnable() {
                public void run() {
                    listener.onError(SHARE_MEDIA.PINTEREST,
                            new Throwable(UmengErrorCode.UnKnowCode.getMessage() + e.getMessage()));
                }
            });
        }
        // Reached after an ActivityNotFoundException, or when no live activity was available to
        // start the intent.
        return false;
    }
}
