package com.umeng.socialize.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.common.ResContainer;
import com.umeng.socialize.media.PocketShareContent;
import com.umeng.socialize.utils.DeviceConfig;
import com.umeng.socialize.utils.Log;

import java.util.List;

/**
 * 扩展支持 pocket 平台
 *
 */
public class UMPocketHandler extends UMSSOHandler {
    private static final String TAG = UMPocketHandler.class.getSimpleName();

    private final static String PACKAGE_NAME = "com.ideashower.readitlater.pro";

    @Override
    public void onCreate(Context context, PlatformConfig.Platform platform) {
        super.onCreate(context, platform);
    }

    @Override
    public boolean share(ShareContent shareContent, UMShareListener listener) {

        // The client must be installed, otherwise the listener gets an error and the share stops.
        if (!isInstall(getConfig())) {
            listener.onError(getConfig().getName(), new Throwable("no client"));
            return false;
        }

        PocketShareContent c = new PocketShareContent(shareContent);
        return shareTo(c, listener);
    }

    private boolean isInstall(PlatformConfig.Platform platform) {
        String packageName = PACKAGE_NAME;
        if (!DeviceConfig.isAppInstalled(packageName, getContext())) {
            StringBuilder msb = new StringBuilder();
            msb.append("请安装");
            msb.append(ResContainer.getString(getContext(), platform.getName().toSnsPlatform().mShowWord));
            msb.append("客户端");
            Log.v(msb.toString());
            // The install hint is always logged but shown as a toast only when Config.IsToastTip
            // is set.
            if (Config.IsToastTip) {
                Toast.makeText(getContext(), msb, Toast.LENGTH_LONG).show();
            }
            return false;
        } else {
            return true;
        }
    }

    public boolean isInstall() {
        return isInstall(getConfig());
    }

    public boolean shareTo(PocketShareContent shareContent,
                           UMShareListener listener) {

        // Invalid content returns false with at most a toast; the listener is not called.
        if (!checkData(shareContent)) {
            String msg = ResContainer.getString(getContext(), "pocket_content");
            if (Config.IsToastTip) {
                Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            }
            return false;
        } else {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("*/*");
            final List<ResolveInfo> resInfo = getContext()
                    .getPackageManager().queryIntentActivities(intent, 0);
            if (!resInfo.isEmpty()) {
                boolean flag = false;
                for (ResolveInfo info : resInfo) {
                    // The first resolved SEND target whose package or activity name contains the
                    // Pocket package wins. Only that target gets the text and becomes the explicit
                    // package.
                    if (info.activityInfo.packageName.toLowerCase().contains(
                            PACKAGE_NAME)
                            || info.activityInfo.name.toLowerCase().contains(
                            PACKAGE_NAME)) {
                        intent.putExtra(Intent.EXTRA_TEXT, shareContent.getText());
                        intent.setPackage(info.activityInfo.packageName);
                        flag = true;
                        break;
                    }
                }
                // When no Pocket target is found, the method returns false without calling the
                // listener.
                if (!flag) {
                    return false;
                }
            } else {
                Log.w(TAG, "don't scan package name...");
                return false;
            }
            int taskFlag = Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                    | Intent.FLAG_ACTIVITY_NEW_TASK;
            intent.setFlags(taskFlag);
            try {
                // The listener is told the share succeeded before the activity starts. If the held
                // activity is gone or finishing, nothing is launched, yet the method still returns
                // true.
                listener.onResult(SHARE_MEDIA.POCKET);
                if (mWeakAct.get() != null && !((Activity) mWeakAct.get()).isFinishing()) {
                    ((Activity) mWeakAct.get()).startActivity(intent);
                }
            } catch (Exception e) {
                listener.onError(SHARE_MEDIA.POCKET, e);
            }
        }
        return true;
    }

    private boolean checkData(PocketShareContent shareContent) {
        if (TextUtils.isEmpty(shareContent
                .getTargeturl()))
            return false;

        if (!shareContent.getTargeturl().startsWith("http:") && !shareContent.getTargeturl().startsWith("https:"))
            return false;

        return true;
    }

}
