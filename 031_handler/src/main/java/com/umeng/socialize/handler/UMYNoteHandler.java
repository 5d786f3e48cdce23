package com.umeng.socialize.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.common.ResContainer;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.YNoteShareContent;
import com.umeng.socialize.utils.DeviceConfig;
import com.umeng.socialize.utils.Log;

import java.util.Iterator;
import java.util.List;

public class UMYNoteHandler extends UMSSOHandler {
    private static final String TAG = UMYNoteHandler.class.getSimpleName();
    private static final String PACKAGE_NAME= "com.youdao.note";

    public UMYNoteHandler() {
    }

    @Override
    public void onCreate(Context context, PlatformConfig.Platform configation) {
        super.onCreate(context, configation);
    }

    public boolean share(ShareContent shareContent, UMShareListener shareListener){
        // A missing client is reported both to the listener and, through isInstall, by log and
        // optional toast.
        if(!isInstall(getConfig())){
            shareListener.onError(getConfig().getName(), new Throwable("no client"));
            return false;
        } else {
            return this.shareTo(new YNoteShareContent(shareContent), shareListener);
        }
    }

    private boolean isInstall(PlatformConfig.Platform configuration) {
        if(!DeviceConfig.isAppInstalled(PACKAGE_NAME, this.getContext())) {
            StringBuilder msb = new StringBuilder();
            msb.append("请安装");
            msb.append(ResContainer.getString(this.getContext(), configuration.getName().toSnsPlatform().mShowWord));
            msb.append("客户端");
            Log.v(msb.toString());
            if(Config.IsToastTip) {
                Toast.makeText(this.getContext(), msb, Toast.LENGTH_LONG).show();
            }
            return false;
        } else {
            return true;
        }
    }

    public boolean isInstall() {
        return this.isInstall(this.getConfig());
    }

    public boolean shareTo(YNoteShareContent shareContent, UMShareListener shareListener){
        boolean canFind = false;
        boolean checkedData = checkData(shareContent);
        // Invalid content returns false without calling the listener.
        if (checkedData == false) return false;

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");

        PackageManager packageManager = this.getContext().getPackageManager();
        List resInfo = packageManager.queryIntentActivities(intent, 0);
        UMImage image = shareContent.getImage();
        if(!resInfo.isEmpty()) {
            Iterator iterator = resInfo.iterator();

            // This loop body runs only once, because every path through it returns.
            while(true) {
                // Target the first activity belonging to the YNote client
                while(iterator.hasNext()) {
                    ResolveInfo info = (ResolveInfo)iterator.next();
                    // The first activity whose lowercased package or class name contains the
                    // client package name wins. The intent is then pinned to that package, so no
                    // chooser is shown.
                    if(info.activityInfo.packageName.toLowerCase().contains(PACKAGE_NAME) || info.activityInfo.name.toLowerCase().contains(PACKAGE_NAME)) {

                        intent.putExtra("android.intent.extra.SUBJECT", shareContent.getTitle());
                        intent.putExtra("android.intent.extra.TEXT", shareContent.getText());
                        if (image != null) {
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image.asFileImage()));
                        } else {
                            // Without an image, the text goes in EXTRA_TEXT again, under the same
                            // key as above.
                            intent.putExtra(Intent.EXTRA_TEXT, shareContent.getText());
                        }
                        intent.setPackage(info.activityInfo.packageName);
                        canFind = true;
                        break;
                    }
                }

                if(!canFind) {
                    return false;
                }
                int taskFlags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED;
                intent.setFlags(taskFlags);

                try {
                    // If the activity is gone or finishing, nothing is started, but success is
                    // still reported and true returned.
                    if(this.mWeakAct.get() != null && !((Activity)this.mWeakAct.get()).isFinishing()) {
                        ((Activity)this.mWeakAct.get()).startActivity(intent);
                    }
                    // Success is reported as soon as the client is launched, not when the user
                    // finishes sharing.
                    shareListener.onResult(SHARE_MEDIA.YNOTE);
                } catch (Exception e) {
                    shareListener.onError(SHARE_MEDIA.YNOTE, e);
                }

                return true;
            }
        } else {
            Log.w(TAG, "don\'t scan package name...");
            return false;
        }
    }

    /**
     * An image alone is enough. Otherwise, non-empty text is required.
     */
    private boolean checkData(YNoteShareContent shareContent) {
        if (shareContent.getImage() != null) {
            return true;
        }

        if (TextUtils.isEmpty(shareContent.getText())) {
            String showText = ResContainer.getString(getContext(), "ynote_content");
            if (Config.IsToastTip) {
                Toast.makeText(this.getContext(), showText,
                        Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        return true;
    }
}
