/*
 * Connects the social-sharing framework to the Douyin open SDK for login and sharing. onCreate
 * builds the SDK client from the platform config; authorize and share hand requests to that
 * client, and the SDK later answers through the event handler from getDYEventHandler. That handler
 * routes each response by type to the auth, share or contacts-share callback. A successful login
 * is checked against a random state, then either reuses the saved token or exchanges the returned
 * code over HTTP on a background thread, fetches the profile and decrypts the mobile number. The
 * listeners, mTarget and mAuthState are set when a request starts and read when its response
 * arrives, so a request must come first.
 */
package com.umeng.socialize.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.StringName;
import com.umeng.socialize.bean.UmengErrorCode;
import com.umeng.socialize.common.QueuedWork;
import com.umeng.socialize.media.DouyinShareContent;
import com.umeng.socialize.net.DYAuthUtils;
import com.umeng.socialize.net.DecryptMobile;
import com.umeng.socialize.utils.SLog;
import com.umeng.socialize.utils.SocializeUtils;
import com.umeng.socialize.utils.UmengText;
import com.umeng.socialize.utils.UrlUtil;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public class UMDYHandler extends UMSSOHandler {

	private static final String TAG = "UMDYHandler";
	/**
	 * Fifteen days in seconds: 3600 * 24 * 15 = 1,296,000.
	 */
	private static final int REFRESH_TOKEN_EXPIRES = 3600 * 24 * 15;
	private String VERSION_2 = "7.2.1";
	/**
	 * Compared against BaseResp.getType() in onResp; 2 goes to onAuthCallback, 4 to
	 * onShareCallback and 6 to onShareCallbackFriends.
	 */
	private static final int RESP_TYPE_AUTH = 2;
	private static final int RESP_TYPE_SHARE = 4;
	private static final int RESP_TYPE_SHARE_Friend = 6;
	private static String sScope = "snsapi_userinfo,snsapi_friend,snsapi_message";
	/**
	 * Cast from the Platform given to onCreate; supplies appId, clientKey, appkey, the app secret,
	 * fileProvider and the target name. authorize's code exchange and share read it without a null
	 * check.
	 */
	private PlatformConfig.APPIDPlatform config;
	private DouyinPreferences douyinPreferences;
	public UMAuthListener mAuthListener;
	private UMShareListener umShareListener;
	/**
	 * Starts as BYTEDANCE and is overwritten from config.getName() by authorize, share and
	 * getmTarget; every share callback reports against this value.
	 */
	private SHARE_MEDIA mTarget = SHARE_MEDIA.BYTEDANCE;
	DouYinOpenApi douYinOpenApi;
	private ArrayList<String> mUri = new ArrayList();
	static final int PHOTO_REQUEST_GALLERY = 10;
	private Activity activity;
	private Context mAppContext;
	/**
	 * Static, so it is shared by all instances; share sets it to 0, 1 or 2 for the plain, publish
	 * and contacts targets.
	 */
	public static int ShareType = 0;
	private String mFileProvider;
	/**
	 * Holds the state of the one pending authorize request; onAuthCallback reads it once and
	 * clears it.
	 */
	private String mAuthState;

	@Override
	public void onCreate(Context context, PlatformConfig.Platform p) {
		super.onCreate(context, p);
		mAppContext = context.getApplicationContext();
		douyinPreferences = new DouyinPreferences(mAppContext, "douyin");
		config = (PlatformConfig.APPIDPlatform) p;

		if (!(context instanceof Activity)) {
			return;
		}
		activity = (Activity) context;
		// The factory is initialised with the app id before create, which builds the client bound
		// to this Activity.
		DouYinOpenApiFactory.init(new DouYinOpenConfig(config.appId));
		douYinOpenApi = DouYinOpenApiFactory.create(activity);
	}

	@Override
	public String getVersion() {
		return VERSION_2;
	}

	@Override
	public boolean isInstall() {
		return isClientInstalled();
	}

	private boolean isClientInstalled() {
		boolean isDYAppInstalled = douYinOpenApi.isAppInstalled();
		return isDYAppInstalled;
	}

	@Override
	public void deleteAuth(final UMAuthListener listener) {
		douyinPreferencesDelete();
		QueuedWork.runInMain(new Runnable() {
			@Override
			public void run() {
				getAuthListener(listener).onComplete(SHARE_MEDIA.BYTEDANCE, UMAuthListener.ACTION_DELETE, null);
			}
		});
	}

	private void douyinPreferencesDelete() {
		if (null != douyinPreferences) {
			douyinPreferences.delete();
		}

	}

	@Override
	public boolean isSupport() {
		return true;
	}

	public IApiEventHandler getDYEventHandler() {
		return mEventHandler;
	}

	public DouYinOpenApi getDYapi() {
		return douYinOpenApi;
	}

	/**
	 * The SDK delivers its responses here; onResp is the only path into onAuthCallback,
	 * onShareCallback and onShareCallbackFriends.
	 */
	private IApiEventHandler mEventHandler = new IApiEventHandler() {

		@Override
		public void onReq(BaseReq baseReq) {

		}

		@Override
		public void onResp(BaseResp baseResp) {

			// Response types other than the three constants are ignored. Type 2 is cast to
			// Authorization.Response so authCode and state can be read.
			switch (baseResp.getType()) {
				case RESP_TYPE_AUTH:
					onAuthCallback((Authorization.Response) baseResp);

					break;
				case RESP_TYPE_SHARE:

					onShareCallback(baseResp);
					break;
				case RESP_TYPE_SHARE_Friend:
					onShareCallbackFriends(baseResp);
					break;
			}
		}

		@Override
		public void onErrorIntent(Intent intent) {

		}
	};

	@Override
	public void setAuthListener(UMAuthListener authListener) {
		// The listener is stored both in the superclass and in mAuthListener, which the auth
		// callbacks read.
		super.setAuthListener(authListener);
		mAuthListener = authListener;
	}

	@Override
	public boolean isHasAuthListener() {
		return mAuthListener != null;
	}

	@Override
	public void authorize(UMAuthListener authListener) {
		if (null != config) {
			mTarget = config.getName();
		}
		this.mAuthListener = authListener;

		Authorization.Request request = new Authorization.Request();
		request.scope = "user_info,mobile";
		mAuthState = newAuthState();
		request.state = mAuthState;

		douYinOpenApi.authorize(request);
	}

	private void runInMainThread(Runnable run) {
		QueuedWork.runInMain(run);
	}

	/**
	 * Draws 16 random bytes and writes each as two lowercase hex digits, giving a 32-character
	 * string. The & 0xff maps the signed byte to 0–255, so -1 is written as ff.
	 */
	private static String newAuthState() {
		byte[] bytes = new byte[16];
		new SecureRandom().nextBytes(bytes);
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	@Override
	public boolean isAuthorize() {
		return douyinPreferences.isAuth();
	}

	/**
	 * Copies each top-level key of the JSON into a string Bundle; nested values are stored as
	 * their JSON text by optString. Null or empty input yields an empty Bundle, and a parse error
	 * is logged and returns whatever was copied so far.
	 */
	private Bundle parseAuthData(String data) {
		Bundle bundle = new Bundle();
		if (TextUtils.isEmpty(data)) {
			return bundle;
		}
		try {
			JSONObject jsonObject = new JSONObject(data);
			Iterator iterator = jsonObject.keys();
			String key = "";
			while (iterator.hasNext()) {
				key = (String) iterator.next();
				bundle.putString(key, jsonObject.optString(key));
			}
		}
			catch (JSONException ex) {
			SLog.error(ex);
		}
		return bundle;
	}

	private static final String REFRESH_TOKEN_EXPIRES_KEY = "refresh_token_expires";
	private static final String NICKNAME = "nickname";
	private static final String LANGUAGE = "language";
	private static final String HEADIMGURL = "headimgurl";
	private static final String SEX = "sex";
	private static final String PRIVILEGE = "privilege";
	private static final String ERRORCODE = "errcode";
	private static final String ERRMSG = "errmsg";
	private static final String ERROR_CODE_TOKEN_FAIL = "40001";
	private static final String ERROR_CODE_TOKEN_REFESH_FAIL = "40030";
	private static final String ERROR_CODE_TOKEN_ACCESS_FAIL = "42002";


	private void onAuthCallback(Authorization.Response resp) {
		// errorCode -2 is reported as a cancel and 0 as success; any other code becomes an error
		// carrying the SDK's errorMsg.
		if (resp.errorCode == -2) {
			getAuthListener(mAuthListener).onCancel(SHARE_MEDIA.BYTEDANCE,
				UMAuthListener.ACTION_AUTHORIZE);
		}
		else if (resp.errorCode == 0) {
			// The state is cleared before comparing, so it can be matched only once; a repeated
			// response, or one arriving with no pending request, is reported as a failure.
			String expectedState = mAuthState;
			mAuthState = null;
			if (expectedState == null || !expectedState.equals(resp.state)) {
				getAuthListener(mAuthListener).onError(SHARE_MEDIA.BYTEDANCE,
					UMAuthListener.ACTION_AUTHORIZE, new Throwable(UmengErrorCode.AuthorizeFailed.getMessage()));
				return;
			}
			// When the saved token is still valid, the new authCode goes unused and only the
			// profile is fetched again.
			if (isAuthValid()) {
				this.loadOauthDataWithSavedToken();
			}

			else {
				// Exchanges the authorization code for a token, sending the config's appkey as
				// client_secret.
				String url = "https://open.douyin.com/oauth/access_token/?client_key=" + config.clientKey + "&client_secret="
					+ config.appkey
					+ "&code=" + resp.authCode + "&grant_type=authorization_code";
				this.loadOauthData(url);
			}
		}
		else {
			getAuthListener(mAuthListener).onError(SHARE_MEDIA.BYTEDANCE, UMAuthListener.ACTION_AUTHORIZE,
				new Throwable(UmengErrorCode.AuthorizeFailed.getMessage() + resp.errorMsg));
		}
	}

	private void loadOauthData(final String url) { // 利用code 获取用户 open_id
		QueuedWork.runInBack(new Runnable() {

			@Override
			public void run() {
				// Two HTTP calls run in sequence off the main thread. Each reply wraps its payload
				// under "data", whose error_code of "0" means success.
				String response = DYAuthUtils.request(url);
				JSONObject authStatusjsonObject = null;
				try {
					authStatusjsonObject = new JSONObject(response);
					String data = authStatusjsonObject.getString("data");
					authStatusjsonObject = new JSONObject(data);
					if (authStatusjsonObject.getString("error_code").equals("0")) {
						// The whole token payload is saved before the profile request, so
						// isAuthorize and isAuthValid see the new token even if the profile step
						// then fails.
						Bundle bundle = parseAuthData(data);//保存授权信息
						setBundle(bundle);
						String url = "https://open.douyin.com/oauth/userinfo/?access_token=" + authStatusjsonObject
								.getString("access_token") + "&open_id=" + authStatusjsonObject
								.getString("open_id");
						String userresponse = DYAuthUtils.request(url);
						authStatusjsonObject = new JSONObject(userresponse);
						data = authStatusjsonObject.getString("data");
						authStatusjsonObject = new JSONObject(data);
						String loginCode = authStatusjsonObject.getString("error_code");
						String description = authStatusjsonObject.getString("description");
						if (loginCode.equals("0")) {
							Map<String, String> map = null;
							// The profile map is built from the data object; encrypt_mobile is
							// then replaced by its decrypted value, using the app secret as key. A
							// missing encrypt_mobile throws JSONException and ends in the outer
							// onError.
							map = SocializeUtils.jsonToMap(data);
							try {
								map.put("encrypt_mobile", DecryptMobile.decrypt(UMDYHandler.this.config.getAppSecret(), authStatusjsonObject.getString("encrypt_mobile")));
							}
							catch (NoSuchAlgorithmException e) {
								// Any of these crypto exceptions is only printed, and the map is
								// reported without the decrypted value being put.
								e.printStackTrace();
							}
							catch (NoSuchPaddingException e) {
								e.printStackTrace();
							}
							catch (InvalidKeyException e) {
								e.printStackTrace();
							}
							catch (InvalidAlgorithmParameterException e) {
								e.printStackTrace();
							}
							catch (IllegalBlockSizeException e) {
								e.printStackTrace();
							}
							catch (BadPaddingException e) {
								e.printStackTrace();
							}
							// This runs on the background thread; getPlatformInfo's wrapper is
							// what moves results to the main thread.
							getAuthListener(mAuthListener).onComplete(SHARE_MEDIA.BYTEDANCE,
									UMAuthListener.ACTION_AUTHORIZE, map);
						}
						else {
							if (loginCode.equals("xxxxx")) {

								getAuthListener(mAuthListener).onCancel(SHARE_MEDIA.BYTEDANCE,
									UMAuthListener.ACTION_AUTHORIZE);
							}
							else {
								// This code gets the auth-denied text; the final else puts the raw
								// code and description into the error message.
								if (loginCode.equals("2100005")) {
									getAuthListener(mAuthListener).onError(SHARE_MEDIA.BYTEDANCE,
										UMAuthListener.ACTION_AUTHORIZE, new Throwable(UmengErrorCode.AuthorizeFailed.getMessage()
											+ UmengText.errorWithUrl(UmengText.AUTH.AUTH_DENIED,
												UrlUtil.WX_ERROR_SIGN)));

								}
								else if (loginCode.equals("xxxxx")) {
									getAuthListener(mAuthListener).onCancel(SHARE_MEDIA.BYTEDANCE,
										UMAuthListener.ACTION_AUTHORIZE);

								}
								else {
									CharSequence err = TextUtils.concat("weixin auth error (",
										String.valueOf(loginCode), "):", description);
									getAuthListener(mAuthListener).onError(SHARE_MEDIA.BYTEDANCE,
										UMAuthListener.ACTION_AUTHORIZE, new Throwable(UmengErrorCode.AuthorizeFailed.getMessage() + err));

								}

							}
						}

					}
					else {
						// The token request was refused: the code or the app's keys are not valid.
						getAuthListener(mAuthListener).onError(SHARE_MEDIA.BYTEDANCE, UMAuthListener.ACTION_AUTHORIZE,
							new Throwable(UmengErrorCode.AuthorizeFailed.getMessage() + authStatusjsonObject.optString("description")));
					}
				}
					catch (JSONException e) {
					e.printStackTrace();
					// An unreachable or failed token or profile request ends the authorization.
					getAuthListener(mAuthListener).onError(SHARE_MEDIA.BYTEDANCE, UMAuthListener.ACTION_AUTHORIZE,
						new Throwable(UmengErrorCode.AuthorizeFailed.getMessage() + e.getMessage()));
				}

			}
		}, true);
	}

	private void loadOauthDataWithSavedToken() { // 利用已保存的 access_token 获取用户信息
		// Uses the stored access token and open id as they are, with no refresh; a rejected token
		// lands in the non-zero error_code branches.
		QueuedWork.runInBack(new Runnable() {

			@Override
			public void run() {
				JSONObject authStatusjsonObject = null;
				try {

					String url = "https://open.douyin.com/oauth/userinfo/?access_token=" + douyinPreferences
							.getAccessToken() + "&open_id=" + douyinPreferences.getmOpenid();
					String userresponse = DYAuthUtils.request(url);
					authStatusjsonObject = new JSONObject(userresponse);
					String data = authStatusjsonObject.getString("data");
					authStatusjsonObject = new JSONObject(data);
					String loginCode = authStatusjsonObject.getString("error_code");
					String description = authStatusjsonObject.getString("description");
					if (loginCode.equals("0")) {
						Map<String, String> map = null;
						map = SocializeUtils.jsonToMap(data);
						try {
							map.put("encrypt_mobile", DecryptMobile.decrypt(UMDYHandler.this.config.getAppSecret(), authStatusjsonObject.getString("encrypt_mobile")));
						}
						catch (NoSuchAlgorithmException e) {
							e.printStackTrace();
						}
						catch (NoSuchPaddingException e) {
							e.printStackTrace();
						}
						catch (InvalidKeyException e) {
							e.printStackTrace();
						}
						catch (InvalidAlgorithmParameterException e) {
							e.printStackTrace();
						}
						catch (IllegalBlockSizeException e) {
							e.printStackTrace();
						}
						catch (BadPaddingException e) {
							e.printStackTrace();
						}
						getAuthListener(mAuthListener).onComplete(SHARE_MEDIA.BYTEDANCE,
								UMAuthListener.ACTION_AUTHORIZE, map);
					}
					else {
						if (loginCode.equals("xxxxx")) {

							getAuthListener(mAuthListener).onCancel(SHARE_MEDIA.BYTEDANCE, UMAuthListener.ACTION_AUTHORIZE);
						}
						else {
							if (loginCode.equals("2100005")) {
								getAuthListener(mAuthListener).onError(SHARE_MEDIA.BYTEDANCE,
									UMAuthListener.ACTION_AUTHORIZE, new Throwable(UmengErrorCode.AuthorizeFailed.getMessage()
										+ UmengText.errorWithUrl(UmengText.AUTH.AUTH_DENIED,
											UrlUtil.WX_ERROR_SIGN)));

							}
							else if (loginCode.equals("xxxxx")) {
								getAuthListener(mAuthListener).onCancel(SHARE_MEDIA.BYTEDANCE,
									UMAuthListener.ACTION_AUTHORIZE);

							}
							else {
								CharSequence err = TextUtils.concat("weixin auth error (",
									String.valueOf(loginCode), "):", description);
								getAuthListener(mAuthListener).onError(SHARE_MEDIA.BYTEDANCE,
									UMAuthListener.ACTION_AUTHORIZE, new Throwable(UmengErrorCode.AuthorizeFailed.getMessage() + err));

							}

						}
					}

				}
					catch (JSONException e) {
					e.printStackTrace();
					// An unreachable or failed token or profile request ends the authorization.
					getAuthListener(mAuthListener).onError(SHARE_MEDIA.BYTEDANCE, UMAuthListener.ACTION_AUTHORIZE,
						new Throwable(UmengErrorCode.AuthorizeFailed.getMessage() + e.getMessage()));
				}

			}
		}, true);
	}

	/**
	 * Writes the token Bundle through DouyinPreferences and commits it; nothing is saved if
	 * preferences were never created.
	 */
	private void setBundle(Bundle bundle) {
		if (douyinPreferences != null) {
			douyinPreferences.setBundle(bundle).commit();
		}
	}

	@Override
	public int getRequestCode() {
		return 10086;
	}

	@Override
	public String getSDKVersion() {
		return "3.1.1";
	}

	@Override
	public boolean isSupportAuth() {
		return true;
	}

	@Override
	public void getPlatformInfo(final UMAuthListener authListener) {
		boolean needDeleteOnGetuserinfo = this.getShareConfig().isNeedAuthOnGetUserInfo();
		if (needDeleteOnGetuserinfo) {
		}
		this.authorize(new UMAuthListener() {
			public void onStart(SHARE_MEDIA platform) {
			}

			public void onComplete(final SHARE_MEDIA platform, final int action, final Map<String, String> data) {
				QueuedWork.runInMain(new Runnable() {
					public void run() {
						getAuthListener(authListener).onComplete(platform, action, data);
					}
				});
			}

			public void onError(final SHARE_MEDIA platform, final int action, final Throwable t) {
				QueuedWork.runInMain(new Runnable() {
					public void run() {
						getAuthListener(authListener).onError(platform, action, t);
					}
				});
			}

			public void onCancel(final SHARE_MEDIA platform, final int action) {
				QueuedWork.runInMain(new Runnable() {
					public void run() {
						getAuthListener(authListener).onCancel(platform, action);
					}
				});
			}
		});
	}

	/**
	 * Maps string or Integer codes to the localized names, e.g. "m", "1" or Integer 1 give male
	 * and "f", "2" or Integer 2 give female. Null gives "", and any other value is returned as its
	 * toString.
	 */
	public String getGender(Object gender) {
		String male = StringName.male;
		String female = StringName.female;
		if (gender == null) {
			return "";
		}

		if (gender instanceof String) {
			if (gender.equals("m") || gender.equals("1") || gender.equals(UmengText.MAN)) {
				return male;
			}
			else if (gender.equals("f") || gender.equals("2") || gender.equals(UmengText.WOMAN)) {
				return female;
			}
			return gender.toString();

		}

		if (gender instanceof Integer) {
			if ((Integer) gender == 1) {
				return male;
			}
			else if ((Integer) gender == 2) {
				return female;
			}

			return gender.toString();
		}

		return gender.toString();
	}

	@Override
	public boolean share(ShareContent shareContent,
			UMShareListener listener) {

		if (null != config) {
			mTarget = config.getName();
		}

		// On API 24 and up, DouyinShareContent is given config.fileProvider so it can build the
		// content it shares.
		boolean support = checkAndroidNotBelowN();
		DouyinShareContent douyinShareContent = new DouyinShareContent(mAppContext, shareContent, douYinOpenApi, support, config.fileProvider
		);

		douyinShareContent.setSupport(true);

		umShareListener = listener;
		if (mTarget == SHARE_MEDIA.BYTEDANCE) {
			ShareType = 0;
			douYinOpenApi.share(douyinShareContent.getMessage(mAppContext));

		}
		else if (mTarget == SHARE_MEDIA.BYTEDANCE_PUBLISH) {
			ShareType = 1;
			douYinOpenApi.share(douyinShareContent.getMessage(mAppContext));
		}
		else if (mTarget == SHARE_MEDIA.BYTEDANCE_FRIENDS) {
			ShareType = 2;
			// When the installed app cannot share to contacts, the error is reported at once and
			// false is returned, so no callback follows.
			if (douYinOpenApi.isAppSupportShareToContacts()) {
				douYinOpenApi.shareToContacts(douyinShareContent.getMessageFriends(mAppContext));
			}
			else {
				getShareListener(listener).onError(mTarget, new Throwable(UmengErrorCode.ShareFailed.getMessage()
					+ UmengText.supportStyle(false, "contacts")));
				return false;
			}
		}

		return true;
	}

	/**
	 * Returns false only when the content style is 64 and the target is WEIXIN_CIRCLE or
	 * WEIXIN_FAVORITE; every other combination returns true.
	 */
	private boolean isAbleShareEmoji(SHARE_MEDIA target, DouyinShareContent shareContent) {
		int emojiStyle = 64;
		if (shareContent.getmStyle() == emojiStyle) {
			if (target == SHARE_MEDIA.WEIXIN_CIRCLE || target == SHARE_MEDIA.WEIXIN_FAVORITE) {
				return false;
			}
			else {
				return true;
			}
		}
		return true;
	}

	/**
	 * Same rule as isAbleShareEmoji, but for style 128.
	 */
	public boolean isAbleShareMin(SHARE_MEDIA target, DouyinShareContent shareContent) {

		int MinStyle = 128;
		if (shareContent.getmStyle() == MinStyle) {
			if (target == SHARE_MEDIA.WEIXIN_CIRCLE || target == SHARE_MEDIA.WEIXIN_FAVORITE) {
				return false;
			}
			else {
				return true;
			}
		}
		return true;
	}

	protected void onShareCallback(BaseResp baseResp) {
		// 0 is success and -2 a cancel; -1 and -3 report the SDK message, and any other code adds
		// the number to the message.
		switch (baseResp.errorCode) {
			case 0:
				getShareListener(umShareListener).onResult(mTarget);
				break;
			case -2:
				getShareListener(umShareListener).onCancel(mTarget);
				break;
			case -3:
			case -1:
				getShareListener(umShareListener).onError(mTarget, new Throwable(UmengErrorCode.ShareFailed
					.getMessage() + baseResp.errorMsg));
				break;
			default:
				getShareListener(umShareListener).onError(mTarget, new Throwable(UmengErrorCode.ShareFailed
					.getMessage() + "code:" + baseResp.errorCode + "msg:" + baseResp.errorMsg));
				break;
		}
	}

	protected void onShareCallbackFriends(BaseResp baseResp) {
		// The contacts share uses its own codes: 20000 is success, 20004 and 20013 are cancels,
		// and 20001, 20003 and 20006 report the SDK message. Any other code is reported with its
		// number.
		switch (baseResp.errorCode) {
			case 20000: {

				getShareListener(umShareListener).onResult(mTarget);
				break;
			}
			case 20001:
			case 20003:
			case 20006:
				getShareListener(umShareListener).onError(mTarget,
					new Throwable(UmengErrorCode.ShareFailed.getMessage() + baseResp.errorMsg));
				break;

			case 20004:
			case 20013:
				getShareListener(umShareListener).onCancel(mTarget);
				break;

			default:
				getShareListener(umShareListener).onError(mTarget,
					new Throwable(UmengErrorCode.ShareFailed.getMessage() + "code:" + baseResp.errorCode
						+ "msg:" + baseResp.errorMsg));
				break;
		}
	}

	/**
	 * 7.0 以上使用 provider
	 */
	public boolean checkAndroidNotBelowN() {
		// The result is passed to DouyinShareContent as its support flag alongside the file
		// provider.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
	}

	@Override
	public void release() {
		super.release();
		mAuthListener = null;
		activity = null;
	}

	/**
	 * Refreshes mTarget from the config before returning it, so it matches the configured platform
	 * even before any share.
	 */
	public SHARE_MEDIA getmTarget() {
		if (null != config) {
			mTarget = config.getName();
		}
		return mTarget;
	}

	/**
	 * Returns false when preferences were never created, which sends onAuthCallback down the
	 * code-exchange path.
	 */
	private boolean isAuthValid() {
		if (douyinPreferences != null) {
			return douyinPreferences.isAuthValid();
		}
		return false;

	}

}
