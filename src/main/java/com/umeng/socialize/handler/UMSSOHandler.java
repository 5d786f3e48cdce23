package com.umeng.socialize.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareListener;

import java.lang.ref.WeakReference;

/**
 * The base of every platform's handler. UMShareAPI creates one per platform and calls onCreate
 * with the platform's config, and again with the Activity of each call it hands on.
 */
public abstract class UMSSOHandler {
    protected WeakReference<Activity> mWeakAct = new WeakReference<>(null);
    private Context mContext;
    private PlatformConfig.Platform mConfig;

    public void onCreate(Context context, PlatformConfig.Platform platform) {
        mContext = context.getApplicationContext();
        mConfig = platform;
        if (context instanceof Activity) {
            mWeakAct = new WeakReference<>((Activity) context);
        }
    }

    public Context getContext() {
        return mContext;
    }

    public PlatformConfig.Platform getConfig() {
        return mConfig;
    }

    public String getVersion() {
        return "";
    }

    public boolean isInstall() {
        return false;
    }

    public boolean isSupportAuth() {
        return false;
    }

    public int getRequestCode() {
        return 0;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** A handler that cannot share answers onError. */
    public boolean share(ShareContent content, UMShareListener listener) {
        listener.onError(mConfig.getName(), new Throwable("share is not supported"));
        return false;
    }

    /** A handler that cannot authorize answers onError. */
    public void authorize(UMAuthListener listener) {
        listener.onError(mConfig.getName(), UMAuthListener.ACTION_AUTHORIZE, new Throwable("authorize is not supported"));
    }
}
