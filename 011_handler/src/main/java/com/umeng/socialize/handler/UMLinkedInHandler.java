package com.umeng.socialize.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.linkedin.platform.APIHelper;
import com.linkedin.platform.AccessToken;
import com.linkedin.platform.LISession;
import com.linkedin.platform.LISessionManager;
import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.SocializeException;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.common.QueuedWork;
import com.umeng.socialize.common.ResContainer;
import com.umeng.socialize.media.LinkedInShareContent;
import com.umeng.socialize.utils.DeviceConfig;
import com.umeng.socialize.utils.Dummy;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UMLinkedInHandler extends UMSSOHandler {
    private static final String TAG = UMLinkedInHandler.class.getSimpleName();
    private static final String PACKAGE_NAME = "com.linkedin.android";
    private Scope mScope;
    private LISessionManager mLiSessionManager;
    private LinkedInPreferences mLinkedInPreferences;
    private Activity mActivity;
    private static final String mShareUrl = "https://api.linkedin.com/v1/people/~/shares";
    private static final String mBasicProfileUrl = "https://api.linkedin.com/v1/people/~:(id,first-name,last-name,maiden-name,formatted-name,phonetic-first-name,phonetic-last-name,formatted-phonetic-name,headline,location,industry,current-share,num-connections,num-connections-capped,summary,specialties,positions,picture-url,picture-urls::(original),site-standard-profile-request,api-standard-profile-request)";
    private static APIHelper mApiHelper;


    private void uploadAuthData(Bundle data) throws SocializeException {
        //do nothing
    }

    /**
     * Scope value 1 selects the full profile; 0 and any other value fall back to the basic
     * profile. Share permission is always requested.
     */
    private static Scope buildScope(int iLinkedInScope) {
        if (iLinkedInScope == 0) {
            return Scope.build(Scope.R_BASICPROFILE, Scope.W_SHARE);
        } else if (iLinkedInScope == 1) {
            return Scope.build(Scope.R_FULLPROFILE, Scope.W_SHARE);
        } else {
            return Scope.build(Scope.R_BASICPROFILE, Scope.W_SHARE);
        }
    }

    public boolean isSupportAuth() {
        return true;
    }

    @Override
    public void onCreate(Context context, PlatformConfig.Platform configPlatform) {
        super.onCreate(context, configPlatform);
        mLiSessionManager = LISessionManager.getInstance(context);
        // Static field: every onCreate replaces it, so all instances use the helper from the
        // latest context.
        mApiHelper = APIHelper.getInstance(context);
        mScope = buildScope(Config.LinkedInProfileScope);
        // The preferences file is named after the platform, so delete() clears only this
        // platform's stored token.
        mLinkedInPreferences = new LinkedInPreferences(context, configPlatform.getName().toString());
    }

    @Override
    public void getPlatformInfo(final Activity act, final UMAuthListener listener) {
        super.getPlatformInfo(act, listener);
        if (mLiSessionManager.getSession().isValid()) {
            mApiHelper.getRequest(act, mBasicProfileUrl, new ApiListener() {
                @Override
                public void onApiSuccess(ApiResponse result) {
                    Map<String, String> data = new HashMap<>();
                    data.put("response", result.getResponseDataAsString());
                    Log.d("api_re", result.getResponseDataAsString());
                    listener.onComplete(SHARE_MEDIA.LINKEDIN, 0, data);
                }

                @Override
                public void onApiError(LIApiError error) {
                    listener.onError(SHARE_MEDIA.LINKEDIN, 2, new Throwable(error.getMessage()));
                }
            });
        }
    }

    @Override
    public void authorize(final Activity act, final UMAuthListener listener) {
        super.authorize(act, listener);
        mActivity = act;
        // The interactive LinkedIn login runs only when the stored token is empty or past its
        // expiry. Otherwise the stored token is handed to the session manager without any UI.
        if (!mLinkedInPreferences.isValidSession()) {
            Log.d("linkedin", "auth without token");
            mLiSessionManager.init(act, mScope, new AuthListener() {
                @Override
                public void onAuthSuccess() {
                    // The session is read once here, before posting. The main-thread runnable
                    // below reads it again for the persisted bundle.
                    final HashMap data = parseData(mLiSessionManager.getSession());

                    // The token is saved before the listener hears of success, so a caller that
                    // checks the session in onComplete sees it stored.
                    QueuedWork.runInMain(new Runnable() {
                        @Override
                        public void run() {
                            Bundle bundle = new Bundle();
                            // These literal keys must match LinkedInPreferences'
                            // access_token/expires_in keys, or the next authorize cannot restore
                            // the session.
                            bundle.putString("access_token", mLiSessionManager.getSession().getAccessToken().getValue());
                            // getExpiresOn() is stored under "expires_in", and
                            // LinkedInPreferences.isValidSession compares it directly with
                            // currentTimeMillis. It must therefore stay an absolute time.
                            bundle.putLong("expires_in", mLiSessionManager.getSession().getAccessToken().getExpiresOn());
                            mLinkedInPreferences.setAuthData(bundle);
                            mLinkedInPreferences.commit();
                            listener.onComplete(SHARE_MEDIA.LINKEDIN, 0, data);
                        }
                    });
                }

                @Override
                public void onAuthError(LIAuthError error) {
                    listener.onError(SHARE_MEDIA.LINKEDIN, 0, new Throwable(error.toString()));
                }
            }, true);
        } else {
            Log.d("linkedin", "auth with token");
            Bundle bundle = mLinkedInPreferences.getAuthData();
            // Restores the session manager from the saved token so later API calls such as
            // getPlatformInfo find a valid session.
            mLiSessionManager.init(new AccessToken(bundle.getString("access_token"), bundle.getLong("expires_in")));
        }
    }

    /**
     * parse token data from session .
     */
    private HashMap parseData(LISession session) {
        HashMap<String, String> data = new HashMap<>();
        data.put("access_token", session.getAccessToken().getValue());
        data.put("expire_on", String.valueOf(session.getAccessToken().getExpiresOn()));
        return data;
    }


    @Override
    public void deleteAuth(Context context, final UMAuthListener listener) {
        super.deleteAuth(context, listener);
        // Clears both the live session and the persisted token, so the next authorize starts a
        // fresh login.
        mLiSessionManager.clearSession();
        mLinkedInPreferences.delete();
        Log.d("linkedin", "delete auth");
    }

    public boolean share(Activity activity, ShareContent shareconfig, UMShareListener listener) {
        mActivity = activity;
        listener = (UMShareListener) Dummy.get(UMShareListener.class, listener);
        // Sharing requires the LinkedIn app to be installed, although the post itself goes through
        // the API helper.
        if (!isInstall(activity, getConfig())) {
            listener.onError(getConfig().getName(), new Throwable("no client"));
            return false;
        }
        return shareTo(activity, new LinkedInShareContent(shareconfig), listener);
    }

    private boolean isInstall(Context mContext, PlatformConfig.Platform platform) {
        if (!DeviceConfig.isAppInstalled(PACKAGE_NAME, mContext)) {
            StringBuilder msb = new StringBuilder();
            msb.append(
                    "请安装" + ResContainer.getString(mContext, platform.getName().toSnsPlatform().mShowWord) + "客户端");
            Log.v(msb.toString());
            if (Config.IsToastTip) {
                Toast.makeText(mContext, msb, Toast.LENGTH_LONG).show();
            }
            return false;
        } else {
            return true;
        }
    }

    public boolean isInstall(Context mContext) {
        return isInstall(mContext, getConfig());
    }

    public boolean shareTo(Activity activity, LinkedInShareContent shareConfig, final UMShareListener listener) {
        String title = shareConfig.getTitle();
        String comment = shareConfig.getText();
        String dis = shareConfig.getDisciption();
        String image = null;
        if (shareConfig.getImage() != null) {
            image = shareConfig.getImage().asUrlImage();
        }
        String webUrl = shareConfig.getTargeturl();
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObjectContent = new JSONObject();
        try {
            // org.json drops a key whose value is null, so absent title, text, description, URL or
            // image are left out of the payload rather than sent as null.
            jsonObject.put("comment", comment);
            jsonObjectContent.put("title", title);
            jsonObjectContent.put("description", dis);
            jsonObjectContent.put("submitted-url", webUrl);
            jsonObjectContent.put("submitted-image-url", image);
            if (title + dis + webUrl + image != null) {
                jsonObject.put("content", jsonObjectContent);
            }
            JSONObject jsonObjectCode = new JSONObject();
            // 0 posts to anyone and 1 to connections only. Any other value leaves "visibility" as
            // an empty object.
            if (Config.LinkedInShareCode == 0) {
                jsonObjectCode.put("code", "anyone");
            } else if (Config.LinkedInShareCode == 1) {
                jsonObjectCode.put("code", "connections-only");
            }

            jsonObject.put("visibility", jsonObjectCode);
            Log.d("LinkedIn", jsonObject.toString());
        } catch (JSONException e) {
            Log.e("error", e.getMessage());
        }
        mApiHelper.postRequest(activity, mShareUrl, jsonObject, new ApiListener() {
            @Override
            public void onApiSuccess(ApiResponse result) {
                Log.d("share linkedin", "success");
                listener.onResult(SHARE_MEDIA.LINKEDIN);
            }

            @Override
            public void onApiError(LIApiError error) {
                Log.d("share linkedin", "fail");
                listener.onError(SHARE_MEDIA.LINKEDIN, new Throwable(error.getMessage()));
            }
        });
        // The share outcome arrives later through the listener callbacks, not through this return
        // value.
        return false;
    }

    public int getRequestCode() {
        return 0xe58;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // mActivity is whichever activity last called authorize or share. The login result is
        // forwarded with it.
        mLiSessionManager.onActivityResult(mActivity, requestCode, resultCode, data);
    }

}
