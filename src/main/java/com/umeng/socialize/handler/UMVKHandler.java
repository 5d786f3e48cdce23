/*
 * Connects the share framework to the VK Android SDK for login, profile lookup, posting and
 * logout. onCreate must run first: it stores the app-id config, restarts an access-token tracker
 * and initializes VKSdk with the app id parsed as an integer. authorize stores a VKCallback in
 * authListener and starts VKSdk.login; the login result comes back through onActivityResult, which
 * passes that callback to VKSdk.onActivityResult. share shows a VK share dialog built by getDialog
 * when VKSdk reports a login, otherwise it logs in first and then calls itself again.
 * getPlatformInfo chains a login with a users.get profile request.
 */
package com.umeng.socialize.handler;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.UmengErrorCode;
import com.umeng.socialize.common.QueuedWork;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.utils.Log;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKAccessTokenTracker;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.api.photo.VKImageParameters;
import com.vk.sdk.api.photo.VKUploadImage;
import com.vk.sdk.dialogs.VKShareDialog;
import com.vk.sdk.dialogs.VKShareDialogBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UMVKHandler extends UMSSOHandler {

    /**
     * Only used in the log line written by onCreate.
     */
    protected String VERSION = "6.2.3";
    /**
     * Permission scopes requested on every VKSdk.login call made by authorize.
     */
    private static final String[] sMyScope = new String[]{"friends", "wall", "photos", "nohttps", "messages", "docs"};
    /**
     * Null until authorize runs; onActivityResult hands it to VKSdk, so a login result arriving
     * before any authorize call has no callback to reach.
     */
    private VKCallback<VKAccessToken> authListener;
    /**
     * Kept in a field because getDialog has no listener parameter of this type and reports
     * unsupported media through it.
     */
    private UMShareListener shareListener;
    /**
     * Set in onCreate by a cast, so a platform object that is not an APPIDPlatform throws
     * ClassCastException there.
     */
    private PlatformConfig.APPIDPlatform config;
    private VKAccessTokenTracker vkAccessTokenTracker;


    @Override
    public void onCreate(Context context, PlatformConfig.Platform p) {
        super.onCreate(context, p);

        // onCreate runs again for each call: the tracker of the last run stops first.
        if (vkAccessTokenTracker != null) {
            vkAccessTokenTracker.stopTracking();
        }
        // The change callback is empty, so this tracker reacts to nothing on token changes.
        vkAccessTokenTracker = new VKAccessTokenTracker() {
            @Override
            public void onVKAccessTokenChanged(VKAccessToken oldToken, VKAccessToken newToken) {
            }
        };

        config = (PlatformConfig.APPIDPlatform) p;

        Log.e("6.2.3" + "umeng_tool" + "----" + p.getName() + " version:" + VERSION);

        vkAccessTokenTracker.startTracking();
        // Integer.valueOf throws NumberFormatException when appId is not a decimal integer. The
        // SDK is given the application context rather than the context passed in.
        VKSdk.initialize(context.getApplicationContext(),
                Integer.valueOf(config.appId));

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean share(final ShareContent info, final UMShareListener listener) {

        // Stored before getDialog runs, because getDialog reads this field when the media type is
        // unsupported.
        shareListener = listener;

        if (VKSdk.isLoggedIn()) {
            VKShareDialogBuilder dialog = getDialog(info, new VKShareDialog.VKShareDialogListener() {
                @Override
                public void onVkShareComplete(int postId) {
                    listener.onResult(SHARE_MEDIA.VKONTAKTE);
                }

                @Override
                public void onVkShareCancel() {
                    listener.onCancel(SHARE_MEDIA.VKONTAKTE);
                }

                @Override
                public void onVkShareError(VKError error) {
                    listener.onError(SHARE_MEDIA.VKONTAKTE, new Throwable(UmengErrorCode.ShareFailed + error.errorMessage));
                }
            });
            // An unsupported type was reported through shareListener and opens no dialog.
            if (dialog != null) {
                // The weak Activity reference must still hold an Activity; the platform fragment
                // manager used here needs API level 11, which the TargetApi annotation covers.
                dialog.show(((Activity) mWeakAct.get()).getFragmentManager(), "umengshare");
            }
        } else {
            // Not logged in: login runs first and, on success, share is called again with the same
            // content and listener. That call takes the dialog branch once VKSdk reports a login.
            authorize(new UMAuthListener() {
                @Override
                public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                    share(info, listener);
                }

                @Override
                public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                    listener.onError(SHARE_MEDIA.VKONTAKTE, t);

                }

                @Override
                public void onCancel(SHARE_MEDIA platform, int action) {
                    listener.onCancel(SHARE_MEDIA.VKONTAKTE);

                }
            });
        }
        // Returns true on every path, even when no dialog was shown; the real outcome only reaches
        // the listener.
        return true;
    }


    @Override
    public void authorize(final UMAuthListener listener) {

        // 授权成功后走这个
        authListener = new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken res) {
                Map<String, String> value = parseAuthData(res);
                // Action code 0 marks an authorize result. The callback has only result and error
                // paths, so the listener's onCancel is never called from here.
                listener.onComplete(SHARE_MEDIA.VKONTAKTE, 0, value);

            }

            @Override
            public void onError(VKError error) {
                // The VK error message is appended to the ShareFailed code to form the Throwable
                // text.
                listener.onError(SHARE_MEDIA.VKONTAKTE, 0, new Throwable(UmengErrorCode.ShareFailed + error.errorMessage));

            }
        };

        // Nothing is returned here; the outcome reaches authListener later through
        // onActivityResult.
        VKSdk.login((Activity) mWeakAct.get(), sMyScope);

    }


    /**
     * Copies the token fields into a flat string map. The token and the expiry each go under two
     * keys, a literal one and the base class constant. For example, an expiresIn of 86400 becomes
     * "86400" under both "expires_in" and EXPIRATION. A missing email is stored as a null value,
     * which HashMap accepts.
     */
    private Map<String, String> parseAuthData(VKAccessToken result) {

        Map<String, String> map = new HashMap<>();

        map.put(UID, result.userId);
        map.put("access_token", result.accessToken);
        map.put(ACCESSTOKEN, result.accessToken);
        map.put("access_secret", result.secret);
        map.put("email", result.email);
        map.put("expires_in", result.expiresIn + "");
        map.put(EXPIRATION, result.expiresIn + "");


        return map;
    }


    private void getinfo(final UMAuthListener listener) {
        // Builds a users.get request naming every profile field to fetch; it runs on the token
        // VKSdk already holds, so a login must come first.
        VKRequest vkRequest = VKApi.users().get(VKParameters.from("fields", "id,first_name,last_name,sex,bdate,city,country,photo_50,photo_100,photo_200_orig,"
                + "photo_200,photo_400_orig,photo_max,photo_max_orig,online,online_mobile,lists,domain,has_mobile,contacts,connections,site,education,universities,schools,"
                + "can_post,can_see_all_posts,can_see_audio,can_write_private_message,status,last_seen,common_count,relation,relatives,counters"));

        vkRequest.secure = true;
        vkRequest.useSystemLanguage = false;
        // The outcome is delivered asynchronously to the listener with action code 2.
        vkRequest.executeWithListener(new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                // 将数据 response.json 字段解析出来 返回给listener
                Map<String, String> value = new HashMap<>();

                // The profile is the first element of the "response" array. If the array or
                // element is missing, onComplete still fires, with an empty map.
                JSONArray array = response.json.optJSONArray("response");
                if (array != null) {
                    JSONObject object = array.optJSONObject(0);
                    if (object != null) {
                        // optInt yields 0 for a missing field, so a missing id is stored as "0".
                        value.put(UID, object.optInt("id") + "");
                        value.put("first_name", object.optString("first_name"));
                        value.put("last_name", object.optString("last_name"));
                        value.put("sex", object.optInt("sex") + "");
                        // The numeric sex code is stored raw and also mapped by getGender; for
                        // example, sex 2 stores "2" and getGender("2").
                        value.put(GENDER, getGender(object.optInt("sex") + ""));
                        value.put("domain", object.optString("domain"));
                        value.put("profile_image_url", object.optString("photo_max"));
                        // photo_max serves as both the profile image URL and the ICON value.
                        value.put(ICON, object.optString("photo_max"));

                        JSONObject cityobj = object.optJSONObject("city");
                        if (cityobj != null) {
                            value.put("city", cityobj.optString("title"));
                        }
                        JSONObject countryobj = object.optJSONObject("country");
                        if (countryobj != null) {
                            value.put("country", countryobj.optString("title"));
                        }

                        // Token fields and the raw JSON are added only while VKSdk still holds a
                        // token; otherwise the map carries just the profile fields.
                        if (VKSdk.getAccessToken() != null) {
                            value.put("access_token", VKSdk.getAccessToken().accessToken);
                            value.put(ACCESSTOKEN, VKSdk.getAccessToken().accessToken);
                            value.put("access_secret", VKSdk.getAccessToken().secret);
                            value.put("email", VKSdk.getAccessToken().email);
                            value.put("expires_in", VKSdk.getAccessToken().expiresIn + "");
                            value.put(EXPIRATION, VKSdk.getAccessToken().expiresIn + "");
                            value.put("json", response.json.toString());

                        }

                    }
                }

                listener.onComplete(SHARE_MEDIA.VKONTAKTE, 2, value);
            }

            @Override
            public void onError(VKError error) {
                // 错误处理
                listener.onError(SHARE_MEDIA.VKONTAKTE, 2, null);

            }
        });
    }


    @Override
    public void getPlatformInfo(final UMAuthListener listener) {

        // 将授权请求和请求用户信息结合在一块儿
        authorize(new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // The login data is dropped; getinfo reads the token from VKSdk itself and reports
                // its own result to the caller's listener.
                getinfo(listener);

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

    }

    @Override
    public boolean isAuthorize() {
        // 验证是否授权:  返回true 说明已经授权，不再请求授权；否则重新请求授权
        return VKSdk.isLoggedIn();

    }


    /**
     * 删除授权信息
     */
    public void deleteAuth(final UMAuthListener listener) {

        // Logout runs on the calling thread; the completion callback, with action code 1 and no
        // data, is then posted to the main thread.
        VKSdk.logout();
        QueuedWork.runInMain(new Runnable() {
            @Override
            public void run() {
                // 调用回调接口
                listener.onComplete(SHARE_MEDIA.VKONTAKTE, 1, null);

            }
        });

    }

    @Override
    public  boolean isSupportAuth(){
        // VK login is always offered as an authorization option.
        return true ;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 授权回调
        if (!VKSdk.onActivityResult(requestCode, resultCode, data, authListener)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public int getRequestCode() {
        // Fixed request code reported to the framework for this platform.
        return 10485;
    }


    /**
     * Picks dialog content in order of precedence. A non-empty target URL wins: it gives the share
     * text plus a titled link, with an image only when the media is a UMImage. Music and video
     * attached this way get no thumbnail. Without a URL, music or video uses its own description,
     * title and toUrl link, plus its thumbnail when present. A plain image uses the share text. No
     * URL and no media gives text only. Every image is uploaded as PNG.
     */
    private VKShareDialogBuilder getDialog(ShareContent shareMedia, VKShareDialog.VKShareDialogListener listener) {
        if (!TextUtils.isEmpty(shareMedia.mTargetUrl)) {
            if (shareMedia.mMedia != null && shareMedia.mMedia instanceof UMImage) {
                UMImage img = (UMImage) shareMedia.mMedia;
                return new VKShareDialogBuilder().setText(shareMedia.mText).setAttachmentLink(shareMedia.mTitle, shareMedia.mTargetUrl).setAttachmentImages(new VKUploadImage[]{
                        new VKUploadImage(img.asBitmap(), VKImageParameters.pngImage())
                }).setShareDialogListener(listener);
            } else {
                return new VKShareDialogBuilder().setText(shareMedia.mText).setAttachmentLink(shareMedia.mTitle, shareMedia.mTargetUrl).setShareDialogListener(listener);
            }
        } else if (shareMedia.mMedia != null) {
            // For example, an empty target URL with a UMusic that has a thumbnail gives the
            // description as text, a (title, toUrl) link and one PNG image.
            if (shareMedia.mMedia instanceof UMusic) {
                UMusic music = (UMusic) shareMedia.mMedia;
                if (music.getThumbImage() != null) {
                    UMImage img = music.getThumbImage();
                    return new VKShareDialogBuilder().setText(music.getDescription())
                            .setAttachmentLink(music.getTitle(), music.toUrl())
                            .setAttachmentImages(new VKUploadImage[]{
                                    new VKUploadImage(img.asBitmap(), VKImageParameters.pngImage())
                            }).setShareDialogListener(listener);
                } else {
                    return new VKShareDialogBuilder().setText(music.getDescription())
                            .setAttachmentLink(music.getTitle(), music.toUrl())
                            .setShareDialogListener(listener);
                }
            } else if (shareMedia.mMedia instanceof UMVideo) {
                UMVideo video = (UMVideo) shareMedia.mMedia;
                if (video.getThumbImage() != null) {
                    UMImage img = video.getThumbImage();
                    return new VKShareDialogBuilder().setText(video.getDescription())
                            .setAttachmentLink(video.getTitle(), video.toUrl())
                            .setAttachmentImages(new VKUploadImage[]{
                                    new VKUploadImage(img.asBitmap(), VKImageParameters.pngImage())
                            }).setShareDialogListener(listener);
                } else {
                    return new VKShareDialogBuilder().setText(video.getDescription())
                            .setAttachmentLink(video.getTitle(), video.toUrl())
                            .setShareDialogListener(listener);
                }

            } else if (shareMedia.mMedia instanceof UMImage) {
                UMImage img = (UMImage) shareMedia.mMedia;
                return new VKShareDialogBuilder().setText(shareMedia.mText)
                        .setAttachmentImages(new VKUploadImage[]{
                                new VKUploadImage(img.asBitmap(), VKImageParameters.pngImage())
                        }).setShareDialogListener(listener);
            } else {
                // Unsupported media is reported here as ShareDataTypeIllegal, and the null
                // returned below makes share skip the dialog.
                shareListener.onError(SHARE_MEDIA.VKONTAKTE, new Throwable(UmengErrorCode.ShareDataTypeIllegal + "不支持该分享类型"));
            }
            return null;
        } else {
            return new VKShareDialogBuilder().setText(shareMedia.mText).setShareDialogListener(listener);
        }
    }


}
