/*
 * Shares content to the Tumblr app through an Android ACTION_SEND intent. share first checks that
 * the app is installed; if it is not, it tries to open the market listing and reports NotInstall
 * to the listener. Otherwise it wraps the content in a TumblrShareContent and passes it to
 * shareTo. shareTo validates it with checkData, builds the text with media URLs appended, and
 * picks an image or text MIME type. It then targets the first resolved activity whose package or
 * class name contains the Tumblr package. Every listener callback is posted to the main thread
 * through QueuedWork.runInMain.
 */
package com.umeng.socialize.handler;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.UmengErrorCode;
import com.umeng.socialize.common.QueuedWork;
import com.umeng.socialize.media.TumblrShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.utils.DeviceConfig;
import com.umeng.socialize.utils.SLog;
import com.umeng.socialize.utils.SocializeUtils;
import com.umeng.socialize.utils.UmengText;

import java.util.List;

public class UMTumblrHandler extends UMSSOHandler {

    /**
     * Returned unchanged by getVersion.
     */
    protected String VERSION = "6.9.8";
    private static final String PACKAGE_NAME = "com.tumblr";
    private static final String TAG = UMTumblrHandler.class.getSimpleName();

    public UMTumblrHandler() {
    }

    @Override
    public void onCreate(Context context, PlatformConfig.Platform p) {
        super.onCreate(context, p);

    }

    @Override
    public boolean share(final ShareContent content, final UMShareListener listener) {
        // Installation is decided only by whether the package is present on the device; the
        // Platform argument plays no part.
        if (!isInstall(getConfig())) {
            // A failure to open the market is logged and swallowed, so the NotInstall error below
            // is still delivered.
            try {
                SocializeUtils.openApplicationMarket(mWeakAct.get(),
                        PACKAGE_NAME);
            } catch (Exception e) {
                SLog.error(e);
            }
            QueuedWork.runInMain(new Runnable() {
                @Override
                public void run() {
                    listener.onError(getConfig().getName(), new Throwable(
                            UmengErrorCode.NotInstall.getMessage()));
                }
            });
            return false;
        }
        TumblrShareContent localShareContent = new TumblrShareContent(content);
        return shareTo(localShareContent, listener);
    }

    @Override
    public String getVersion() {
        return VERSION;
    }


    private boolean isInstall(PlatformConfig.Platform p) {
        if (!DeviceConfig.isAppInstalled(PACKAGE_NAME, getContext())) {
            return false;
        } else {
            return true;
        }
    }


    @Override
    public boolean isInstall() {
        return isInstall(getConfig());
    }


    /**
     * Returns true once a matching Tumblr activity is found, even if the launch then throws; that
     * failure reaches the listener instead. Returns false when checkData rejects the content or no
     * resolved activity matches, and only the checkData case notifies the listener.
     */
    public boolean shareTo(final TumblrShareContent shareContent,
                           final UMShareListener listener) {
        UMusic mMusic = shareContent.getMusic();
        UMVideo mVideo = shareContent.getVideo();

        boolean flag = checkData(shareContent);

        if (!flag) {
            QueuedWork.runInMain(new Runnable() {
                @Override
                public void run() {
                    listener.onError(SHARE_MEDIA.TUMBLR, new Throwable(
                            UmengErrorCode.ShareDataTypeIllegal.getMessage() + UmengText.supportStyle(true, "text_timg_image")));
                }
            });
            return false;
        }

        String text = shareContent.getText();
        // Media styles carry their URL in the shared text
        if (shareContent.getmStyle() == 16 || shareContent.getmStyle() == 4 || shareContent.getmStyle() == 8) {
            text = text + shareContent.getBaseMediaObject().toUrl();
        }
        // Music and video URLs are appended after any style URL, each only when it is non-empty.
        if (mMusic != null) {
            if (!TextUtils.isEmpty(mMusic.toUrl())) {
                text = text + mMusic.toUrl();
            }

        }
        if (mVideo != null) {
            if (!TextUtils.isEmpty(mVideo.toUrl())) {
                text = text + mVideo.toUrl();
            }

        }

        Intent intent = new Intent(Intent.ACTION_SEND);

        UMImage img = shareContent.getImage();
        if (img != null) {
            intent.setType("image/*");
        } else {
            intent.setType("text/*");
        }

        // The query runs before setPackage, so it lists every app that accepts this MIME type, and
        // the loop then filters them.
        List<ResolveInfo> resInfo = getContext().getPackageManager()
                .queryIntentActivities(intent, 0);
        if (!resInfo.isEmpty()) {
            boolean found = false;
            for (ResolveInfo info : resInfo) {
                // This is a case-insensitive substring match on "com.tumblr", and the first match
                // wins.
                if (info.activityInfo.packageName.toLowerCase().contains(PACKAGE_NAME)
                        || info.activityInfo.name.toLowerCase().contains(PACKAGE_NAME)) {
                    // The subject holds the raw text without the appended URLs.
                    intent.putExtra(Intent.EXTRA_SUBJECT, shareContent.getText());

                    // When an image is attached, EXTRA_TEXT is not set, so the text built with
                    // URLs is not sent.
                    if (img != null) {
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(img.asFileImage()));
                    } else {
                        intent.putExtra(Intent.EXTRA_TEXT, text);

                    }
                    intent.setPackage(info.activityInfo.packageName);
                    found = true;
                    break;
                }
            }

            if (!found)
                return false;


            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            try {
                // If the activity reference is empty or finishing, the launch is skipped, but
                // onResult is still posted.
                if (mWeakAct.get() != null && !mWeakAct.get().isFinishing()) {
                    mWeakAct.get().startActivity(intent);
                }
                // Success is reported as soon as the intent is handed off, not when Tumblr
                // finishes posting.
                QueuedWork.runInMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(SHARE_MEDIA.TUMBLR);
                    }
                });

            } catch (final Exception e) {
                QueuedWork.runInMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(SHARE_MEDIA.TUMBLR, new Throwable(UmengErrorCode.UnKnowCode.getMessage() + e.getMessage()));
                    }
                });
            }


            return true;
        }
        return false;
    }


    /**
     * Accepts the content if any one of these is present: non-empty text, video, music, web or
     * image. For example, empty text with only an image passes.
     */
    private boolean checkData(final TumblrShareContent shareContent) {

        if (!TextUtils.isEmpty(shareContent.getText())) {
            return true;
        } else if (shareContent.getVideo() != null) {
            return true;
        } else if (shareContent.getMusic() != null) {
            return true;
        } else if (shareContent.getUmWeb() != null) {
            return true;
        } else if (shareContent.getImage() != null) {
            return true;
        }

        return false;
    }
}
