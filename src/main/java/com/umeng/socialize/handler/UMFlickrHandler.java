package com.umeng.socialize.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.Toast;

import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.UmengErrorCode;
import com.umeng.socialize.common.QueuedWork;
import com.umeng.socialize.common.ResContainer;
import com.umeng.socialize.media.FlickrShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.DeviceConfig;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.SocializeUtils;
import com.umeng.socialize.utils.UmengText;

import java.util.List;

/**
 * 分享到flickr的处理类
 */
public class UMFlickrHandler extends UMSSOHandler {

    /**
     * Lowercase, so comparing it against lowercased package and activity names in shareTo()
     * ignores case.
     */
    private static final String PACKAGE_NAME = "com.yahoo.mobile.client.android.flickr";
    private static final String TAG = UMFlickrHandler.class.getSimpleName();

    /**
     * Only written to the log when the handler is created.
     */
    protected String VERSION = "6.4.3";

    @Override
    public void onCreate(Context context, PlatformConfig.Platform platform) {
        super.onCreate(context, platform);
        Log.um(platform.getName() + " version:" + VERSION);
    }

    /**
     * 分享逻辑
     * 1.判断应用是否安装
     * 2.分享
     */
    public boolean share(ShareContent shareContent, final UMShareListener listener) {

        //判断应用是否未安装
        if (!isInstall(getConfig())) {
            // Failures here are only printed, so the NotInstall callback below is still sent.
            try {
                SocializeUtils.openApplicationMarket((Context) mWeakAct.get(), "com.roamingsoft.flickrdailyshow");
            } catch (Exception e) {
                e.printStackTrace();
            }
            //抛出应用未安装异常
            QueuedWork.runInMain(new Runnable() {
                @Override
                public void run() {
                    listener.onError(getConfig().getName(), new Throwable(UmengErrorCode.NotInstall.getMessage()));
                }
            });

            // The share stops here; the caller gets false and the listener receives the error
            // asynchronously.
            return false;
        }

        // Builds the Flickr-specific content from the generic share content before it is checked
        // and sent.
        final FlickrShareContent content = new FlickrShareContent(shareContent);

        //分享
        return shareTo(content, listener);

    }

    /**
     * Looks up the platform's display name through ResContainer to build an install hint; the hint
     * is always logged but shown as a toast only when Config.IsToastTip is set.
     */
    private boolean isInstall(PlatformConfig.Platform flickr) {

        String packageName = PACKAGE_NAME;
        if (!DeviceConfig.isAppInstalled(packageName, getContext())) {
            StringBuilder msb = new StringBuilder();
            msb.append("请安装");
            msb.append(ResContainer.getString(getContext(), flickr.getName().toSnsPlatform().mShowWord));
            msb.append("客户端");
            Log.v(msb.toString());
            if (Config.IsToastTip) {
                Toast.makeText(getContext(), msb, Toast.LENGTH_LONG).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Public form that checks against this handler's own platform config.
     */
    public boolean isInstall() {
        return isInstall(getConfig());
    }

    /**
     * 分享
     */
    private boolean shareTo(final FlickrShareContent flickrShareContent, final UMShareListener listener) {

        // Content without an image is rejected, and the error text lists image as the supported
        // style.
        if (!checkData(flickrShareContent)) {
            QueuedWork.runInMain(new Runnable() {
                @Override
                public void run() {
                    listener.onError(SHARE_MEDIA.FLICKR, new Throwable(UmengErrorCode.ShareDataTypeIllegal.getMessage() + UmengText.supportStyle(true, "image")));
                }
            });
            return false;
        }

        Intent it = new Intent(Intent.ACTION_SEND);
        it.setType("image/*");

        //获取图片,并添加到Intent
        UMImage img = flickrShareContent.getImage();

        //查询可处理图片分享的应用
        final List<ResolveInfo> resolveInfo = getContext().getPackageManager().queryIntentActivities(it, 0);

        // Both early exits below return false without calling the listener.
        if (null == resolveInfo) {
            Log.w(TAG, "don't scan package name...");
            return false;
        } else {
            boolean checkPackageName = false;
            for (ResolveInfo ri : resolveInfo) {
                // Substring matching also accepts activities of other packages whose names contain
                // the Flickr package string; the loop stops at the first match.
                if (ri.activityInfo.packageName.toLowerCase().contains(PACKAGE_NAME)
                        || ri.activityInfo.name.toLowerCase().contains(PACKAGE_NAME)) {
                    checkPackageName = true;
                    // The image is attached only once a Flickr target is found, converted to a
                    // file and passed as a file Uri.
                    if (img != null) {
                        it.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(img.asFileImage()));
                    }
                    // Pins the intent to the matched package, so the chooser can only offer Flickr
                    // activities.
                    it.setPackage(ri.activityInfo.packageName);
                    break;
                }
            }
            if (!checkPackageName) {
                return false;
            }
        }
        it = Intent.createChooser(it, "choose flickr app");
        // NEW_TASK lets the chooser start as its own task.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;
        it.setFlags(flags);
        try {
            // The launch is skipped when the activity has been collected or is finishing.
            if (mWeakAct.get() != null && !((Activity) mWeakAct.get()).isFinishing()) {
                ((Activity) mWeakAct.get()).startActivity(it);
            }

            // Posted after the launch step; an exception thrown by startActivity skips this and
            // goes to onError instead.
            QueuedWork.runInMain(new Runnable() {

                @Override
                public void run() {
                    listener.onResult(SHARE_MEDIA.FLICKR);
                }
            });

        } catch (final Exception e) {
            QueuedWork.runInMain(new Runnable() {

                @Override
                public void run() {
                    listener.onError(SHARE_MEDIA.FLICKR, new Throwable(UmengErrorCode.UnKnowCode.getMessage() + e.getMessage()));
                }
            });

        }

        // Returns true once a Flickr target was found, even if the launch then failed.
        return true;

    }

    /**
     * 检测分享的数据是否正确
     *
     * @return true数据正确的; 否则数据有问题，抛出false.
     */
    private boolean checkData(FlickrShareContent flickrShareContent) {

        // The image is the only thing that decides validity; text alone is not enough.
        if (flickrShareContent.getImage() != null) {
            return true;
        }

        //没有图片则不支持分享
        String showText = ResContainer.getString(getContext(), "flickr_content");
        Log.um(showText);

        return false;
    }

}
