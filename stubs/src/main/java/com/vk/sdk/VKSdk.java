/* Stand-in for the VK SDK: the served one lacks the called members; only those are here. */
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vk.sdk.api.VKError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Signs in through the VK app: login asks it for a token (request code REQUEST_CODE), and
 * onActivityResult reads its reply (extras "access_token", "user_id", "secret", "email",
 * "expires_in", and the user's "profile" as JSON, or "error"). The token is kept until logout.
 */
public class VKSdk {
    public static final int REQUEST_CODE = 10485;
    static final String PACKAGE = "com.vkontakte.android";
    static final List<VKAccessTokenTracker> trackers = new CopyOnWriteArrayList<>();
    private static SharedPreferences store;
    private static int appId;

    public static void initialize(Context context, int vkAppId) {
        store = context.getSharedPreferences("vk_sdk", Context.MODE_PRIVATE);
        appId = vkAppId;
    }

    /**
     * A stored token counts as signed in until logout, whatever its expiresIn says, while the SDK
     * treats an expired token as signed out.
     */
    public static boolean isLoggedIn() {
        return getAccessToken() != null;
    }

    public static VKAccessToken getAccessToken() {
        if (store == null || TextUtils.isEmpty(store.getString("access_token", null))) {
            return null;
        }
        VKAccessToken token = new VKAccessToken();
        token.accessToken = store.getString("access_token", null);
        token.userId = store.getString("user_id", null);
        token.secret = store.getString("secret", null);
        token.email = store.getString("email", null);
        token.expiresIn = store.getInt("expires_in", 0);
        return token;
    }

    /** The signed-in user's profile, as the VK app gave it. */
    public static String getProfile() {
        return store == null ? null : store.getString("profile", null);
    }

    /** Without the VK app, the SDK's own VKServiceActivity answers (a failed login). */
    public static void login(Activity activity, String... scope) {
        Intent intent = new Intent("com.vkontakte.android.action.SDK_AUTH").setPackage(PACKAGE);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(activity, VKServiceActivity.class);
        }
        activity.startActivityForResult(intent.putExtra("client_id", appId).putExtra("scope", TextUtils.join(",", scope)),
                REQUEST_CODE);
    }

    public static void logout() {
        VKAccessToken old = getAccessToken();
        store.edit().clear().commit();
        for (VKAccessTokenTracker tracker : trackers) {
            tracker.onVKAccessTokenChanged(old, null);
        }
    }

    /** Reads the VK app's reply; false when the result is not VK's. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra("access_token") == null) {
            callback.onError(new VKError(data == null ? "cancelled" : String.valueOf(data.getStringExtra("error"))));
            return true;
        }
        VKAccessToken old = getAccessToken();
        store.edit().putString("access_token", data.getStringExtra("access_token"))
                .putString("user_id", data.getStringExtra("user_id")).putString("secret", data.getStringExtra("secret"))
                .putString("email", data.getStringExtra("email")).putInt("expires_in", data.getIntExtra("expires_in", 0))
                .putString("profile", data.getStringExtra("profile")).commit();
        for (VKAccessTokenTracker tracker : trackers) {
            tracker.onVKAccessTokenChanged(old, getAccessToken());
        }
        callback.onResult(getAccessToken());
        return true;
    }
}
