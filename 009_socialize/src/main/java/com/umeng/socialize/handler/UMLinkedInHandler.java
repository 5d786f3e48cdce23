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
import com.umeng.socialize.common.ResContainer;
import com.umeng.socialize.media.LinkedInShareContent;
import com.umeng.socialize.utils.DeviceConfig;
import com.umeng.socialize.utils.Dummy;
import com.umeng.socialize.utils.Log;

import java.util.List;

/**
 * Shares to LinkedIn only by handing plain text to the installed LinkedIn app through an
 * ACTION_SEND intent.
 */
public class UMLinkedInHandler extends UMSSOHandler {

    private static final String PACKAGE_NAME = "com.linkedin.android";
    private static final String TAG = UMLinkedInHandler.class.getSimpleName();

    @Override
    public boolean share(Activity activity, ShareContent content, UMShareListener listener) {
        UMShareListener safelistener = Dummy.get(UMShareListener.class, listener);

        PlatformConfig.Platform config = getConfig();

        // A missing client is reported to the listener as "no client"; no intent is built.
        if (!isInstall(activity, config)) {
            safelistener.onError(getConfig().getName(), new Throwable("no client"));
            return false;
        }

        LinkedInShareContent linkedInShareContent = new LinkedInShareContent(content);
        return shareTo(activity, linkedInShareContent, safelistener);
    }

    private boolean isInstall(Context mContext, PlatformConfig.Platform platform) {
        boolean supported = DeviceConfig.isAppInstalled(PACKAGE_NAME, mContext);
        if (!supported) {
            StringBuilder msb = new StringBuilder();
            msb.append("请安装");
            msb.append(ResContainer.getString(mContext, platform.getName().toSnsPlatform().mShowWord));
            msb.append("客户端");
            Log.v(msb.toString());
            // The install prompt is always logged; the toast appears only when Config.IsToastTip
            // is set.
            if (Config.IsToastTip) {
                Toast.makeText(mContext, msb, Toast.LENGTH_LONG).show();
            }

            return false;
        }

        return true;
    }

    @Override
    public boolean isInstall(Context mContext) {
        return isInstall(mContext, getConfig());
    }

    /**
     * Returns false without calling the listener when text is empty or no LinkedIn activity
     * handles the intent. Once launched, returns true even if startActivity throws.
     */
    public boolean shareTo(Activity activity, LinkedInShareContent shareContent, UMShareListener listener) {
        boolean flag = checkData(shareContent);
        boolean found = false;
        if (!flag) {
            if (Config.IsToastTip) {
                String msg = ResContainer.getString(activity, "linkedin_content");
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        final Intent intent = new Intent(Intent.ACTION_SEND);
        // A wildcard type lets every ACTION_SEND receiver resolve, so the LinkedIn one can be
        // picked below.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_TEXT, shareContent.getText());

        final PackageManager pm = activity.getPackageManager();
        final List<ResolveInfo> appsList = pm.queryIntentActivities(intent, 0);
        if (appsList.isEmpty()) {
            Log.w(TAG, "don't scan package name...");
            return false;
        }

        for (ResolveInfo info : appsList) {
            // Matches by lowercased package or activity class name containing the LinkedIn
            // package. The first match in query order wins.
            if (info.activityInfo.packageName.toLowerCase().contains(PACKAGE_NAME) ||
                    info.activityInfo.name.toLowerCase().contains(PACKAGE_NAME)) {
                intent.setPackage(info.activityInfo.packageName);
                found = true;
                break;   // only care the first one.
            }
        }
        if (!found) {
            return false;
        }

        int taskFlag = (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.setFlags(taskFlag);


        try {
            activity.startActivity(intent);
            // Success is reported as soon as the app opens, not when the post completes.
            listener.onResult(SHARE_MEDIA.LINKEDIN);
        } catch (Exception e) {
            listener.onError(SHARE_MEDIA.LINKEDIN, e);
        }

        return true;
    }

    private boolean checkData(LinkedInShareContent shareContent) {
        if (TextUtils.isEmpty(shareContent.getText())) {
            return false;
        }
        return true;
    }

}
