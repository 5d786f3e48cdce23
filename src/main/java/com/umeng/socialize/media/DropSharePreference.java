/*
 * Holds a Dropbox key and secret in memory, loaded from a private SharedPreferences file when
 * constructed. The setters change only the memory copy, commit writes both values back, and delete
 * wipes both the file and the memory copy. isAuthorized is true only when both values are
 * non-empty.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.umeng.socialize.utils.Log;

public class DropSharePreference {
    public static final String KEY_ACCESS_KEY = "access_secret";
    public static final String KEY_ACCESS_TOKEN = "access_key";
    private String mAccesssecret = null;
    private String mAccesskey = null;
    private SharedPreferences sharedPreferences = null;

    public DropSharePreference(Context context, String platformName) {
        this.sharedPreferences = context.getSharedPreferences(platformName, Context.MODE_PRIVATE);
        // mAccesssecret is read from "access_key" and mAccesskey from "access_secret"; commit
        // writes them with the same mapping, so values round-trip unchanged.
        this.mAccesssecret = this.sharedPreferences.getString("access_key", null);
        this.mAccesskey = this.sharedPreferences.getString("access_secret", null);
    }

    public String getmAccesssecret() {
        return this.mAccesssecret;
    }

    public String getmAccesskey() {
        return this.mAccesskey;
    }

    public void commit() {
        // Both values are written in one synchronous commit, so the caller must set both before
        // calling it.
        this.sharedPreferences.edit().putString("access_secret", this.mAccesskey).putString("access_key", this.mAccesssecret).commit();
        Log.i("save auth succeed");
    }

    public void delete() {
        // Clears every entry in this platform's file, not just the two token keys.
        this.sharedPreferences.edit().clear().commit();
        this.mAccesssecret = null;
        this.mAccesskey = null;
    }

    public DropSharePreference setmAccesskey(String mAccesskey) {
        this.mAccesskey = mAccesskey;
        return this;
    }

    public DropSharePreference setmAccesssecret(String mAccesssecret) {
        this.mAccesssecret = mAccesssecret;
        return this;
    }

    public boolean isAuthorized() {
        return (TextUtils.isEmpty(this.mAccesssecret) || TextUtils.isEmpty(this.mAccesskey)) ? false : true;
    }
}
