/*
 * Implements Renren login and share-content editing on top of UMAPIShareHandler. onCreate must run
 * first, because it builds the preferences store that authorize, deleteAuth, isAuthorize, getUID
 * and getAuthData all read. When stored data counts as authorized, authorize replies with it on
 * the main thread; otherwise it opens an OauthDialog, and the wrapping listener saves the returned
 * data before passing the result on. getEditable turns ShareContent into an editable Bundle, and
 * getResult writes the edits back. isClientInstalled checks both the Renren package and its
 * version.
 */
package com.umeng.socialize.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.SocializeException;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.common.QueuedWork;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.net.PlatformTokenUploadReq;
import com.umeng.socialize.net.PlatformTokenUploadResponse;
import com.umeng.socialize.net.RestAPI;
import com.umeng.socialize.utils.DeviceConfig;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.view.OauthDialog;

import java.io.File;
import java.util.Map;

/**
 * 人人客户端授权+分享的实现类
 * 
 * @see UMAPIShareHandler
 */
public class RenrenSsoHandler extends UMAPIShareHandler{
	
    
    /**
     * Stays null until onCreate runs, so calling any auth method before that throws
     * NullPointerException.
     */
    private RenrenPreferences mPreferences = null;
    
	@Override
	public void onCreate(Context context, PlatformConfig.Platform p) {
		super.onCreate(context, p);
		mPreferences = new RenrenPreferences(context, SHARE_MEDIA.RENREN.toString());
	}

	private static final String TAG = "RenrenSsoHandler";

	public int getRequestCode() {
		return 5661;
	}
	
	private static final String waiturl = "renr2/main?uid";

	public void authorize(final UMAuthListener listener) {
        // Uses isAuthorized, while isAuthorize below asks isAuthValid; these are two separate
        // checks on the preferences.
        if(mPreferences.isAuthorized()){
            final Map<String, String> data = mPreferences.getAuthData();
            // Even cached data is posted to the main thread, so the listener runs on the main
            // thread on both branches.
            QueuedWork.runInMain(new Runnable() {
				@Override
				public void run() {
					listener.onComplete(SHARE_MEDIA.RENREN, 0, data);
				}
			});
        }else{
			QueuedWork.runInMain(new Runnable() {
				@Override
				public void run() {
					// If the activity is gone or finishing, the dialog is skipped and the listener
					// gets no callback at all.
					if (mWeakAct.get() == null || ((Activity) mWeakAct.get()).isFinishing()) {
						return;
					}
					OauthDialog dialog = new OauthDialog((Activity) mWeakAct.get(),
							SHARE_MEDIA.RENREN,
							new AuthListenerWrapper(listener));
                    dialog.setWaitUrl(waiturl);
					dialog.show();
				}
			});
        }
	}
	
	public void deleteAuth(final UMAuthListener listener) {
	    // Stored data is cleared even when no listener is given.
	    mPreferences.delete();
	    if(listener!=null){
	        QueuedWork.runInMain(new Runnable() {
	            @Override
	            public void run() {
	                // Reports action code 1 with null data, unlike the 0 and stored map that
	                // authorize reports.
	                listener.onComplete(getConfig().getName(), 1, null);
	            }
	        });
	    }
	}

	public boolean isAuthorize() {
	    return mPreferences.isAuthValid();
	}

	/**
	 * 授权结果回调
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		
	}
	
	/**
	 * 获得授权用户id
	 */
	public String getUID() {
	    return mPreferences.getUID();
	}

	/**
	 * 获得授权数据（分享时带上 access_token）
	 */
	@Override
	public Map<String, String> getAuthData() {
	    return mPreferences.getAuthData();
	}
	

	public SHARE_MEDIA getPlatform() {
		return SHARE_MEDIA.RENREN;
	}

	/**
	 * 提取可分享的参数
	 */
	public Bundle getEditable(ShareContent content) {
		Bundle out = new Bundle();
		out.putString("media", SHARE_MEDIA.RENREN.toString());
		out.putString("title", "分享到人人");
		// Text and URL are joined with no separator: text "Hello" and target URL "u" give
		// "Hellou".
		if (TextUtils.isEmpty(content.mTargetUrl)) {
			out.putString("txt", content.mText);
		} else {
			out.putString("txt", content.mText + content.mTargetUrl);
		}

		// An image adds "pic" only when asFileImage yields a file, while music and video add
		// marker strings instead. Any other media adds no "pic" key.
		if (content.mMedia != null && content.mMedia instanceof UMImage) {
			File file = ((UMImage) content.mMedia).asFileImage();
			if (file != null) {
				out.putString("pic", file.getAbsolutePath());
			}
		} else if (content.mMedia != null && content.mMedia instanceof UMusic) {
			out.putString("pic", "music");
		} else if (content.mMedia != null && content.mMedia instanceof UMVideo){
			out.putString("pic", "video");
		}

		// 添加提及好友
		out.putBoolean("at", true);
		// 添加地点
		out.putBoolean("location", true);
		return out;
	}

	/**
	 * 存入修改后的数据
	 */
	public ShareContent getResult(ShareContent originalContent, Bundle editData) {
		// Edits the passed object in place and returns it, rather than building a new
		// ShareContent.
		ShareContent out = originalContent;
		out.mText = editData.getString("txt");
		// Media is dropped whenever the bundle lacks "pic", for example plain text or an image
		// with no file.
		if (editData.getString("pic") == null) {
			out.mMedia = null;
		}
		return out;
	}

	public boolean isSupportAuth() {
		return true;
	}

	public boolean isClientInstalled(Context context) {
		String RENREN_PACKAGE_NAME = "com.renren.mobile.android";
		String RENREN_MIN_VERSION = "5.9.3";
		String version = DeviceConfig.getAppVersion(RENREN_PACKAGE_NAME, context);
		boolean isInstalled = DeviceConfig.isAppInstalled(RENREN_PACKAGE_NAME, context);
		// The version must be strictly above the minimum: "5.9.3" itself fails, and so does an
		// unreadable version (null).
		return isInstalled
				&& ((version != null) ? compareVersion(version, RENREN_MIN_VERSION) > 0
						: false);
	}

	/** Compares dotted versions part by part by their leading digits, so "10.0" is above "5.9.3". */
	private static int compareVersion(String a, String b) {
		// Parts are compared left to right. For "10.0" against "5.9.3", 10 > 5 decides at once,
		// and a missing part counts as 0, so "5.9" equals "5.9.0".
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Long.compare(number(x, i), number(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static long number(String[] parts, int i) {
		// Cuts each part at its first non-digit: "3beta" becomes 3, and "beta" becomes empty,
		// which counts as 0. A digit run too long for a long makes parseLong throw.
		String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
		return digits.isEmpty() ? 0 : Long.parseLong(digits);
	}

	class AuthListenerWrapper implements UMAuthListener {
		private UMAuthListener mListener = null;

		AuthListenerWrapper(UMAuthListener listener) {
			mListener = listener;
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			// Data is saved before forwarding, so the caller's onComplete can already read it back
			// through getAuthData.
			mPreferences.setAuthData(data).commit();
			if (mListener != null) {
				mListener.onComplete(platform, action, data);
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			// Errors and cancels only pass through and leave stored data untouched.
			if (mListener != null) {
				mListener.onError(platform, action, t);
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			if (mListener != null) {
				mListener.onCancel(platform, action);
			}
		}

	}
    
    
    /**
     * The request runs on a new thread, so this returns at once. The upload's outcome only goes to
     * the log and never reaches the caller.
     */
    private void uploadAuthData(final Map<String, String> bundle) throws SocializeException {
        new Thread(new Runnable() {

            @Override
            public void run() {
                PlatformTokenUploadReq req = new PlatformTokenUploadReq(getContext());
                req.addStringParams("to", "renren");
                // Values are read by key and cast to String; a missing key adds a null parameter.
                req.addStringParams("usid", (String) bundle.get("uid"));
                req.addStringParams("access_token", (String) bundle.get("access_token"));
                req.addStringParams("refresh_token", (String) bundle.get("refresh_token"));
                req.addStringParams("expires_in", (String) bundle.get("expires_in")); 
                PlatformTokenUploadResponse resp = RestAPI.uploadPlatformToken(req);
                if(resp == null){
                    Log.e("fail to upload sina token");
                }else if(!resp.isOk()){
                    Log.e("fail to upload sina token = " + resp.mMsg);
                }
            }
            
        }).start();
    }
}
