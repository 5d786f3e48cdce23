/*
 * Connects the share SDK to Dropbox. onCreate builds a Dropbox session from the app credentials
 * plus any token kept in DropSharePreference. share uploads an image or file, and getPlatformInfo
 * reads account details. When no token is stored, both methods call authorize and rerun themselves
 * on a background thread once the token arrives. authorize starts OAuth2 in the current activity,
 * and onActivityResult finishes it, saves the token and reports to the listener that authorize
 * stored, so authorize must run first.
 */
package com.umeng.socialize.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.ProgressListener;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.UmengErrorCode;
import com.umeng.socialize.common.QueuedWork;
import com.umeng.socialize.media.DropSharePreference;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class UMDropBoxHandler extends UMSSOHandler {
    /**
     * Built once in onCreate; its session carries the token used by uploads and account queries.
     */
    private DropboxAPI<AndroidAuthSession> mApi;
    /**
     * Set by each authorize call and read by onActivityResult, so a newer authorize replaces the
     * earlier listener.
     */
    private UMAuthListener authListener;
    DropSharePreference dropSharePreference;
    private DropboxAPI.UploadRequest mRequest;
    PlatformConfig.APPIDPlatform config;
    private String VERSION = "6.2.3";


    @Override
    public void onCreate(Context context, PlatformConfig.Platform p) {
        super.onCreate(context, p);
        // The platform config must be an APPIDPlatform, because appId and appkey are read from it
        // below.
        this.config = (PlatformConfig.APPIDPlatform) p;
        Log.e("6.2.3umeng_tool----dropbox:"+VERSION);
        // The preferences file is named after the lowercased platform name, so the saved token
        // survives restarts.
        this.dropSharePreference = new DropSharePreference(context.getApplicationContext(), p.getName().toString().toLowerCase());
        AppKeyPair appKeys = new AppKeyPair(this.config.appId, this.config.appkey);
        AndroidAuthSession session = new AndroidAuthSession(appKeys);
        String key = this.dropSharePreference.getmAccesskey();
        String secret = this.dropSharePreference.getmAccesssecret();
        // A token is loaded only when both stored values are non-empty; otherwise the session
        // starts without one and the first share or profile call triggers authorize.
        if (this.dropSharePreference.isAuthorized()) {
            // tokens saved after OAuth2 login are marked with the "oauth2:" key
            if (key.equals("oauth2:")) {
                session.setOAuth2AccessToken(secret);
            } else {
                // Any other key is treated as a key/secret pair and set as an AccessTokenPair.
                session.setAccessTokenPair(new AccessTokenPair(key, secret));
            }
        }
        this.mApi = new DropboxAPI<AndroidAuthSession>(session);
    }

    public boolean isAuthorize() {
        return this.dropSharePreference.isAuthorized();
    }

    /**
     * Returns true on every path; the outcome reaches the caller only through listener. The upload
     * runs synchronously on the calling thread.
     */
    public boolean share(final ShareContent content, final UMShareListener listener) {
        if (this.dropSharePreference.isAuthorized()) {
            // An image takes priority over content.file. Its file's absolute local path is also
            // used as the Dropbox path, and the request overwrites, so sharing the same local file
            // again replaces the earlier upload.
            if (content.mMedia != null && content.mMedia instanceof UMImage) {
                UMImage umimage = (UMImage) content.mMedia;
                try {
                    FileInputStream fileInputStream = new FileInputStream(umimage.asFileImage());
                    this.mRequest = this.mApi.putFileOverwriteRequest(umimage.asFileImage().getAbsolutePath(), fileInputStream, umimage.asFileImage().length(), new ProgressListener() {
                        @Override
                        public long progressInterval() {
                            // Asks for progress every 500 ms, but onProgress does nothing with it.
                            return 500;
                        }

                        @Override
                        public void onProgress(long bytes, long total) {
                        }
                    });

                    if (this.mRequest != null) {
                        this.mRequest.upload();
                        listener.onResult(SHARE_MEDIA.DROPBOX);
                    }
                } catch (FileNotFoundException e) {
                    listener.onError(SHARE_MEDIA.DROPBOX, new Throwable(UmengErrorCode.ShareFailed + e.getMessage()));
                } catch (DropboxException e) {
                    listener.onError(SHARE_MEDIA.DROPBOX, new Throwable(UmengErrorCode.ShareFailed + e.getMessage()));
                }
                return true;
            } else if (content.file == null) {
                listener.onError(SHARE_MEDIA.DROPBOX, new Throwable(UmengErrorCode.ShareDataTypeIllegal + "dropbox只支持图片分享"));
                return true;
            } else {
                File file = content.file;
                try {
                    FileInputStream fileInputStream = new FileInputStream(file);
                    this.mRequest = this.mApi.putFileOverwriteRequest(file.getAbsolutePath(), fileInputStream, file.length(), new ProgressListener() {
                        @Override
                        public long progressInterval() {
                            return 500;
                        }

                        @Override
                        public void onProgress(long bytes, long total) {
                        }
                    });
                    if (this.mRequest != null) {
                        this.mRequest.upload();
                        listener.onResult(SHARE_MEDIA.DROPBOX);
                        return true;
                    }
                } catch (FileNotFoundException e2) {
                    listener.onError(SHARE_MEDIA.DROPBOX, new Throwable(UmengErrorCode.ShareFailed + e2.getMessage()));
                } catch (DropboxException e3) {
                    listener.onError(SHARE_MEDIA.DROPBOX, new Throwable(UmengErrorCode.ShareFailed + e3.getMessage()));
                }
                return true;
            }
        } else {
            // Once authorization completes, share runs again and now finds the saved token, so it
            // uploads instead of authorizing again.
            authorize(new UMAuthListener() {
                @Override
                public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> info) {
                    // The upload is a network request, so the retry runs on a background thread.
                    QueuedWork.runInBack(new Runnable() {
                        @Override
                        public void run() {
                            UMDropBoxHandler.this.share(content, listener);
                        }
                    });
                }

                @Override
                public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                    listener.onError(platform, t);
                }

                @Override
                public void onCancel(SHARE_MEDIA platform, int action) {
                    listener.onCancel(platform);
                }
            });
            return true;
        }
    }

    /**
     * requestCode and resultCode are ignored; success is judged only from the session state left
     * by startOAuth2Authentication.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.mApi != null) {
            AndroidAuthSession mAndroidAuthSession = this.mApi.getSession();
            if (mAndroidAuthSession.authenticationSuccessful()) {
                try {
                    // Stores the returned token in the session and throws IllegalStateException if
                    // it cannot, which is reported as an authorization failure.
                    mAndroidAuthSession.finishAuthentication();
                    String accesssecret = mAndroidAuthSession.getOAuth2AccessToken();
                    if (accesssecret != null) {
                        // Saved with the "oauth2:" key so that onCreate restores it as an OAuth2
                        // token on the next launch. A null token is not saved, but the result map
                        // still gets it.
                        this.dropSharePreference.setmAccesskey("oauth2:").setmAccesssecret(accesssecret).commit();
                    }
                    Map<String, String> res = new HashMap<>();
                    res.put("access_secret", accesssecret);
                    // Action code 0 marks authorization here, while deleteAuth reports 1 and
                    // getPlatformInfo reports 2.
                    this.authListener.onComplete(SHARE_MEDIA.DROPBOX, 0, res);
                } catch (IllegalStateException e) {
                    this.authListener.onError(SHARE_MEDIA.DROPBOX, 0, new Throwable(UmengErrorCode.AuthorizeFailed + e.getMessage()));
                }
            } else if (this.authListener != null) {
                this.authListener.onError(SHARE_MEDIA.DROPBOX, 0, new Throwable(UmengErrorCode.AuthorizeFailed + ""));
            }
        }
    }

    public void authorize(UMAuthListener l) {
        this.authListener = l;
        // Needs the activity held by mWeakAct to be an Activity; the result comes back through
        // onActivityResult.
        this.mApi.getSession().startOAuth2Authentication((Activity) mWeakAct.get());
    }

    public boolean isSupportAuth() {
        return true;
    }

    public void deleteAuth(final UMAuthListener listener) {
        // Clears only the stored token; the session in mApi is untouched, but isAuthorized now
        // returns false, so the next share or profile call authorizes again.
        this.dropSharePreference.delete();
        // Completion is posted to the main thread.
        QueuedWork.runInMain(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(SHARE_MEDIA.DROPBOX, 1, null);
            }
        });
    }

    public void getPlatformInfo(final UMAuthListener listener) {
        // Authorizes first when no token is stored, then retries in the background with the same
        // listener.
        if (!this.dropSharePreference.isAuthorized() || this.mApi == null) {
            authorize(new UMAuthListener() {
                @Override
                public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> info) {
                    QueuedWork.runInBack(new Runnable() {
                        @Override
                        public void run() {
                            UMDropBoxHandler.this.getPlatformInfo(listener);
                        }
                    });
                }

                @Override
                public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                    listener.onError(platform, action, t);
                }

                @Override
                public void onCancel(SHARE_MEDIA platform, int action) {
                    listener.onCancel(platform, action);
                }
            });
            return;
        }
        // Each accountInfo() call is a separate request made on the calling thread, and any one
        // can throw DropboxException.
        final Map<String, String> res = new HashMap<>();
        try {
            res.put("screen_name", this.mApi.accountInfo().displayName);
            res.put(NAME, this.mApi.accountInfo().displayName);
            res.put("country", this.mApi.accountInfo().country);
            res.put("email", this.mApi.accountInfo().email);
            // KEY_ACCESS_KEY holds "access_secret", so the token appears under both that key and
            // ACCESSTOKEN.
            res.put(DropSharePreference.KEY_ACCESS_KEY, this.dropSharePreference.getmAccesssecret());
            res.put(ACCESSTOKEN, this.dropSharePreference.getmAccesssecret());
            QueuedWork.runInMain(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(SHARE_MEDIA.DROPBOX, 2, res);
                }
            });
        } catch (DropboxException e) {
            // Failure is reported on the calling thread, whereas success is posted to the main
            // thread.
            listener.onError(SHARE_MEDIA.DROPBOX, 2, new Throwable(UmengErrorCode.RequestForUserProfileFailed + e.getMessage()));
        }
    }

    public int getRequestCode() {
        return 67209;
    }
}
