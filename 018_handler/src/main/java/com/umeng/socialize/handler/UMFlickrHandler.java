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
import com.umeng.socialize.common.ResContainer;
import com.umeng.socialize.media.FlickrShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.DeviceConfig;
import com.umeng.socialize.utils.Dummy;
import com.umeng.socialize.utils.Log;

import java.util.List;

/**
 * 分享到flickr的处理类
 */
public class UMFlickrHandler extends UMSSOHandler {
    private static final String TAG = UMFlickrHandler.class.getSimpleName();

    //flickr的包名
    private static final String PACKAGE_NAME = "com.yahoo.mobile.client.android.flickr";

    @Override
    public void onCreate(Context context, PlatformConfig.Platform platform) {
        super.onCreate(context, platform);
    }

    public boolean share(ShareContent shareContent, UMShareListener listener) {
        listener = (UMShareListener) Dummy.get(UMShareListener.class, listener);
        if (!isInstall()) {
            // A missing client is the only failure here reported through onError.
            listener.onError(getConfig().getName(), new Throwable("no client"));
            return false;
        }
        return shareTo(new FlickrShareContent(shareContent), listener);
    }

    public boolean isInstall() {
        PlatformConfig.Platform p = getConfig();
        return isInstall(p);
    }

    private boolean isInstall(PlatformConfig.Platform p) {
        if (!DeviceConfig.isAppInstalled(PACKAGE_NAME, getContext())) {
            StringBuilder msb = new StringBuilder();
            msb.append("请安装");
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

    private boolean shareTo(FlickrShareContent fsc, UMShareListener listener) {
        if (!checkData(fsc)) {
            return false;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");

        UMImage image = fsc.getImage();
        List<ResolveInfo> infos = getContext().getPackageManager().queryIntentActivities(intent, 0);
        boolean result = false;
        String packageName;
        if (infos != null) {
            for (ResolveInfo info : infos) {
                packageName = info.activityInfo.packageName.toLowerCase();
                String name = info.activityInfo.name.toLowerCase();
                // The first activity whose lowercased package or class name contains the Flickr
                // package name wins; later matches are ignored.
                if (packageName.contains(PACKAGE_NAME) || name.contains(PACKAGE_NAME)) {
                    if (image != null) {
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image.asFileImage()));
                    }
                    // Limits the chooser to the matched Flickr package.
                    intent.setPackage(info.activityInfo.packageName);
                    result = true;
                    break;
                }
            }
        } else {
            Log.w(TAG, "don't scan package name...");
            return result;
        }
        if (!result) {
            return result;
        }

        intent = Intent.createChooser(intent, "choose flickr app");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        try {
            // onResult is still reported when the activity is gone or finishing, even though
            // nothing was started.
            if (null != mWeakAct.get() && !mWeakAct.get().isFinishing()) {
                mWeakAct.get().startActivity(intent);
            }
            listener.onResult(SHARE_MEDIA.FLICKR);
        } catch (Exception e) {
            listener.onError(SHARE_MEDIA.FLICKR,e);
        }
        // Once a Flickr target was found this returns true, even if starting it threw; that
        // failure reaches the listener only through onError.
        return true;

    }

    private boolean checkData(FlickrShareContent fsc) {
        UMImage image = fsc.getImage();

        // An image is required; without one the share returns false and the listener is never
        // called.
        if (image == null) {
            String error = ResContainer.getString(getContext(), "flickr_content");
            if (Config.IsToastTip) {
                Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        return true;
    }
}
