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
import com.umeng.socialize.media.PocketShareContent;
import com.umeng.socialize.utils.DeviceConfig;
import com.umeng.socialize.utils.Dummy;
import com.umeng.socialize.utils.Log;

import java.util.List;

/**
 * 分享到Pocket
 */
public class UMPocketHandler extends UMSSOHandler {

    private static final String TAG = UMPocketHandler.class.getSimpleName();

    private static final String PACKAGE_NAME = "com.ideashower.readitlater.pro";


    @SuppressWarnings("unchecked")
    @Override
    public boolean share(Activity activity, ShareContent shareContent, UMShareListener listener) {
        
        UMShareListener safelistener = (UMShareListener) Dummy.get(UMShareListener.class, listener);

        // Without the Pocket package nothing is attempted; the listener gets onError with "no
        // client" and share returns false.
        if (!isInstall(activity, getConfig())) {
            safelistener.onError(getConfig().getName(), new Throwable("no client"));
            return false;
        }

        return shareTo(activity, new PocketShareContent(shareContent), safelistener);
    }
    
    private boolean isInstall(Context mContext, PlatformConfig.Platform config) {
        
        if (!DeviceConfig.isAppInstalled(PACKAGE_NAME, mContext)) {
            
            StringBuilder msb = new StringBuilder();
            msb.append("请安装");
            msb.append(ResContainer.getString(mContext, config.getName().toSnsPlatform().mShowWord));
            msb.append("客户端");

            Log.v(msb.toString());
            if (Config.IsToastTip) {
                Toast.makeText(mContext, msb, Toast.LENGTH_LONG).show();
            }

            return false;
        }

        return true;
    }
    
    /**
     * 检查是否安装了Pocket
     */
    @Override
    public boolean isInstall(Context mContext) {
        return isInstall(mContext, getConfig());
    }
    
    /**
     * 分享到Pocket
     * 
     * @param shareContent 分享信息
     */
    public boolean shareTo(Activity activity, PocketShareContent shareContent, UMShareListener listener) {
        // A bad target URL only shows an optional toast; the listener is not called.
        if (!checkData(shareContent)) {
            String msg = ResContainer.getString(activity, "pocket_content");
            if (Config.IsToastTip) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");

        PackageManager mPackageManager = activity.getPackageManager();
        List<ResolveInfo> resInfo = mPackageManager.queryIntentActivities(intent, 0);

        boolean installed = false;
        if (!resInfo.isEmpty()) {

            for (ResolveInfo info : resInfo) {
                // Both names are lowercased and matched by substring; the first match pins the
                // intent to its package.
                if (info.activityInfo.packageName.toLowerCase().contains(PACKAGE_NAME)
                        || info.activityInfo.name.toLowerCase().contains(PACKAGE_NAME)) {
                    intent.putExtra(Intent.EXTRA_TEXT, shareContent.getText());
                    intent.setPackage(info.activityInfo.packageName);
                    installed = true;
                    break;
                }
            }

            // If no handler belongs to Pocket, return false without notifying the listener.
            if (!installed) {
                return false;
            }

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            try {
                listener.onResult(SHARE_MEDIA.POCKET);
                activity.startActivity(intent);
            } catch (Exception e) {
                listener.onError(SHARE_MEDIA.POCKET, e);
            }
        } else {
            // With no ACTION_SEND handler at all, the method only logs and returns false.
            Log.w(TAG, "don't scan package name...");
            return false;
        }

        return true;
    }
    
    private boolean checkData(PocketShareContent data) {
        
        if (TextUtils.isEmpty(data.getTargeturl())) {
            return false;
        }

        // The scheme check is case-sensitive, so "HTTP:" fails. The URL is only validated here and
        // is not sent with the intent.
        if (!(data.getTargeturl().startsWith("http:") || data.getTargeturl().startsWith("https:"))) {
            return false;
        }
        
        return true;
    }

}
