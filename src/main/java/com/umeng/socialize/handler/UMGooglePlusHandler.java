/*
 * Shares content to the Google+ Android app by sending a SEND intent aimed directly at its gateway
 * activity. share first checks that the app is installed. If it is missing, share opens the app
 * market and reports NotInstall. Otherwise it wraps the content and calls shareTo, which joins the
 * text with any target, music and video URLs, builds the intent through getMsgIntent and starts it
 * from the held activity. Listener callbacks are posted to the main thread through QueuedWork.
 */
package com.umeng.socialize.handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.UmengErrorCode;
import com.umeng.socialize.common.QueuedWork;
import com.umeng.socialize.common.ResContainer;
import com.umeng.socialize.media.GooglePlusShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.utils.DeviceConfig;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.SocializeUtils;

public class UMGooglePlusHandler extends UMSSOHandler {
    private static final String PackageName = "com.google.android.apps.plus";
    private static final String ShareTarget = "com.google.android.libraries.social.gateway.GatewayActivity";
    /**
     * Used only in the log line written by onCreate.
     */
    protected String VERSION = "6.2.1";


    public void onCreate(Context context, PlatformConfig.Platform configs) {
        super.onCreate(context, configs);
        Log.e("6.2.1umeng_tool----" + configs.getName() + " version:" + this.VERSION);
    }

    public boolean isSupportAuth() {
        return true;
    }

    @Override
    public boolean share(ShareContent shareContent, final UMShareListener uiListener) {
        // When the app is absent, isInstall has already logged a hint and possibly toasted it. The
        // error is then delivered on the main thread, while false is returned to the caller at
        // once.
        if (!isInstall(getConfig())) {
            try {
                // A failure to open the market is only printed, so the NotInstall error still
                // reaches the listener.
                SocializeUtils.openApplicationMarket((Context) mWeakAct.get(), PackageName);
            } catch (Exception e) {
                e.printStackTrace();
            }

            QueuedWork.runInMain(new Runnable() {
                @Override
                public void run() {
                    uiListener.onError(getConfig().getName(), new Throwable(UmengErrorCode.NotInstall.getMessage()));
                }
            });
            return false;
        } else {
            return shareTo(new GooglePlusShareContent(shareContent), uiListener);
        }
    }

    private boolean isInstall(PlatformConfig.Platform config) {
        if (!DeviceConfig.isAppInstalled(PackageName, getContext())) {
            // Builds "please install <platform name> client", with the name resolved as a string
            // resource from the platform's show word.
            StringBuilder sb = new StringBuilder();
            sb.append("请安装");
            sb.append(ResContainer.getString(UMGooglePlusHandler.this.getContext(),
                config.getName().toSnsPlatform().mShowWord));
            sb.append("客户端");
            Log.v(sb.toString());
            // The toast appears only when the global Config.IsToastTip flag is on; the log line is
            // always written.
            if (Config.IsToastTip) {
                Toast.makeText(UMGooglePlusHandler.this.getContext(), sb, Toast.LENGTH_LONG).show();
            }
            return false;
        }

        return true;
    }

    @Override
    public boolean isInstall() {
        return isInstall(getConfig());
    }

    public boolean shareTo(GooglePlusShareContent content,
                           final UMShareListener listener) {
        UMusic music = content.getMusic();
        UMVideo video = content.getVideo();
        String text = content.getText();
        // URLs are appended with no separator, in the order target, music, video, and only when
        // non-empty.
        if (!TextUtils.isEmpty(content.getTargeturl())) {
            text = text + content.getTargeturl();
        }

        if (music != null && !TextUtils.isEmpty(music.toUrl())) {
            text = text + music.toUrl();
        }

        if (video != null && !TextUtils.isEmpty(video.toUrl())) {
            text = text + video.toUrl();
        }

        Intent intent = getMsgIntent(text, content.getImage());
        // Setting the class name sends the intent straight to the Google+ gateway activity instead
        // of showing a chooser.
        intent.setClassName(PackageName, ShareTarget);

        try {
            // If the weak reference is cleared or the activity is finishing, nothing is started,
            // but onResult is still posted.
            if (mWeakAct.get() != null && !mWeakAct.get().isFinishing()) {
                mWeakAct.get().startActivity(intent);
            }
            QueuedWork.runInMain(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(SHARE_MEDIA.GOOGLEPLUS);
                }
            });
        } catch (final Exception e) {
            QueuedWork.runInMain(new Runnable() {
                @Override
                public void run() {
                    listener.onError(SHARE_MEDIA.GOOGLEPLUS,
                            new Throwable(UmengErrorCode.UnKnowCode.getMessage() + e.getMessage()));
                }
            });
        }
        // Returns true whether or not the start succeeded; the listener carries the actual
        // outcome.
        return true;
    }

    private static Intent getMsgIntent(String content, UMImage image) {
        Intent msgIntent = new Intent("android.intent.action.SEND");
        msgIntent.setType("image/*;text/plain");
        if (!TextUtils.isEmpty(content)) {
            msgIntent.putExtra("android.intent.extra.TEXT", content);
            // The same string fills both TEXT and SUBJECT; empty or null text adds neither extra.
            msgIntent.putExtra("android.intent.extra.SUBJECT", content);
        }

        if (image != null) {
            // The image is converted to a local file and passed as a file URI in the STREAM extra;
            // with no image, only text is sent.
            msgIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(image.asFileImage()));
        }

        return msgIntent;
    }
}
