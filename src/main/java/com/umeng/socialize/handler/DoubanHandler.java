/*
 * Lets users sign in to Douban and share to it. Sign-in data is kept in a DoubanPreferences store
 * that onCreate builds, so onCreate must run before any auth call. authorize hands back the stored
 * data when it is still valid. Otherwise it opens an OauthDialog, and that dialog's
 * AuthListenerWrapper saves the new data before passing it on. getEditable packs ShareContent into
 * a Bundle for the edit screen, and getResult copies the edited values back.
 */
package com.umeng.socialize.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.common.QueuedWork;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.view.OauthDialog;

import java.io.File;
import java.util.Map;

/**
 * Douban的实现类
 *
 */
public class DoubanHandler extends UMAPIShareHandler
{

	/**
	 * Passed to the OauthDialog through setWaitUrl before the dialog is shown.
	 */
	private static final String waiturl = "douban/main?uid";
	protected String VERSION = "6.2.3";
	/**
	 * Stays null if onCreate was not called or its constructor threw. Every auth method checks for
	 * null, so the handler then reports no auth instead of crashing.
	 */
	private DoubanPreferences doubanPreferences = null;

	@Override
	public void onCreate(Context context, PlatformConfig.Platform p) {
		super.onCreate(context, p);
		Log.e("6.2.3umeng_tool----douban version:" + VERSION);
		try{
			// If this fails, the error is logged and the field stays null.
			doubanPreferences = new DoubanPreferences(getContext(),SHARE_MEDIA.DOUBAN.toString());
		} catch (Exception e) {
			Log.e("6.2.3umeng_tool----doubanPreferences初始化失败：+" +e.getMessage());
		}
	}

	@Override
	public Map<String, String> getAuthData() {
		// Returns null when the store is missing.
		Map<String, String> authData = null ;
		if(doubanPreferences != null) {
			authData =  doubanPreferences.getAuthData() ;
		}
		return authData ;
	}

	@Override
	public void authorize(final UMAuthListener listener) {
		// With valid stored auth no dialog opens: the listener gets the stored map with status 0
		// on the main thread.
		if(isAuthorize()) {
			int action = 0;
			final Map<String, String> data = getAuthData();
			QueuedWork.runInMain(new Runnable() {
				@Override
				public void run() {
					listener.onComplete(SHARE_MEDIA.DOUBAN, 0, data);
				}
			});
		}else {
			QueuedWork.runInMain(new Runnable() {
				@Override
				public void run() {
					// If the activity is gone or finishing, nothing is shown and the listener is
					// never called.
					if(mWeakAct.get() != null && !((Activity) mWeakAct.get()).isFinishing()){
						OauthDialog dialog = new OauthDialog((Activity) mWeakAct.get(),SHARE_MEDIA.DOUBAN,new AuthListenerWrapper(listener));
						dialog.setWaitUrl(waiturl);
						dialog.show();
					}
				}
			});
		}
	}

	@Override
	public void deleteAuth(final UMAuthListener listener) {
		if (doubanPreferences != null) {
			doubanPreferences.delete();
		}
		if (listener != null) {
			QueuedWork.runInMain(new Runnable() {
				@Override
				public void run() {
					// Reports status 1 with no data, after the stored auth has already been
					// cleared.
					listener.onComplete(DoubanHandler.this.getConfig().getName(), 1, null);
				}
			});
		}
	}

	/**
	 * Empty, because results come through the dialog's listener and not through activity results.
	 */
	@Override
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {

	}
	@Override
	public boolean isAuthorize() {
		return doubanPreferences != null && doubanPreferences.isAuthValid();
	}

	@Override
	public boolean isSupportAuth() {
		return true;
	}

	@Override
	public String getUID() {
		return doubanPreferences == null ? null : doubanPreferences.getUID();
	}

	@Override
	public SHARE_MEDIA getPlatform() {
		return SHARE_MEDIA.DOUBAN;
	}

	@Override
	public Bundle getEditable(ShareContent shareContent) {
		Bundle data = new Bundle();
		data.putString("media", SHARE_MEDIA.DOUBAN.toString());
		data.putString("title", "分享到豆瓣");

		// No separator is added, so the target URL is joined straight onto the end of the text.
		if (TextUtils.isEmpty(shareContent.mTargetUrl))
		{
			data.putString("txt", shareContent.mText);
		}
		else
		{
			data.putString("txt", shareContent.mText + shareContent.mTargetUrl);
		}

		// For an image that gives a file, "pic" holds its absolute path. Music and video set
		// marker values instead, and any other media leaves "pic" unset.
		if (shareContent.mMedia != null && (Object)shareContent.mMedia instanceof UMImage)
		{
			UMImage mUMImage = (UMImage) (Object)shareContent.mMedia;
			File mFile = mUMImage.asFileImage();
			if (mFile != null)
			{
				data.putString("pic", mFile.getAbsolutePath());
			}
		}
		else if (shareContent.mMedia != null && (Object)shareContent.mMedia instanceof UMusic)
		{
			data.putString("pic", "music");
		}
		else if (shareContent.mMedia != null && (Object)shareContent.mMedia instanceof UMVideo)
		{
			data.putString("pic", "video");
		}
		data.putBoolean("at", true);
		data.putBoolean("location", false);
		return data;
	}

	@Override
	public ShareContent getResult(ShareContent shareContent, Bundle bundle) {
		shareContent.mText = bundle.getString("txt");
		// The text is always replaced by the edited "txt". The media is cleared only when the
		// bundle has no "pic", so an image that gave no file path is dropped here.
		if (bundle.getString("pic") == null)
		{
			shareContent.mMedia = null;
		}
		return shareContent;
	}

	/**
	 * Auth listener
	 */
	class AuthListenerWrapper implements UMAuthListener {
		private UMAuthListener mListener = null;

		AuthListenerWrapper(UMAuthListener listener) {
			mListener = listener;
		}

		@Override
		public void onComplete(SHARE_MEDIA share, int status, Map<String, String> value) {
			if (doubanPreferences != null) {
				// Saved and committed before the wrapped listener runs, so the data is already
				// stored when the caller's onComplete fires.
				doubanPreferences.setAuthData(value).commit();
			}
			if (mListener != null) {
				mListener.onComplete(share, status, value);
			}
		}

		@Override
		public void onError(SHARE_MEDIA share, int status, Throwable e) {
			if (mListener != null) {
				// Errors and cancels are passed on unchanged, and nothing is stored.
				mListener.onError(share, status, e);
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA share, int status) {
			if (mListener != null) {
				mListener.onCancel(share, status);
			}
		}
	}

	@Override
	public int getRequestCode() {
		return 5660;
	}

	@Override
	public void deleteAuth() {
		if(doubanPreferences!=null ){
			doubanPreferences.delete() ;
		}
	}

}
