/*
 * Base of every platform handler: it holds the application context, the platform config, a weak
 * reference to the latest Activity and the share config, and gives defaults that subclasses
 * override. The default share, authorize, getPlatformInfo and deleteAuth answer their listener at
 * once on the calling thread, and need onCreate to have set the config first. getAuthListener and
 * getShareListener give no-op listeners in place of null ones.
 */
package com.umeng.socialize.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * The base of every platform's handler. UMShareAPI creates one per platform and calls onCreate
 * with the platform's config, and again with the Activity of each call it hands on.
 */
public abstract class UMSSOHandler {
    /** Keys of the data maps that the auth listeners receive. */
    public static final String NAME = "name";
    public static final String UID = "uid";
    public static final String ICON = "iconurl";
    public static final String GENDER = "gender";
    public static final String ACCESSTOKEN = "accessToken";
    public static final String EXPIRATION = "expiration";

    /**
     * Weak, so the handler never keeps an Activity alive; get() returns null before one is set or
     * after it is collected.
     */
    protected WeakReference<Activity> mWeakAct = new WeakReference<>(null);
    /** The largest thumbnail, in bytes, that a platform takes. */
    protected int mThumbLimit = 64 * 1024;
    /**
     * A default until setShareConfig replaces it.
     */
    protected UMShareConfig mShareConfig = new UMShareConfig();
    private Context mContext;
    private PlatformConfig.Platform mConfig;
    private UMAuthListener mAuthListener;

    public void onCreate(Context context, PlatformConfig.Platform platform) {
        // The application context outlives any Activity, so holding it keeps no Activity alive.
        mContext = context.getApplicationContext();
        mConfig = platform;
        // Only an Activity replaces the weak reference; a call with another context keeps the
        // previous one.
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

    public UMShareConfig getShareConfig() {
        return mShareConfig;
    }

    public void setShareConfig(UMShareConfig config) {
        mShareConfig = config;
    }

    public String getVersion() {
        return "";
    }

    public String getSDKVersion() {
        return "";
    }

    public boolean isInstall() {
        return false;
    }

    public boolean isSupport() {
        // With these defaults isSupport is false, since isInstall is.
        return isInstall();
    }

    public boolean isSupportAuth() {
        return false;
    }

    public boolean isAuthorize() {
        // False here, so UMAPIShareHandler.share always signs in first unless a subclass overrides
        // this.
        return false;
    }

    public int getRequestCode() {
        return 0;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void setAuthListener(UMAuthListener listener) {
        mAuthListener = listener;
    }

    public boolean isHasAuthListener() {
        // True until release or setAuthListener(null) clears it.
        return mAuthListener != null;
    }

    /** Drops the listeners that the handler holds. */
    public void release() {
        // The share config and weak Activity are kept; only the auth listener is dropped.
        mAuthListener = null;
    }

    /** The listener, or one that ignores everything when it is null. */
    public UMAuthListener getAuthListener(UMAuthListener listener) {
        // A fresh no-op each call, so callers can invoke callbacks without null checks.
        return listener != null ? listener : new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
            }
        };
    }

    /** The listener, or one that ignores everything when it is null. */
    public UMShareListener getShareListener(UMShareListener listener) {
        return listener != null ? listener : new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        };
    }

    /** The gender as the platform gives it; handlers that know their codes map them. */
    public String getGender(Object gender) {
        // An Integer 1 gives "1", and null gives "".
        return gender == null ? "" : gender.toString();
    }

    /** A handler that cannot share answers onError. */
    public boolean share(ShareContent content, UMShareListener listener) {
        // mConfig.getName() gives the SHARE_MEDIA reported; the listener must be non-null, which
        // getShareListener can ensure.
        listener.onError(mConfig.getName(), new Throwable("share is not supported"));
        return false;
    }

    /** A handler that cannot authorize answers onError. */
    public void authorize(UMAuthListener listener) {
        listener.onError(mConfig.getName(), UMAuthListener.ACTION_AUTHORIZE, new Throwable("authorize is not supported"));
    }

    /** A handler without profiles answers onError (action 2). */
    public void getPlatformInfo(UMAuthListener listener) {
        listener.onError(mConfig.getName(), 2, new Throwable("profile is not supported"));
    }

    /** A handler without an authorization has nothing to delete. */
    public void deleteAuth(UMAuthListener listener) {
        // Answers onComplete with null data, so listeners must accept a null map.
        listener.onComplete(mConfig.getName(), UMAuthListener.ACTION_DELETE, null);
    }
}
