/*
 * Keeps Douyin's token, open id and expiry time in fields mirrored in the preferences file name +
 * "full": the constructor loads them, setBundle replaces all three in memory, and commit writes
 * them back.
 */
package com.umeng.socialize.handler;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

/** Douyin's stored authorization: the token, the user's open id and when the token expires. */
public class DouyinPreferences {
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_OPENID = "open_id";
    private static final String KEY_EXPIRES_AT = "expires_at";
    private final SharedPreferences sharedPreferences;
    private String mAccessToken;
    private String mOpenid;
    private long mExpiresAt;

    public DouyinPreferences(Context context, String name) {
        sharedPreferences = context.getSharedPreferences(name + "full", Context.MODE_PRIVATE);
        mAccessToken = sharedPreferences.getString(KEY_ACCESS_TOKEN, null);
        mOpenid = sharedPreferences.getString(KEY_OPENID, null);
        // A missing expiry loads as 0, which isAuthValid treats as already expired.
        mExpiresAt = sharedPreferences.getLong(KEY_EXPIRES_AT, 0);
    }

    /** Takes the token answer's "access_token", "open_id" and "expires_in" (seconds). */
    public DouyinPreferences setBundle(Bundle bundle) {
        mAccessToken = bundle.getString("access_token");
        mOpenid = bundle.getString("open_id");
        String expiresIn = bundle.getString("expires_in");
        // "7200" gives now plus 7,200,000 ms; an empty or absent expires_in gives 0, so such a
        // token is authorized but never valid.
        mExpiresAt = TextUtils.isEmpty(expiresIn) ? 0 : System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        return this;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getmOpenid() {
        return mOpenid;
    }

    public boolean isAuth() {
        return !TextUtils.isEmpty(mAccessToken) && !TextUtils.isEmpty(mOpenid);
    }

    /** Authorized, with a token that has not expired. */
    public boolean isAuthValid() {
        return isAuth() && mExpiresAt > System.currentTimeMillis();
    }

    public void delete() {
        // The fields are reset too, so isAuth is false at once without reloading.
        sharedPreferences.edit().clear().commit();
        mAccessToken = null;
        mOpenid = null;
        mExpiresAt = 0;
    }

    public void commit() {
        // All three keys are written each time, so a commit after setBundle overwrites whatever
        // the file held.
        sharedPreferences.edit().putString(KEY_ACCESS_TOKEN, mAccessToken).putString(KEY_OPENID, mOpenid)
                .putLong(KEY_EXPIRES_AT, mExpiresAt).commit();
    }
}
