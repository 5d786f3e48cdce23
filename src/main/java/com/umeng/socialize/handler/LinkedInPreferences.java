/*
 * Caches an access token and its expiry time in a private SharedPreferences file named by the
 * platform, and loads both when constructed. setAuthData changes only the in-memory copy; commit
 * writes it out, delete wipes the fields and the file, and isValidSession checks the token against
 * the clock.
 */
package com.umeng.socialize.handler;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.socialize.utils.Log;

public class LinkedInPreferences {
    private static final String KEY_UID = "uid";
    private static final String KEY_USER_NAME = "userName";
    public static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_ACCESS_KEY = "access_key";
    private static final String KEY_ACCESS_SECRET = "access_secret";
    public static final String KEY_SSO_TTL = "expires_in";
    /**
     * Both TTL keys hold "expires_in", so the SSO value and the stored value share one entry.
     */
    private static final String KEY_TTL = "expires_in";
    private long mTTL = 0;
    private String mAccessToken = null;

    private SharedPreferences sharedPreferences = null;

    public LinkedInPreferences(Context context, String platform) {
        sharedPreferences = context.getSharedPreferences(platform, Context.MODE_PRIVATE);
        mAccessToken = sharedPreferences.getString(KEY_ACCESS_TOKEN, null);
        mTTL = sharedPreferences.getLong(KEY_TTL, 0);
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public LinkedInPreferences setAuthData(Bundle data) {
        mAccessToken = data.getString(KEY_ACCESS_TOKEN);
        // A missing expiry gives 0, which isValidSession treats as expired.
        mTTL = data.getLong(KEY_TTL, 0);
        return this;
    }

    public long getmTTL() {
        return mTTL;
    }

    public Bundle getAuthData() {
        Bundle data = new Bundle();
        data.putString(KEY_ACCESS_TOKEN, mAccessToken);
        data.putLong(KEY_TTL, mTTL);
        return data;
    }

    public void commit() {
        sharedPreferences.edit()
                .putString(KEY_ACCESS_TOKEN, mAccessToken)
                .putLong(KEY_TTL, mTTL)
                .commit();
        Log.i("save auth succeed");
    }

    public void delete() {
        mAccessToken = null;
        mTTL = 0;
        // clear() removes every key in this platform's file, not only the two written by commit.
        sharedPreferences.edit()
                .clear()
                .commit();
    }

    public boolean isValidSession() {
        // mTTL is compared with epoch milliseconds, so it must be an absolute time; a relative
        // 3600 would already count as past.
        if (TextUtils.isEmpty(getAccessToken()) || System.currentTimeMillis() > mTTL) {
            return false;
        } else {
            return true;
        }
    }


}
