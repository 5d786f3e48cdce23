/*
 * Implements LinkedIn login, profile lookup and sharing by driving the LinkedIn session manager
 * and its REST helper. onCreate must run before anything else: it sets up the session manager, the
 * API helper, the permission scope and a preferences store, and it loads a stored token back into
 * the session. authorize checks that the LinkedIn app is installed and starts the session
 * manager's auth flow; on success it saves the token and expiry to preferences and reports a token
 * map. getPlatformInfo authorizes first, then fetches the profile on a background thread and
 * flattens the JSON into a string map. Sharing passes through share's install check and the
 * superclass, then sendShareRequest and shareTo, which build a JSON post with comment, content and
 * visibility and send it to the shares endpoint.
 */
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
import com.umeng.socialize.linkin.AccessToken;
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
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.utils.DeviceConfig;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.SLog;
import com.umeng.socialize.utils.SocializeUtils;
import com.umeng.socialize.utils.UmengText;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 领英第三方登录、分享的Handler
 * linkedin oauth
 */
public class UMLinkedInHandler extends UMAPIShareHandler {

    protected String VERSION = "7.1.9";

    /**
     * Checked by isInstall, and passed to the market opener when the app is missing.
     */
    private static final String PACKAGE_NAME = "com.linkedin.android";


    /**
     * Set in onCreate; its session holds the live access token that authorize, parseData and
     * deleteAuth read or clear.
     */
    private LISessionManager mLiSessionManager;
    /**
     * Built once in onCreate from the share config and passed to the session manager on every
     * authorize.
     */
    private Scope mScope;
    /**
     * Static, so every instance shares it, and each onCreate replaces it; used for the profile GET
     * and the share POST.
     */
    private static APIHelper mApiHelper;
    /**
     * Persists the token and TTL under the platform name; isAuthorize and parseJson read it, and
     * the delete methods clear it.
     */
    private LinkedInPreferences mLinkedInPreferences;

    private static final String TAG = UMLinkedInHandler.class.getSimpleName();
    /**
     * Field selector for the profile GET; parseJson maps the returned JSON keys such as firstName,
     * formattedName and pictureUrl.
     */
    private static final String mBasicProfileUrl = "https://api.linkedin.com/v1/people/~:(id,first-name," +
            "last-name,maiden-name,formatted-name,phonetic-first-name," +
            "phonetic-last-name,formatted-phonetic-name,headline,location," +
            "industry,current-share,num-connections,num-connections-capped," +
            "summary,specialties,positions,picture-url," +
            "picture-urls::(original),site-standard-profile-request," +
            "api-standard-profile-request)";
    /**
     * Target of the POST built in shareTo.
     */
    private static final String mShareUrl = "https://api.linkedin.com/v1/people/~/shares";


    // Check Permission Scope
    private static Scope buildScope(boolean isBaseProfile) {
        // Both scopes include share write permission; only the profile read level differs.
        if (isBaseProfile) {
            return Scope.build(Scope.R_BASICPROFILE, Scope.W_SHARE);
        } else {
            return Scope.build(Scope.R_FULLPROFILE, Scope.W_SHARE);
        }
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    /**
     * 是否认证过
     *
     * @return
     */
    @Override
    public boolean isAuthorize() {
        // Judged only from the stored session in preferences, not from the live session manager.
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
    public void onCreate(Context context, PlatformConfig.Platform config) {
        super.onCreate(context, config);
        mLiSessionManager = LISessionManager.getInstance(context);
        mApiHelper = APIHelper.getInstance(context);
        // profile scope is taken from the share config
        mScope = buildScope(getShareConfig().isLinkedInProfileBase());
        // Preferences are keyed by the platform name, so the stored data belongs to this platform.
        mLinkedInPreferences = new LinkedInPreferences(context, config.getName().toString());
        // After a restart the session starts from the stored token.
        if (mLinkedInPreferences.isValidSession()) {
            // Loading the stored token into the session manager lets API calls run without a new
            // login.
            mLiSessionManager.init(new AccessToken(mLinkedInPreferences.getAccessToken(), mLinkedInPreferences.getmTTL()));
        }
    }

    @Override
    public String getUID() {
        // No user id is tracked here, so this always returns null.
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
        // The result is forwarded to the session manager only while the weak-referenced activity
        // is alive and not finishing.
        if (mWeakAct.get() != null && !mWeakAct.get().isFinishing()) {
            mLiSessionManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void getPlatformInfo(final UMAuthListener listener) {

        // authorize is always called first, so the profile request starts only after the auth
        // callback reports success.
        authorize(new UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int type, Map<String, String> info) {

                QueuedWork.runInBack(new Runnable() {

                    @Override
                    public void run() {
                        // If the activity is gone by then, no request is made and the listener
                        // gets no callback.
                        if (mWeakAct.get() != null && !mWeakAct.get().isFinishing()) {
                            mApiHelper.getRequest((Context) mWeakAct.get(), mBasicProfileUrl, new ApiListener() {
                                @Override
                                public void onApiSuccess(ApiResponse apiResponse) {
                                    // Success is reported with type 0, while errors and cancel in
                                    // this method use type 2.
                                    listener.onComplete(SHARE_MEDIA.LINKEDIN, 0, parseJson(apiResponse.getResponseDataAsJson()));
                                }

                                @Override
                                public void onApiError(LIApiError error) {
                                    // The message joins the profile-failure text with the API
                                    // error's own message.
                                    listener.onError(SHARE_MEDIA.LINKEDIN, 2, new Throwable(UmengErrorCode.RequestForUserProfileFailed.getMessage() + error.getMessage()));
                                }
                            });

                        }
                    }
                }, false);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int type, Throwable t) {
                listener.onError(SHARE_MEDIA.LINKEDIN, 2, t);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int type) {
                listener.onCancel(SHARE_MEDIA.LINKEDIN, 2);
            }
        });
    }

    /**
     * parse data from response
     * first_name
     * last_name
     * screen_name
     * headline
     * uid
     * profile_image_url
     */

    private static final String FORMATTEDNAME = "formattedName";
    /**
     * Keys read from the profile JSON; CODE also serves as the visibility key in shareTo.
     */
    private static final String HEADLINE = "headline";
    private static final String LOCATION = "location";
    private static final String PICTUREURL = "pictureUrl";
    private static final String POSITIONS = "positions";
    private static final String CODE = "code";

    /**
     * Output keys for the flattened location object.
     */
    private static final String LOCATION_COUNTRY_CODE = "location_country_code";
    private static final String LOCATION_NAME = "location_name";

    /**
     * Builds the profile map. optString yields "" for absent keys, so the basic keys are always
     * present. Country code and location name are added only when a location object exists.
     * Example: {"firstName":"A","location":{"name":"X"}} gives first_name=A, last_name="",
     * location_name=X, and no location_country_code.
     */
    private Map<String, String> parseJson(JSONObject jo) {
        Map<String, String> infoMap = new HashMap<String, String>();
        infoMap.put("first_name", jo.optString("firstName"));
        infoMap.put("last_name", jo.optString("lastName"));
        infoMap.put("middle_name", jo.optString("maidenName"));
        infoMap.put("screen_name", jo.optString(FORMATTEDNAME));
        infoMap.put("name", jo.optString(FORMATTEDNAME));
        infoMap.put("headline", jo.optString(HEADLINE));
        infoMap.put("uid", jo.optString("id"));
        JSONObject location = jo.optJSONObject(LOCATION);
        if (location != null) {
            JSONObject countryJo = location.optJSONObject("country");
            if (countryJo != null) {
                infoMap.put(LOCATION_COUNTRY_CODE, countryJo.optString(CODE));
            }
            infoMap.put(LOCATION_NAME, location.optString("name"));
        }
        infoMap.put("profile_image_url", jo.optString(PICTUREURL));
        infoMap.put("iconurl", jo.optString(PICTUREURL));
        // Positions are kept as a raw JSON string rather than flattened.
        if (jo.optJSONObject(POSITIONS) != null) {
            infoMap.put(POSITIONS, jo.optJSONObject(POSITIONS).toString());
        }

        // The stored token and TTL are appended, so the map also carries login data.
        if (mLinkedInPreferences != null) {
            infoMap.put("accessToken", mLinkedInPreferences.getAccessToken());
            infoMap.put("expiration", mLinkedInPreferences.getmTTL() + "");
        }

        return infoMap;
    }

    @Override
    public String getSDKVersion() {
        return "";
    }

    @Override
    public void authorize(final UMAuthListener listener) {
        // app not installed: open app market and report the error
        if (!isInstall(getConfig())) {
            // A failure to open the market is only logged; the not-installed error is still
            // reported below.
            try {
                SocializeUtils.openApplicationMarket((Context) mWeakAct.get(), PACKAGE_NAME);
            } catch (Exception e) {
                SLog.error(e);
            }

            QueuedWork.runInMain(new Runnable() {
                @Override
                public void run() {
                    // Reported on the main thread with type 0 and the configured platform name.
                    listener.onError(getConfig().getName(), 0, new Throwable(UmengErrorCode.NotInstall.getMessage()));
                }
            });
            return;
        }


        // If the activity is gone, the auth flow is not started and the listener gets no callback.
        if (mWeakAct.get() != null && !mWeakAct.get().isFinishing()) {
            mLiSessionManager.init((Activity) mWeakAct.get(), mScope, new AuthListener() {
                @Override
                public void onAuthSuccess() {
                    // The token map is built on the callback's thread before the work moves to the
                    // main thread.
                    final HashMap map = parseData(mLiSessionManager.getSession());
                    QueuedWork.runInMain(new Runnable() {
                        @Override
                        public void run() {
                            // The token is saved and committed before onComplete, so isAuthorize
                            // already returns true when the listener runs.
                            Bundle bundle = new Bundle();
                            bundle.putString("access_token", mLiSessionManager.getSession().getAccessToken().getValue());
                            bundle.putLong("expires_in", mLiSessionManager.getSession().getAccessToken().getExpiresOn());
                            mLinkedInPreferences.setAuthData(bundle);
                            mLinkedInPreferences.commit();
                            listener.onComplete(SHARE_MEDIA.LINKEDIN, 0, map);
                        }
                    });
                }

                @Override
                public void onAuthError(final LIAuthError error) {
                    QueuedWork.runInMain(new Runnable() {
                        @Override
                        public void run() {
                            // The error text joins the auth-failure message with the LinkedIn
                            // error's string form.
                            listener.onError(SHARE_MEDIA.LINKEDIN, 0, new Throwable(UmengErrorCode.AuthorizeFailed.getMessage() + error.toString()));
                        }
                    });
                }
            });
        }
    }

    /**
     * The same token and expiry are stored under two key pairs, access_token/expire_on and
     * accessToken/expiration.
     */
    private HashMap parseData(LISession session) {
        HashMap<String, String> infoMap = new HashMap<String, String>();
        infoMap.put("access_token", session.getAccessToken().getValue());
        infoMap.put("expire_on", String.valueOf(session.getAccessToken().getExpiresOn()));
        infoMap.put("accessToken", session.getAccessToken().getValue());
        infoMap.put("expiration", String.valueOf(session.getAccessToken().getExpiresOn()));
        return infoMap;
    }

    @Override
    public void deleteAuth(final UMAuthListener listener) {
        // Clears both the live session and the stored data, then reports completion with type 1
        // and a null map.
        mLiSessionManager.clearSession();
        mLinkedInPreferences.delete();
        QueuedWork.runInMain(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(SHARE_MEDIA.LINKEDIN, 1, null);
            }
        });
    }

    @Override
    public boolean share(ShareContent config, final UMShareListener listener) {
        // app not installed: open app market and report the error
        if (!isInstall(getConfig())) {
            try {
                SocializeUtils.openApplicationMarket((Context) mWeakAct.get(), PACKAGE_NAME);
            } catch (Exception e) {
                SLog.error(e);

            }
            QueuedWork.runInMain(new Runnable() {
                @Override
                public void run() {
                    // Share errors use the listener's two-argument form with the configured
                    // platform name.
                    listener.onError(getConfig().getName(), new Throwable(UmengErrorCode.NotInstall.getMessage()));
                }
            });

            // Returns false without reaching the superclass, so no share request is made.
            return false;
        }

        return super.share(config, listener);
    }

    @Override
    public void sendShareRequest(ShareContent config, UMShareListener listener) {
        // Wraps the generic content so shareTo can read text, media and style in LinkedIn form.
        shareTo(new LinkedInShareContent(config), listener);
    }

    /**
     * On a missing app, builds a message from the platform's display-word resource, logs it, and
     * shows a toast only when Config.IsToastTip is set.
     */
    private boolean isInstall(PlatformConfig.Platform platform) {
        boolean value = DeviceConfig.isAppInstalled(PACKAGE_NAME, getContext());
        if (!value) {
            StringBuilder msb = new StringBuilder();
            msb.append("请安装").append(ResContainer.getString(getContext(), platform.getName().toSnsPlatform().mShowWord)).append("客户端");
            Log.v(msb.toString());
            if (Config.IsToastTip) {
                Toast.makeText(getContext(),
                        msb, Toast.LENGTH_LONG).show();
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean isInstall() {
        return isInstall(getConfig());
    }

    /**
     * Gathers comment, subject, description, url and image, letting later media override earlier.
     * A video's url replaces a music url, which replaces the base media url. A thumbnail replaces
     * the main image, and music or video titles and descriptions apply only when non-empty.
     */
    public boolean shareTo(final LinkedInShareContent config, final UMShareListener listener) {
        String subject = "";
        String comment = config.getText();
        String description = config.getDisciption();
        String url = "";
        String image = null;
        int mStyle = config.getmStyle();
        // image
        if (config.getImage() != null) {
            // Only URL images are accepted; a local image is reported as an illegal data type and
            // the method returns false.
            if (!config.getImage().isUrlMedia()) {
                QueuedWork.runInMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(SHARE_MEDIA.LINKEDIN, new Throwable(UmengErrorCode.ShareDataTypeIllegal.getMessage() + UmengText.supportStyle(true, "netimg")));
                    }
                });
                return false;
            }

            image = config.getImage().asUrlImage();
        }

        // For style values 16, 4 or 8, the base media object supplies the url and title.
        if (mStyle == 16 || mStyle == 4 || mStyle == 8) {
            url = config.getBaseMediaObject().toUrl();
            subject = config.getBaseMediaObject().getTitle();
        }

        if (config.getMusic() != null) {
            url = config.getMusic().toUrl();
            if (config.getMusic().getThumbImage() != null) {
                image = config.getMusic().getThumbImage().asUrlImage();
            }
            if (!TextUtils.isEmpty(config.getMusic().getDescription())) {
                description = config.getMusic().getDescription();
            }
            if (!TextUtils.isEmpty(config.getMusic().getTitle())) {
                subject = config.getMusic().getTitle();
            }
        }

        if (config.getVideo() != null) {
            url = config.getVideo().toUrl();
            if (config.getVideo().getThumbImage() != null) {
                image = config.getVideo().getThumbImage().asUrlImage();
            }
            if (!TextUtils.isEmpty(config.getVideo().getDescription())) {
                description = config.getVideo().getDescription();
            }
            if (!TextUtils.isEmpty(config.getVideo().getTitle())) {
                subject = config.getVideo().getTitle();
            }
        }
        JSONObject postJo = new JSONObject();
        JSONObject childJo = new JSONObject();
        try {

            postJo.put("comment", comment);
            childJo.put("title", subject);
            childJo.put("description", description);
            childJo.put("submitted-url", url);
            childJo.put("submitted-image-url", image);
            // Content is attached only when a url or an image exists. With an image but no url,
            // the image URL becomes submitted-url. Example: text alone posts only comment and
            // visibility.
            if (!TextUtils.isEmpty(url)) {
                postJo.put("content", childJo);
            }
            if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(image)) {
                childJo.put("submitted-url", image);
                postJo.put("content", childJo);
            }

            JSONObject codeJo = new JSONObject();
            // The share config decides between visibility to anyone and connections only.
            if (getShareConfig().isLinkedInShareToAnyone()) {
                codeJo.put(CODE, "anyone");
            } else {
                codeJo.put(CODE, "connections-only");
            }
            postJo.put("visibility", codeJo);
        } catch (final JSONException e) {
            QueuedWork.runInMain(new Runnable() {
                @Override
                public void run() {
                    listener.onError(SHARE_MEDIA.LINKEDIN, new Throwable(UmengErrorCode.ShareFailed.getMessage() + e.getMessage()));
                }
            });
        }


        // The POST is sent only while the activity is alive; otherwise the listener gets no
        // callback.
        if (mWeakAct.get() != null && !mWeakAct.get().isFinishing()) {
            mApiHelper.postRequest((Context) mWeakAct.get(), mShareUrl, postJo, new ApiListener() {
                @Override
                public void onApiSuccess(ApiResponse apiResponse) {
                    listener.onResult(SHARE_MEDIA.LINKEDIN);
                }

                @Override
                public void onApiError(LIApiError liApiError) {
                    String errormessage = "";
                    // The API's error-response message is preferred over the general exception
                    // message.
                    if (liApiError.getApiErrorResponse() != null) {
                        errormessage = liApiError.getApiErrorResponse().getMessage();
                    } else {
                        errormessage = liApiError.getMessage();
                    }
                    listener.onError(SHARE_MEDIA.LINKEDIN, new Throwable(UmengErrorCode.ShareFailed.getMessage() + errormessage));
                }
            });

        }

        // The outcome is delivered through the listener callbacks; the return value does not
        // report it.
        return false;
    }

    @Override
    public int getRequestCode() {
        // Fixed request code this handler reports for activity results.
        return 3672;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public Bundle getEditable(ShareContent config) {
        // Builds the bundle for the share editor. "pic" holds the image file path, or the marker
        // "music", "video" or "web", and "at" and "location" are always false.
        Bundle bundle = new Bundle();
        LinkedInShareContent linkedInShareContent = new LinkedInShareContent(config);
        bundle.putString("media", SHARE_MEDIA.LINKEDIN.toString());
        bundle.putString("txt", config.mText);
        if (config.mMedia != null && config.mMedia instanceof UMImage) {
            // If the image cannot be turned into a file, no "pic" key is set, so getResult will
            // later drop the media.
            File file = ((UMImage) config.mMedia).asFileImage();
            if (file != null) {
                bundle.putString("pic", file.getAbsolutePath());
            }
        } else if (config.mMedia != null && config.mMedia instanceof UMusic) {
            bundle.putString("pic", "music");
            bundle.putString("txt", config.mText);
            bundle.putString("title", ((UMusic) config.mMedia).getTitle());
        } else if (config.mMedia != null && config.mMedia instanceof UMVideo){
            bundle.putString("pic", "video");
            bundle.putString("title", ((UMVideo) config.mMedia).getTitle());
        } else if (config.mMedia != null && config.mMedia instanceof UMWeb){
            bundle.putString("pic", "web");
            bundle.putString("title", linkedInShareContent.getBaseMediaObject().getTitle());
        }

        bundle.putBoolean("at", false);
        bundle.putBoolean("location", false);

        return bundle;
    }

    @Override
    public ShareContent getResult(ShareContent config, Bundle bundle) {
        // The edited text always replaces the content text; a null "txt" leaves mText null.
        config.mText = bundle.getString("txt");

        // A missing "pic" key removes the media. Example: an image whose file could not be written
        // ends up shared as text only.
        if (bundle.getString("pic") == null) {
            config.mMedia = null;
        }
        return config;
    }

    @Override
    public void deleteAuth() {
        // Unlike the listener overload, this clears only the stored preferences and leaves the
        // session manager's session in place.
        if (mLinkedInPreferences != null) {
            mLinkedInPreferences.delete();
        }
    }
}
