/*
 * Shares an image to Instagram by sending an ACTION_SEND intent to its package from the activity
 * held by the base handler, and reports outcomes to a UMShareListener on the main thread. onCreate
 * must run first, because it stores the application context that getImageContentUri needs to build
 * FileProvider Uris on Android 7.0 and later. share checks that Instagram is installed; if not, it
 * opens the app market and reports NotInstall. Otherwise it wraps the content and hands it to
 * shareto, which rejects content without an image. Neither share nor shareto ever returns true, so
 * the caller learns the result only through the listener.
 */
package com.umeng.socialize.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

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

import java.io.File;

public class UMInstagramHandler extends UMSSOHandler {
    /**
     * Returned by getVersion; it is protected and not final, so a subclass can replace it.
     */
    protected String VERSION_2 = "6.9.6";

    /**
     * Static, so all instances share it and the last onCreate call wins; while it is null,
     * getImageContentUri falls back to a file Uri.
     */
    private static Context mAppContext;

    public UMInstagramHandler() {
    }

    @Override
    public void onCreate(Context context, PlatformConfig.Platform p) {
        super.onCreate(context, p);

        // The application context is stored rather than the passed-in context, so this static
        // field does not keep that context alive.
        mAppContext = context.getApplicationContext();


    }


    public String getVersion() {
        return VERSION_2;
    }

    public boolean share(final ShareContent content, final UMShareListener listener) {
        if (!isInstall(getConfig())) {
            try {
                SocializeUtils.openApplicationMarket((Context) mWeakAct.get(), "com.instagram.android");
            } catch (Exception e) {
                SLog.error(e);
            }
            // The error is delivered on the main thread even if opening the market failed and was
            // only logged.
            QueuedWork.runInMain(new Runnable() {
                @Override
                public void run() {
                    listener.onError(getConfig().getName(), new Throwable(UmengErrorCode.NotInstall.getMessage()));
                }
            });


            return false;
        }

        InstagramShareContent instaShareContent = new InstagramShareContent(content);

        return shareto(instaShareContent, listener);
    }

    /**
     * The platform argument is not read; only the fixed Instagram package name decides the result.
     */
    private  boolean isInstall(PlatformConfig.Platform p){
        String packageName = "com.instagram.android";
        if(DeviceConfig.isAppInstalled(packageName,getContext())){
            return true;
        }else{
            return false;
        }
    }

    public boolean isInstall(){
        return isInstall(getConfig());
    }

    protected boolean shareto(InstagramShareContent shareContent, final UMShareListener listener) {
        Intent localInstagramIntent;

        UMImage img = shareContent.getImage();
        if (img == null) {
            QueuedWork.runInMain(new Runnable() {
                @Override
                public void run() {
                    listener.onError(SHARE_MEDIA.INSTAGRAM, new Throwable(UmengErrorCode.ShareDataTypeIllegal
                            .getMessage()
                            + UmengText.supportStyle(true, "image")));
                }
            });
            return false;
        }

        localInstagramIntent = new Intent();
        localInstagramIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localInstagramIntent.setAction("android.intent.action.SEND");
        localInstagramIntent.setPackage("com.instagram.android");
        localInstagramIntent.setType("image/*");

        // When asFileImage returns null, the intent is still sent, but with no EXTRA_STREAM
        // attached.
        if (img != null
                && img.asFileImage() != null) {

            //兼容7.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri localPictureUri = getImageContentUri(img.asFileImage());
                if (localPictureUri != null) {
                    localInstagramIntent.putExtra(Intent.EXTRA_STREAM,
                            localPictureUri);
                }
            } else {
                localInstagramIntent.putExtra(Intent.EXTRA_STREAM,
                        Uri.fromFile(img.asFileImage()));
            }
        }
        try {

            // The activity is held weakly; nothing starts if it was collected or is finishing, and
            // the listener hears a result only once Instagram was started.
            if (mWeakAct.get() != null && !((Activity) mWeakAct.get()).isFinishing()) {
                ((Activity) mWeakAct.get()).startActivity(localInstagramIntent);
                QueuedWork.runInMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(SHARE_MEDIA.INSTAGRAM);
                    }
                });
            }
        } catch (final Exception e) {
            // A failed start, such as a missing activity for the intent, is reported as UnKnowCode
            // with the exception message appended.
            QueuedWork.runInMain(new Runnable() {
                @Override
                public void run() {
                    listener.onError(SHARE_MEDIA.INSTAGRAM, new Throwable(UmengErrorCode.UnKnowCode.getMessage() + e.getMessage()));
                }
            });
        }
        // Reached after a successful start too; success is signalled only through onResult.
        return false;
    }

    /**
     * A content Uri for the image through the app's FileProvider, readable by Instagram; the
     * file's own Uri when no FileProvider is set or the file lies outside its paths.
     */
    private static Uri getImageContentUri(File imageFile) {
        String authority = PlatformConfig.getFileProvider();
        if (mAppContext == null || TextUtils.isEmpty(authority)) {
            return Uri.fromFile(imageFile);
        }
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(mAppContext, authority, imageFile);
        } catch (IllegalArgumentException e) {
            return Uri.fromFile(imageFile);
        }
        // Instagram gets read access explicitly, because the intent itself carries no
        // FLAG_GRANT_READ_URI_PERMISSION.
        mAppContext.grantUriPermission("com.instagram.android", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri;
    }
}
