/*
 * Shares content to Pocket. share first checks that the Pocket package is installed. If it is
 * missing, share logs a hint, shows it as a toast when Config.IsToastTip is set, opens the app
 * market and reports NotInstall. Otherwise it wraps the content in a PocketShareContent and passes
 * it to shareTo. shareTo validates the link, picks the first ACTION_SEND activity belonging to
 * Pocket and starts it from the weakly held activity. Every listener callback is posted through
 * QueuedWork.runInMain, so it runs on the main thread whatever thread called share.
 */
package com.umeng.socialize.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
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
import com.umeng.socialize.media.PocketShareContent;
import com.umeng.socialize.utils.DeviceConfig;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.SocializeUtils;
import com.umeng.socialize.utils.UmengText;

import java.util.List;

/**
 * 扩展支持 pocket 平台
 * Shares a web link to the Pocket app through an ACTION_SEND intent addressed to its package.
 */
public class UMPocketHandler extends UMSSOHandler {

    /**
     * Written to the log by onCreate together with the platform name.
     */
    protected String VERSION = "6.6.0";

    private static final String PACKAGE_NAME = "com.ideashower.readitlater.pro";

    private static final String TAG = UMPocketHandler.class.getSimpleName();

    @Override
    public void onCreate(Context context, PlatformConfig.Platform p) {
        super.onCreate(context, p);
        Log.um(p.getName() + " version:" + VERSION);
    }

    public boolean share(ShareContent content, UMShareListener listener) {
        if (!isInstall(getConfig())) {

            try {
                // A failure to open the market is only printed, so the listener below still
                // receives the NotInstall error.
                SocializeUtils.openApplicationMarket(mWeakAct.get(), PACKAGE_NAME);
            } catch (Exception e) {
                e.printStackTrace();
            }

            QueuedWork.runInMain(new Runnable() {
                @Override
                public void run() {
                    listener.onError(getConfig().getName(), new Throwable(UmengErrorCode.NotInstall.getMessage()));
                }
            });

            // False means Pocket was not launched.
            return false;
        }

        return shareTo(new PocketShareContent(content), listener);
    }

    private boolean isInstall(PlatformConfig.Platform p) {
        // Same value as PACKAGE_NAME.
        String packageName = "com.ideashower.readitlater.pro";
        if (!DeviceConfig.isAppInstalled(packageName, getContext())) {
            StringBuilder msb = new StringBuilder();
            msb.append("请安装");
            // mShowWord is resolved through ResContainer into the platform's display name for the
            // install hint.
            msb.append(ResContainer.getString(getContext(), p.getName().toSnsPlatform().mShowWord));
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
     * Runs the install check against the handler's current platform config, with the same log and
     * toast side effects.
     */
    public boolean isInstall() {
        return isInstall(getConfig());
    }

    public boolean shareTo(PocketShareContent shareContent, final UMShareListener listener) {
        // Content that fails validation is reported as ShareDataTypeIllegal, naming "url" as the
        // supported style.
        if (!checkData(shareContent)) {
            QueuedWork.runInMain(new Runnable() {
                @Override
                public void run() {
                    listener.onError(SHARE_MEDIA.POCKET, new Throwable(UmengErrorCode.ShareDataTypeIllegal.getMessage() + UmengText.supportStyle(true, "url")));
                }
            });
            return false;
        }

        boolean result = false;

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        final PackageManager packageManager = getContext().getPackageManager();
        List<ResolveInfo> resInfo = packageManager.queryIntentActivities(intent, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo info : resInfo) {
                // Both names are lowercased before a substring match, so an activity named
                // "com.ideashower.readitlater.pro.AddActivity" matches. The break keeps only the
                // first match.
                if (info.activityInfo.packageName.toLowerCase().contains(PACKAGE_NAME) ||
                        info.activityInfo.name.toLowerCase().contains(PACKAGE_NAME)) {
                    // A UMWeb supplies its URL via toUrl. Otherwise the target URL is used, which
                    // checkData has already limited to http or https.
                    intent.putExtra(Intent.EXTRA_TEXT, shareContent.getUmWeb() != null
                            ? shareContent.getBaseMediaObject().toUrl() : shareContent.getTargeturl());
                    intent.setPackage(info.activityInfo.packageName);
                    result = true;
                    break;
                }
            }
            // 判断是否找到应用
            if (!result)
                return false;

            // FLAG_ACTIVITY_NEW_TASK starts Pocket in its own task.
            int taskFlag = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;
            intent.setFlags(taskFlag);
            try {
                // A missing or finishing activity launches nothing and returns false; onResult is
                // queued only once Pocket was started.
                if (mWeakAct.get() == null || mWeakAct.get().isFinishing())
                    return false;
                mWeakAct.get().startActivity(intent);
                // onResult only reports that startActivity returned without throwing. It does not
                // report what Pocket did with the link.
                QueuedWork.runInMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(SHARE_MEDIA.POCKET);
                    }
                });
            } catch (final Exception e) {
                QueuedWork.runInMain(new Runnable() {
                    @Override
                    public void run() {
                        // The exception message is appended to the UnKnowCode message.
                        listener.onError(SHARE_MEDIA.POCKET, new Throwable(UmengErrorCode.UnKnowCode.getMessage() + e.getMessage()));
                    }
                });
                return false;
            }
            return true;
        } else {
            // No app on the device accepts ACTION_SEND at all.
            Log.w(TAG, "don't scan package name...");
            return false;
        }
    }

    /**
     * Web content (a UMWeb) or an http(s) target URL passes. Anything else fails with
     * ShareDataTypeIllegal.
     */
    private boolean checkData(PocketShareContent shareContent) {
        // A UMWeb passes without any URL check.
        if (shareContent.getUmWeb() != null) {
            return true;
        }
        if (TextUtils.isEmpty(shareContent
                .getTargeturl()))
            return false;

        if (!shareContent.getTargeturl().startsWith("http:") && !shareContent.getTargeturl().startsWith("https:"))
            return false;

        return true;
    }
}
