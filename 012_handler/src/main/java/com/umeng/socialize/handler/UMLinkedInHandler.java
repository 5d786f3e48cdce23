package com.umeng.socialize.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.UmengErrorCode;
import com.umeng.socialize.common.QueuedWork;
import com.umeng.socialize.common.ResContainer;
import com.umeng.socialize.linkin.APIHelper;
import com.umeng.socialize.linkin.LISession;
import com.umeng.socialize.linkin.LISessionManager;
import com.umeng.socialize.linkin.errors.LIApiError;
import com.umeng.socialize.linkin.errors.LIAuthError;
import com.umeng.socialize.linkin.listeners.ApiListener;
import com.umeng.socialize.linkin.listeners.ApiResponse;
import com.umeng.socialize.linkin.listeners.AuthListener;
import com.umeng.socialize.linkin.utils.Scope;
import com.umeng.socialize.media.LinkedInShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.utils.DeviceConfig;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.SocializeUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 领英第三方登录、分享的Handler
 */

public class UMLinkedInHandler extends UMAPIShareHandler {
    private static final String TAG = UMLinkedInHandler.class.getSimpleName();
    private static final String mBasicProfileUrl = "https://api.linkedin.com/v1/people/~:(id,first-name,last-name,maiden-name,formatted-name,phonetic-first-name,phonetic-last-name,formatted-phonetic-name,headline,location,industry,current-share,num-connections,num-connections-capped,summary,specialties,positions,picture-url,picture-urls::(original),site-standard-profile-request,api-standard-profile-request)";
    private LISessionManager mLiSessionManager;
    private Scope mScope;
    private static APIHelper mApiHelper;
    private LinkedInPreferences mLinkedInPreferences;
    private static final String mShareUrl = "https://api.linkedin.com/v1/people/~/shares";
    private static final String PACKAGE_NAME = "com.linkedin.android";
	protected String VERSION = "6.2.0";


    /**
     * 0 requests the basic profile and 1 the full profile. Any other value falls back to basic.
     * Share permission is requested in every case.
     */
    private static Scope buildScope(int what) {
        if (what == 0) {
            return Scope.build(Scope.R_BASICPROFILE, Scope.W_SHARE);
        } else if (what == 1) {
            return Scope.build(Scope.R_FULLPROFILE, Scope.W_SHARE);
        } else {
            return Scope.build(Scope.R_BASICPROFILE, Scope.W_SHARE);
        }
    }


    /**
     * 是否认证过
     *
     * @return
     */
    @Override
	public boolean isAuthorize() {
        return mLinkedInPreferences.isValidSession();
    }

    @Override
    public boolean isSupportAuth() {
        return true;
    }

    /**
     * 创建
     *
     * @param context
     */
    @Override
    public void onCreate(Context context, PlatformConfig.Platform p) {
        super.onCreate(context, p);
        mLiSessionManager = LISessionManager.getInstance(context);
        // mApiHelper is static, so every handler instance uses the helper set by the last
        // onCreate.
        mApiHelper = APIHelper.getInstance(context);
        mScope = buildScope(Config.LinkedInProfileScope);
        // The preferences file is named by the platform name, so a stored session is only found
        // again under the same name.
        mLinkedInPreferences = new LinkedInPreferences(context, p.getName().toString());
        Log.e("6.2.0umeng_tool----" + p.getName() + " version:" + VERSION);
    }


    @Override
    public String getUID() {
        return null;
    }


    @Override
    public SHARE_MEDIA getPlatform() {
        return SHARE_MEDIA.LINKEDIN;
    }


    /**
     * 回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        // An authorization result is dropped if the activity is gone or finishing.
        if (mWeakAct.get() == null || mWeakAct.get().isFinishing()) {
            return;
        }
        mLiSessionManager.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void getPlatformInfo(final UMAuthListener listener) {
        // A full authorize always runs first, even when a stored session is still valid. The
        // profile is then fetched off the main thread.
        authorize(new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, final int i, final Map<String, String> map) {
                QueuedWork.runInBack(new Runnable() {
                    @Override
                    public void run() {
						// The activity may have finished while authorization was running.
						if (mWeakAct.get()==null||mWeakAct.get().isFinishing()){
							return;
						}
                        mApiHelper.getRequest(mWeakAct.get(), mBasicProfileUrl, new ApiListener() {
                            @Override
                            public void onApiSuccess(ApiResponse apiResponse) {
                                listener.onComplete(SHARE_MEDIA.LINKEDIN, 0, parseJson(apiResponse.getResponseDataAsJson()));
                            }

                            @Override
                            public void onApiError(LIApiError liApiError) {
                                // This flow reports code 2 for every failure and cancel, whatever
                                // code the inner listener received.
                                listener.onError(SHARE_MEDIA.LINKEDIN, 2, new Throwable(UmengErrorCode.RequestForUserProfileFailed.getMessage() + liApiError.getMessage()));
                            }
                        });
                    }
                });


            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                listener.onError(SHARE_MEDIA.LINKEDIN, 2, throwable);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                listener.onCancel(SHARE_MEDIA.LINKEDIN, 2);
            }
        });


    }

    /**
     * optString returns "" for absent fields, so keys such as firstName are always present. The
     * location and position keys appear only when those objects exist.
     */
    private Map<String, String> parseJson(JSONObject jsonObject) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("firstName", jsonObject.optString("firstName"));
        result.put("lastName", jsonObject.optString("lastName"));
        result.put("screen_name", jsonObject.optString("formattedName"));
        result.put(NAME, jsonObject.optString("formattedName"));
        result.put("headline", jsonObject.optString("headline"));
        result.put(UID, jsonObject.optString("id"));
        JSONObject location = jsonObject.optJSONObject("location");
        if (location != null) {
            JSONObject country = location.optJSONObject("country");
            if (country != null) {
                result.put("location_country_code", country.optString("code"));
            }
            result.put("location_name", location.optString("name"));
        }
        result.put("profile_image_url", jsonObject.optString("pictureUrl"));
        result.put(ICON, jsonObject.optString("pictureUrl"));
        if (jsonObject.optJSONObject("positions") != null) {
            result.put("positions", jsonObject.optJSONObject("positions").toString());
        }
        // Token and expiry are read from preferences. authorize commits them before calling
        // onComplete, so they belong to the session just obtained.
        if (mLinkedInPreferences != null) {
            result.put(ACCESSTOKEN, mLinkedInPreferences.getAccessToken());
            result.put(EXPIRATION, mLinkedInPreferences.getmTTL() + "");
        }
        return result;
    }

    public String getSDKVersion() {
        return "1.1.4";
    }

    @Override
    public void authorize(final UMAuthListener listener) {
        if (mWeakAct.get() == null || mWeakAct.get().isFinishing()) {
            return;
        }
        mLiSessionManager.init(mWeakAct.get(), mScope, new AuthListener() {
            @Override
            public void onAuthSuccess() {
                // Built on the callback thread, before the switch to the main thread.
                final HashMap map = parseData(mLiSessionManager.getSession());
                QueuedWork.runInMain(new Runnable() {
                    @Override
                    public void run() {
                        // These keys must equal LinkedInPreferences' token and expiry keys, which
                        // setAuthData reads. expiresOn is stored as the absolute time that
                        // isValidSession compares with the clock.
                        Bundle data = new Bundle();
                        data.putString("access_token", mLiSessionManager.getSession().getAccessToken().getValue());
                        data.putLong("expires_in", mLiSessionManager.getSession().getAccessToken().getExpiresOn());
                        mLinkedInPreferences.setAuthData(data);
                        // Committing before notifying the listener lets code run from onComplete,
                        // such as getPlatformInfo's parseJson, see the new token.
                        mLinkedInPreferences.commit();
                        listener.onComplete(SHARE_MEDIA.LINKEDIN, 0, map);
                    }
                });
            }

            @Override
            public void onAuthError(final LIAuthError liAuthError) {
                QueuedWork.runInMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(SHARE_MEDIA.LINKEDIN, 0, new Throwable(UmengErrorCode.AuthorizeFailed.getMessage() + liAuthError.toString()));
                    }
                });
            }
        });
    }

    private HashMap parseData(LISession session) {
        HashMap<String, String> result = new HashMap<String, String>();
        // Each value is stored twice: under the raw keys and under the shared
        // ACCESSTOKEN/EXPIRATION keys.
        result.put("access_token", session.getAccessToken().getValue());
        result.put("expire_on", String.valueOf(session.getAccessToken().getExpiresOn()));
        result.put(ACCESSTOKEN, session.getAccessToken().getValue());
        result.put(EXPIRATION, String.valueOf(session.getAccessToken().getExpiresOn()));
        return result;
    }

    @Override
    public void deleteAuth(final UMAuthListener listener) {
        // Clears both the SDK session and the stored preferences. The listener always gets action
        // code 1 and a null map.
        mLiSessionManager.clearSession();
        mLinkedInPreferences.delete();
        QueuedWork.runInMain(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(SHARE_MEDIA.LINKEDIN, 1, null);
            }
        });

    }


    /**
     * 分享
     *
     * @param shareContent
     * @param shareListener
     * @return
     */
    @Override
    public boolean share(ShareContent shareContent, final UMShareListener shareListener) {
        // Without the app installed, this opens the market page, reports NotInstall and returns
        // false without sharing. A failure to open the market is only printed.
        if (!isInstall(getConfig())) {
            try {
                SocializeUtils.openApplicationMarket(mWeakAct.get(), PACKAGE_NAME);
            } catch (Exception e) {
                e.printStackTrace();
            }
            QueuedWork.runInMain(new Runnable() {
                @Override
                public void run() {
                    shareListener.onError(getConfig().getName(), new Throwable(UmengErrorCode.NotInstall.getMessage()));
                }
            });
            return false;
        }
		
        return super.share(shareContent, shareListener);
    }

	@Override
	public void sendShareRequest(ShareContent shareContent, UMShareListener shareListener) {
		shareTo(new LinkedInShareContent(shareContent), shareListener);
	}

	private boolean isInstall(PlatformConfig.Platform c) {
        if (!DeviceConfig.isAppInstalled(PACKAGE_NAME, getContext())) {
            StringBuilder msb = new StringBuilder();
            msb.append("请安装").append(ResContainer.getString(getContext(), c.getName().toSnsPlatform().mShowWord)).append("客户端");
            Log.v(msb.toString());
            // The toast appears only when Config.IsToastTip is set. The message is always logged.
            if (Config.IsToastTip) {
                Toast.makeText(getContext(),
                        msb, Toast.LENGTH_LONG).show();
            }
            return false;
        } else {
            return true;
        }
    }

    public boolean isInstall() {
        return isInstall(getConfig());
    }


    public boolean shareTo(LinkedInShareContent shareContent, final UMShareListener shareListener) {
        String title = shareContent.getTitle();
        String text1 = shareContent.getText();
        String discription = shareContent.getDisciption();
        String pic = null;
        if (shareContent.getImage() != null) {
            // Local images are rejected, because only image URLs can be placed in the post.
            if (!shareContent.getImage().isUrlMedia()) {
                QueuedWork.runInMain(new Runnable() {
                    @Override
                    public void run() {
                        shareListener.onError(SHARE_MEDIA.LINKEDIN, new Throwable(UmengErrorCode.ShareDataTypeIllegal.getMessage() + "领英分享图片，图片必须要为网络图片 "));
                    }
                });
                return false;
            }
            pic = shareContent.getImage().asUrlImage();
        }
        String targeturl = shareContent.getTargeturl();
        // Music is applied first and video second, so when both are present the video's URL,
        // thumbnail, title and description win. An empty music or video title or description keeps
        // the earlier value.
        if (shareContent.getMusic() != null) {
            targeturl = shareContent.getMusic().toUrl();
            if (shareContent.getMusic().getThumbImage() != null) {
                pic = shareContent.getMusic().getThumbImage().asUrlImage();
            }
            if (!TextUtils.isEmpty(shareContent.getMusic().getDescription())) {
                discription = shareContent.getMusic().getDescription();
            }
            if (!TextUtils.isEmpty(shareContent.getMusic().getTitle())) {
                title = shareContent.getMusic().getTitle();
            }
        }
        if (shareContent.getVideo() != null) {
            targeturl = shareContent.getVideo().toUrl();
            if (shareContent.getVideo().getThumbImage() != null) {
                pic = shareContent.getVideo().getThumbImage().asUrlImage();
            }
            if (!TextUtils.isEmpty(shareContent.getVideo().getDescription())) {
                discription = shareContent.getVideo().getDescription();
            }
            if (!TextUtils.isEmpty(shareContent.getVideo().getTitle())) {
                title = shareContent.getVideo().getTitle();
            }
        }
        JSONObject object = new JSONObject();
        JSONObject content = new JSONObject();
        try {
            object.put("comment", text1);
            content.put("title", title);
            content.put("description", discription);
            content.put("submitted-url", targeturl);
            content.put("submitted-image-url", pic);
            // The content block is sent only with a link. With no link but an image URL, the image
            // URL becomes submitted-url. With neither, only the comment and visibility are posted.
            if(!TextUtils.isEmpty(targeturl)){
                object.put("content", content);
            }
            if(TextUtils.isEmpty(targeturl)&&!TextUtils.isEmpty(pic)){
                content.put("submitted-url",pic);
                object.put("content", content);
            }
            JSONObject visibility = new JSONObject();
            // A LinkedInShareCode other than 0 or 1 leaves the visibility object empty.
            if (Config.LinkedInShareCode == 0) {
                visibility.put("code", "anyone");
            } else if (Config.LinkedInShareCode == 1) {
                visibility.put("code", "connections-only");
            }
            object.put("visibility", visibility);
        } catch (final JSONException e) {
            QueuedWork.runInMain(new Runnable() {
                @Override
                public void run() {
                    shareListener.onError(SHARE_MEDIA.LINKEDIN, new Throwable(UmengErrorCode.ShareFailed.getMessage() + e.getMessage()));
                }
            });

        }
        if (mWeakAct.get() == null || mWeakAct.get().isFinishing()) {
            return false;
        }
        mApiHelper.postRequest(mWeakAct.get(), mShareUrl, object, new ApiListener() {
            @Override
            public void onApiSuccess(ApiResponse apiResponse) {
                shareListener.onResult(SHARE_MEDIA.LINKEDIN);
            }

            @Override
            public void onApiError(LIApiError liApiError) {
                String errormessage = null;
                if (liApiError.getApiErrorResponse() != null) {
                    errormessage = liApiError.getApiErrorResponse().getMessage();
                } else {
                    errormessage = liApiError.getMessage();
                }
                shareListener.onError(SHARE_MEDIA.LINKEDIN, new Throwable(UmengErrorCode.ShareFailed.getMessage() + errormessage));
            }
        });
        // Always false. The real outcome reaches the caller only through shareListener.
        return false;
    }

    @Override
    public int getRequestCode() {
        return 0xE58;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Bundle getEditable(ShareContent shareContent) {
        Bundle bundle = new Bundle();
        bundle.putString("media", SHARE_MEDIA.LINKEDIN.toString());
        bundle.putString("title", shareContent.mTitle);
        bundle.putString("txt", shareContent.mText);
        // "pic" carries either an image file path or the marker "music", "video" or "web". It is
        // absent when there is no media and no target URL.
        if (shareContent.mMedia != null && shareContent.mMedia instanceof UMImage) {
            File image = ((UMImage) shareContent.mMedia).asFileImage();
            if (image != null) {
                bundle.putString("pic", image.getAbsolutePath());
            }
        } else if (shareContent.mMedia != null && shareContent.mMedia instanceof UMusic) {
            bundle.putString("pic", "music");
            bundle.putString("txt", shareContent.mText);
            bundle.putString("title", ((UMusic) shareContent.mMedia).getTitle());
        } else if (shareContent.mMedia != null && shareContent.mMedia instanceof UMVideo) {
            bundle.putString("pic", "video");
            bundle.putString("title", ((UMVideo) shareContent.mMedia).getTitle());
        } else if (!TextUtils.isEmpty(shareContent.mTargetUrl)) {
            bundle.putString("pic", "web");
            bundle.putString("title", shareContent.mTitle);
        }
        bundle.putBoolean("at", false);
        bundle.putBoolean("location", false);
        return bundle;
    }

    @Override
    public ShareContent getResult(ShareContent shareContent, Bundle bundle) {
        shareContent.mText = bundle.getString("txt");
        // An edited result without "pic" drops the media and clears the target URL. The text is
        // always replaced by the edited "txt".
        if (bundle.getString("pic") == null) {
            shareContent.mMedia = null;
            shareContent.mTargetUrl = "";
        }
        return shareContent;
    }

    @Override
    public void deleteAuth() {
        // Only the stored preferences are cleared. Unlike deleteAuth(listener), the session
        // manager's session is kept and no one is notified.
        if (mLinkedInPreferences != null) {
            mLinkedInPreferences.delete();
        }
    }
}
