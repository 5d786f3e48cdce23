/*
 * Keeps a platform's sign-in data as a string map mirrored in preferences named after the
 * platform: the constructor loads it, setAuthData changes it only in memory, and commit writes it;
 * the checks read the map, so they see uncommitted data too.
 */
package com.umeng.socialize.handler;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The stored authorization of a platform that signs in through OauthDialog: the sign-in's data
 * ("uid", "access_token", "expires_in" in seconds, ...), kept in preferences named after it.
 */
public class DoubanPreferences {
    private static final String KEY_EXPIRES_AT = "expires_at";
    private final SharedPreferences sharedPreferences;
    private Map<String, String> mData = new HashMap<>();

    public DoubanPreferences(Context context, String platform) {
        sharedPreferences = context.getSharedPreferences(platform, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
            // Values stored as other types are loaded as their text.
            mData.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    public Map<String, String> getAuthData() {
        // A copy, so callers cannot change the held data; null rather than an empty map when the
        // uid or token is missing.
        return isAuthorized() ? new HashMap<>(mData) : null;
    }

    /** Keeps the data, with the time "expires_in" ends; commit() stores it. */
    public DoubanPreferences setAuthData(Map<String, String> data) {
        // The whole map is replaced, so an expires_at from earlier data is dropped as well.
        mData = new HashMap<>(data);
        String expiresIn = data.get("expires_in");
        // Only a plain digit string gets an expiry: "3600" stores now plus 3,600,000 ms, while ""
        // or "3600s" stores none, which isAuthValid treats as never expiring.
        if (!TextUtils.isEmpty(expiresIn) && TextUtils.isDigitsOnly(expiresIn)) {
            mData.put(KEY_EXPIRES_AT, String.valueOf(System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000));
        }
        return this;
    }

    public void commit() {
        // The file is cleared first, so after commit it holds exactly the map, with stale keys
        // gone.
        SharedPreferences.Editor editor = sharedPreferences.edit().clear();
        for (Map.Entry<String, String> entry : mData.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }

    public String getUID() {
        return mData.get("uid");
    }

    /** Signed in: a user id and a token are stored. */
    public boolean isAuthorized() {
        return !TextUtils.isEmpty(getUID()) && !TextUtils.isEmpty(mData.get("access_token"));
    }

    /** Signed in, and the token has not expired (one without an expiry does not). */
    public boolean isAuthValid() {
        String expiresAt = mData.get(KEY_EXPIRES_AT);
        return isAuthorized() && (expiresAt == null || Long.parseLong(expiresAt) > System.currentTimeMillis());
    }

    public void delete() {
        sharedPreferences.edit().clear().commit();
        mData = new HashMap<>();
    }
}
