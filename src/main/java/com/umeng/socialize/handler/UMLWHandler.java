/*
 * Shares content to the Laiwang app through its SDK. onCreate builds the ILWAPI client from the
 * platform's app id and key, the host package name and the app label, and registers a response
 * callback. share checks that the client app is installed, stores the listener, and passes an
 * LWShareContent to shareTo, which builds the SDK message and hands it to transactData. onCreate
 * must run before the other methods, because each of them uses the client it creates. Failures
 * reach the listener through onError.
 */
package com.umeng.socialize.handler;

import android.content.Context;

import com.laiwang.sdk.message.IILWMessage;
import com.laiwang.sdk.openapi.ILWAPI;
import com.laiwang.sdk.openapi.LWAPIFactory;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.UmengErrorCode;
import com.umeng.socialize.common.QueuedWork;
import com.umeng.socialize.media.LWShareContent;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.SocializeUtils;
import com.umeng.socialize.utils.UmengText;

public class UMLWHandler extends UMSSOHandler {
	private PlatformConfig.APPIDPlatform config = null;
	protected String VERSION = "6.8.2";
	private int mDefaultLWShareApi = 538181889;
	private boolean isToCircle = false;
	private SHARE_MEDIA mTarget;

	private ILWAPI mLWAPI = null;
	private UMShareListener listener;

	@Override
	public void onCreate(Context context, PlatformConfig.Platform platform) {
		super.onCreate(context, platform);
		config = (PlatformConfig.APPIDPlatform) platform;
		mTarget = config.getName();
		String packagename = context.getPackageName();
		String label = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		// True for any configured platform other than LAIWANG. It picks the message scene and the
		// media reported on failure.
		isToCircle = mTarget != SHARE_MEDIA.LAIWANG;

		Log.um(platform.getName() + " version:" + VERSION);
		mLWAPI = LWAPIFactory.createLWAPI(context, config.appId, config.appkey, mDefaultLWShareApi, packagename,
				label);
		mLWAPI.registCallback(new ILWAPI.IILaiwangApiCallback() {
			@Override
			public int onResponceAnswer(int ret) {
				return super.onResponceAnswer(ret);
			}
		});

	}

	public boolean share(final ShareContent shareContent, final UMShareListener listener) {
		// When the app is missing, the market page for its package is opened, and any exception
		// from that is only printed. The error is posted so the listener runs on the main thread,
		// and the method returns false without storing the listener.
		if (!isClientInstalled()) {
			try {
				SocializeUtils.openApplicationMarket((Context) mWeakAct.get(), "com.alibaba.android.babylon");
			} catch (Exception e) {
				e.printStackTrace();
			}
			QueuedWork.runInMain(new Runnable() {
				@Override
				public void run() {
					listener.onError(SHARE_MEDIA.LAIWANG,
							new Throwable(UmengErrorCode.NotInstall.getMessage()));
				}
			});

			return false;
		}
		// shareTo reads the listener from this field instead of taking it as a parameter.
		this.listener = listener;
		return shareTo(new LWShareContent(shareContent));
	}

	public boolean isClientInstalled() {
		return mLWAPI.isLWAppInstalled();
	}

	public boolean isInstall() {
		return isClientInstalled();
	}

	public boolean shareTo(LWShareContent shareContent) {
		IILWMessage message = shareContent.getShareMessage(isToCircle);
		boolean result = false;
		if (message != null) {
			message.setMessageActiviy("laiwang.share.sdk.1111");
			// A null message and a false result from the SDK both fall into the same error path
			// below.
			result = mLWAPI.transactData((Context) mWeakAct.get(), message, 538120227);
		}
		if (!result) {
			// The reported media follows isToCircle, not mTarget. The error text is the failure
			// code's message joined with the share-failure text.
			listener.onError(isToCircle ? SHARE_MEDIA.LAIWANG_DYNAMIC : SHARE_MEDIA.LAIWANG,
					new Throwable(UmengErrorCode.ShareFailed.getMessage() + UmengText.SHARE_CONTENT_FAIL));
		}
		return result;
	}

}
