/*
 * Bridges the framework's login and share calls to the IWWAPI client for this platform. onCreate
 * reads the platform config and creates the one static IWWAPI only when appId, schema and agentId
 * are all set. Until that happens, isInstall is false, and authorize and share stop there. A
 * successful login response moves to onAuthCallback on a background thread. That method exchanges
 * the corp credentials for an access token, trades the token and login code for a user id, stores
 * them through WXWorkPreferences and posts the result back with QueuedWork.runInMain.
 */
package com.umeng.socialize.handler;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.IWWAPIEventHandler;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWAuthMessage;
import com.tencent.wework.api.model.WWMediaMessage;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.StringName;
import com.umeng.socialize.bean.UmengErrorCode;
import com.umeng.socialize.common.QueuedWork;
import com.umeng.socialize.media.WXWorkShareContent;
import com.umeng.socialize.net.WXWorkNetUtils;
import com.umeng.socialize.utils.DeviceConfig;
import com.umeng.socialize.utils.SLog;
import com.umeng.socialize.utils.UmengText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UMWXWorkHandler extends UMSSOHandler {

    private static final String TAG = "UMWXWorkHandler";
    /**
     * Holds the last listener given to authorize or setAuthListener. onAuthCallback reads this
     * field, not authorize's parameter, so a later authorize call redirects a pending result;
     * release sets it to null.
     */
    private UMAuthListener authListener;

    /**
     * appid
     */
    private String appId;

    private String secret;

    /**
     * initComplete and initLock guard the static iwwapi so it is created and registered at most
     * once, even when several handler instances run onCreate; the first caller's context and
     * schema are the ones used.
     */
    private static boolean initComplete = false;
    private static Object initLock = new Object();

    private String agentId;
    private String fileProvider;

    /**
     * Shared by all instances and null until initSdk runs; isInstall checks for null, which keeps
     * authorize and share from using a missing client.
     */
    private static IWWAPI iwwapi;
    private PlatformConfig.APPIDPlatform config;
    private String schema;
    private UMShareListener shareListener;
    /**
     * Reported to the share listener in shareTo; authorize and share refresh it from
     * config.getName() first.
     */
    private SHARE_MEDIA platfrom = SHARE_MEDIA.WXWORK;
    private WXWorkPreferences wxworkPreferences;
    private Context appContext;
    private String appName;

    /**
     * Returned by both getVersion and getSDKVersion.
     */
    private String VERSION_2 = "2.0.0";

    {
        // Copied once when the handler is built and attached to every shared message, so a later
        // change to Config.appName does not reach an existing handler.
        appName = Config.appName;
    }


    /**
     * Runs under initLock so concurrent onCreate calls cannot create two clients; registerApp uses
     * the config schema, the same value later placed in auth requests.
     */
    private static void initSdk(Context context, PlatformConfig.APPIDPlatform platform) {
        synchronized (initLock) {
            if (!initComplete) {
                iwwapi = WWAPIFactory.createWWAPI(context);
                iwwapi.registerApp(platform.schema);
                initComplete = true;
            }
        }
    }

    @Override
    public void onCreate(Context context, PlatformConfig.Platform platform) {
        super.onCreate(context, platform);
        // The application context is the one handed to the preferences, the SDK client and the
        // share content.
        appContext = context.getApplicationContext();
        // Stored auth data lives in the preferences file built from "wxwork" plus the suffix
        // WXWorkPreferences appends.
        wxworkPreferences = new WXWorkPreferences(appContext, "wxwork");
        // When the platform is null the method only logs: every field stays null, initSdk is
        // skipped, and later auth and share calls end at the isInstall check.
        config = (PlatformConfig.APPIDPlatform) platform;
        if (config == null) {
            Log.e(TAG, "--->>> PlatformConfig of wxwork is null.");
        } else {
            // Without a file provider, shareTo always passes false for the file-provider flag of
            // the media message.
            if (TextUtils.isEmpty(config.getFileProvider())) {
                SLog.E(UmengText.WXWORK.WXWORK_FILE_PROVIDER_ERROR);
            } else {
                fileProvider = config.getFileProvider();
            }
            appId = config.appId;
            secret = config.appkey;
            agentId = config.agentId;
            schema = config.schema;

            // All three ids go into auth requests and shared messages; if any one is empty the
            // client is never created.
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(schema) && (!TextUtils.isEmpty(agentId))) {
                initSdk(appContext, config);
            }

        }
    }


    @Override
    public String getVersion() {
        return VERSION_2;
    }

    private void runInMainThread(Runnable runnable) {
        QueuedWork.runInMain(runnable);
    }


    @Override
    public void setAuthListener(UMAuthListener listener) {
        super.setAuthListener(listener);
        authListener = listener;
    }

    @Override
    public boolean isHasAuthListener() {
        return authListener != null;
    }

    /**
     * Needs the client from onCreate. Without it, the method posts NotInstall to the main thread
     * and returns without sending. With it, the method sends an auth request, and the errCode in
     * the response chooses cancel, error or the token exchange.
     */
    @Override
    public void authorize(final UMAuthListener listener) {
        if (config != null) {
            platfrom = config.getName();
        }
        this.authListener = listener;
        if (!isInstall()) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Uses the fixed SHARE_MEDIA.WXWORK and action code 0, as the other auth
                    // replies in this method do.
                    getAuthListener(listener).onError(SHARE_MEDIA.WXWORK, 0, new Throwable(UmengErrorCode.NotInstall.getMessage()));
                }
            };
            runInMainThread(runnable);
            return;
        }

        // Schema, appId and agentId come straight from the platform config; the state value is a
        // fixed string.
        WWAuthMessage.Req req = new WWAuthMessage.Req();
        req.sch = schema;
        req.appId = appId;
        req.agentId = agentId;
        req.state = "umeng_state";


//======== 发送企业微信授权请求 =========================
        iwwapi.sendMessage(req, new IWWAPIEventHandler() {
            // A response that is not a WWAuthMessage.Resp, or that has any other errCode, is
            // dropped and no listener hears of it. Cancel and error are reported on whichever
            // thread the SDK calls this from; they are not posted.
            public void handleResp(final BaseMessage resp) {
                if (resp instanceof WWAuthMessage.Resp) {
                    WWAuthMessage.Resp rsp = (WWAuthMessage.Resp) resp;
                    // errCode: 1 = cancelled, 2 = failed, 0 = success
                    if (rsp.errCode == 1) {
                        getAuthListener(listener).onCancel(SHARE_MEDIA.WXWORK, 0);
                    } else if (rsp.errCode == 2) {
                        getAuthListener(listener).onError(SHARE_MEDIA.WXWORK, 0, new Throwable("登录失败"));
                    } else if (rsp.errCode == 0) {

                        // Success moves to a background task because onAuthCallback makes blocking
                        // network requests.
                        QueuedWork.runInBack(new Runnable() {
                            @Override
                            public void run() {
                                onAuthCallback((WWAuthMessage.Resp) resp);
                            }
                        }, true);

                    }
                }

            }
        });

    }


    /**
     * True whenever a non-empty user id is stored; no expiry is checked.
     */
    @Override
    public boolean isAuthorize() {
        return wxworkPreferences.isAuth();
    }


    /**
     * Writes a bundle of auth fields into the preferences, and does nothing before onCreate has
     * created them.
     */
    private void setBundle(Bundle bundle) {
        if (wxworkPreferences != null) {
            wxworkPreferences.setBundle(bundle).commit();
        }
    }

    /**
     * These keys must match the ones WXWorkPreferences.setBundle reads: access_token, code and
     * UserId.
     */
    private void saveAuthData(String mAccessToken, String mCode, String mUserId) {
        Bundle bd = new Bundle();
        bd.putString("access_token", mAccessToken);
        bd.putString("code", mCode);
        bd.putString("UserId", mUserId);
        setBundle(bd);
    }


    /**
     * False both when the client was never created and when the app is missing, so authorize and
     * share treat missing configuration as "not installed".
     */
    public boolean isInstall() {
        return iwwapi != null && iwwapi.isWWAppInstalled();
    }

    /**
     * api 回调
     *
     */
    private void onAuthCallback(WWAuthMessage.Resp resp) {

        // Runs on a background thread. If a user id is already stored, it reports that id without
        // any request. Otherwise it makes two blocking calls: gettoken with appId as corpid and
        // secret as corpsecret, then getuserinfo with the token and the login code. Each failure
        // ends in a single onError posted to the main thread, followed by a return.
        String code = resp.code;
        String token = null;


        if (!isAuthValid()) {

            String api = "https://qyapi.weixin.qq.com/cgi-bin/gettoken?corpid=" + appId + "&corpsecret=" + secret;

            String response = WXWorkNetUtils.request(api);

            // An empty body means the token request failed; every failure in this method uses
            // action code 2.
            if (TextUtils.isEmpty(response)) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        getAuthListener(authListener).onError(SHARE_MEDIA.WXWORK, 2, new Throwable(UmengErrorCode.RequestForUserProfileFailed.getMessage()));
                    }
                };
                runInMainThread(runnable);
                return;
            }
            try {
                JSONObject data = new JSONObject(response);
                String errmsg = null;
                // An errcode of 0 supplies the token. A non-zero errcode with a non-empty errmsg
                // is reported as it stands. A reply with no errcode, or a non-zero errcode and an
                // empty errmsg, leaves token null, and the check below reports it.
                if (data.has("errcode")) {
                    long result = data.optLong("errcode");
                    if (result == 0) {
                        if (data.has("access_token")) {
                            token = data.optString("access_token");

                        }
                    } else {
                        errmsg = data.optString("errmsg");
                        if (!TextUtils.isEmpty(errmsg)) {
                            final String finalErrmsg = errmsg;
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    getAuthListener(authListener).onError(SHARE_MEDIA.WXWORK, 2, new Throwable(finalErrmsg));
                                }
                            };
                            runInMainThread(runnable);
                            return;
                        }

                    }
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged; token stays null, so the following check reports
                // the failure.
                SLog.error(e);
            }


            // Catches every path that produced no token, and a response that had no code. Example:
            // {"errcode":0} with no access_token ends here.
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(code)) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        getAuthListener(authListener).onError(SHARE_MEDIA.WXWORK, 2, new Throwable(UmengErrorCode.RequestForUserProfileFailed.getMessage()));
                    }
                };
                runInMainThread(runnable);
                return;
            }

            // Final copies so the main-thread runnable can save them together with the user id.
            final String tokenTW = token;
            final String codeTW = code;
            final String api1 = "https://qyapi.weixin.qq.com/cgi-bin/user/getuserinfo?access_token=" + token + "&code=" + code;
            response = WXWorkNetUtils.request(api1);
            if (TextUtils.isEmpty(response)) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        getAuthListener(authListener).onError(SHARE_MEDIA.WXWORK, 2, new Throwable(UmengErrorCode.RequestForUserProfileFailed.getMessage()));
                    }
                };
                runInMainThread(runnable);
                return;
            }

            try {
                JSONObject data = new JSONObject(response);

                // A reply containing UserId counts as success. Saving the token, code and id and
                // returning the id under "UserId" both happen on the main thread, so isAuthorize
                // turns true only once that runnable runs.
                if (data.has("UserId")) {
                    final String userId = data.optString("UserId");
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            Map<String, String> result = new HashMap<>();
                            result.put("UserId", userId);
                            saveAuthData(tokenTW, codeTW, userId);
                            getAuthListener(authListener).onComplete(SHARE_MEDIA.WXWORK, 2, result);
                        }
                    };
                    runInMainThread(runnable);
                    return;

                } else if (data.has("errmsg")) {
                    // An errmsg is reported only when it is non-empty; an empty one falls through
                    // to the generic failure below.
                    final String errmsg = data.optString("errmsg");
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            getAuthListener(authListener).onError(SHARE_MEDIA.WXWORK, 2, new Throwable(errmsg));
                        }
                    };
                    if (!TextUtils.isEmpty(errmsg)) {
                        runInMainThread(runnable);
                        return;
                    }
                }
            } catch (JSONException e) {
                SLog.error(e);
            }
            // Neither a user id nor an error message, or no JSON at all: the profile request failed.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    getAuthListener(authListener).onError(SHARE_MEDIA.WXWORK, 2, new Throwable(UmengErrorCode.RequestForUserProfileFailed.getMessage()));
                }
            };
            runInMainThread(runnable);
        } else {

            // Cached path: isAuthValid only checks for a stored user id, so that id is returned
            // without contacting the server and no new token is fetched.
            final String userId = wxworkPreferences.getUserId();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    Map<String, String> result = new HashMap<>();
                    result.put("UserId", userId);
                    getAuthListener(authListener).onComplete(SHARE_MEDIA.WXWORK, 2, result);
                }
            };
            runInMainThread(runnable);
        }

    }

    @Override
    public String getSDKVersion() {
        return VERSION_2;
    }


    /**
     * Clears storage on the calling thread, then posts completion with action code 1 and a null
     * map; the server is not contacted.
     */
    @Override
    public void deleteAuth(final UMAuthListener listener) {
        wxworkPreferencesDelete();
        QueuedWork.runInMain(new Runnable() {
            @Override
            public void run() {
                getAuthListener(listener).onComplete(SHARE_MEDIA.WXWORK, 1, null);
            }
        });
    }

    @Override
    public boolean isSupportAuth() {
        return true;
    }

    @Override
    public int getRequestCode() {
        return 10086;
    }

    /**
     * Returns the stored user id when one exists. Otherwise it runs authorize with a relay
     * listener that forwards each outcome to the caller's listener, so the caller gets the same
     * map onAuthCallback builds.
     */
    @Override
    public void getPlatformInfo(final UMAuthListener listener) {
        if (wxworkPreferences.isAuth()) {
            final String uniqueId = wxworkPreferences.getUserId();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    Map<String, String> result = new HashMap<>();
                    result.put("UserId", uniqueId);
                    getAuthListener(listener).onComplete(SHARE_MEDIA.WXWORK, 2, result);
                }
            };
            runInMainThread(runnable);
        } else {
            // authorize stores this relay in authListener, so onAuthCallback's results reach the
            // caller through it.
            this.authorize(new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                    getAuthListener(listener).onComplete(share_media, i, map);

                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                    getAuthListener(listener).onError(share_media, i, throwable);

                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {
                    getAuthListener(listener).onCancel(share_media, i);

                }
            });
        }
    }


    @Override
    public String getGender(Object map) {
        return StringName.male;
    }


    /**
     * Returns false after posting NotInstall when the client is missing; otherwise it wraps the
     * content and returns what shareTo returns.
     */
    @Override
    public boolean share(ShareContent shareContent, final UMShareListener listener) {
        if (config != null) {
            platfrom = config.getName();
        }

        this.shareListener = listener;
        if (!isInstall()) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    getShareListener(listener).onError(SHARE_MEDIA.WXWORK, new Throwable(UmengErrorCode.NotInstall.getMessage()));
                }
            };
            runInMainThread(runnable);

            return false;
        }


        WXWorkShareContent mContent = new WXWorkShareContent(shareContent);

        // mShareConfig comes from the base class; when it is present, its compress listener is
        // handed to the content wrapper.
        if (mShareConfig != null) {
            mContent.setCompressListener(mShareConfig.getCompressListener());
        }

        return shareTo(mContent);

    }

    @Override
    public boolean isSupport() {
        return true;
    }


    /**
     * Builds the media message, stamps it with this app's package, name, appId and agentId, and
     * sends it without waiting for a reply. The listener's onResult is posted right after the
     * send, with no word from the other app, and the method always returns true.
     */
    private boolean shareTo(WXWorkShareContent mContent) {
        // The flag is true only on Android N or newer with a configured file provider, since
        // checkVersionValid returns true; only then may the content use fileProvider for files.
        WWMediaMessage msg = mContent.getWWMediaMessage(appContext,checkVersionValid() && checkAndroidNotBelowN() && !TextUtils.isEmpty(fileProvider),fileProvider);
        msg.appPkg = DeviceConfig.getPackageName(appContext);
        msg.appName = appName;
        msg.appId = appId;
        msg.agentId = agentId;

        iwwapi.sendMessage(msg);

        QueuedWork.runInMain(new Runnable() {
            @Override
            public void run() {
                getShareListener(shareListener).onResult(platfrom);
            }
        });
        return true;
    }

    public IWWAPI getWWApi() {
        return iwwapi;
    }



    /**
     * Delegates to WXWorkPreferences.isAuthValid, which is the same stored-user-id check as
     * isAuth; returns false before onCreate.
     */
    private boolean isAuthValid() {

        if (wxworkPreferences != null) {
            return wxworkPreferences.isAuthValid();
        }
        return false;
    }

    private void wxworkPreferencesDelete() {
        if (wxworkPreferences != null) {
            wxworkPreferences.delete();
        }
    }

    /**
     * Only the auth listener is cleared; shareListener keeps its value.
     */
    @Override
    public void release() {
        super.release();
        authListener = null;
    }

    public boolean checkVersionValid() {
        return true;
    }

    public boolean checkAndroidNotBelowN() {
        // Build.VERSION_CODES.N is API level 24.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }
}
