/*
 * Keeps the access token, login code and user id in memory and mirrors them into a private
 * SharedPreferences file. The constructor loads the saved values, setBundle replaces all three and
 * writes them, and delete clears both the file and the fields. A non-empty user id is the only
 * thing isAuth and isAuthValid check.
 */
package com.umeng.socialize.handler;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

public class WXWorkPreferences {

    private SharedPreferences sharedPreferences = null;
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_CODE = "code";
    private static final String KEY_USERID = "UserId";
    private String mAccessToken;
    private String mCode;
    private String mUserId;

    public WXWorkPreferences(Context context, String name) {
        // The file name gets the suffix "full"; for example, name "wxwork" gives the file
        // "wxworkfull".
        sharedPreferences = context.getSharedPreferences(name + "full", Context.MODE_PRIVATE);
        mAccessToken = sharedPreferences.getString(KEY_ACCESS_TOKEN, null);
        mCode = sharedPreferences.getString(KEY_CODE, null);
        mUserId = sharedPreferences.getString(KEY_USERID, null);
    }

    public WXWorkPreferences setBundle(Bundle bundle) {
        // Keys missing from the bundle become null here and are written as null, replacing the
        // stored values.
        mAccessToken = bundle.getString("access_token");
        mCode = bundle.getString("code");
        mUserId = bundle.getString("UserId");
        commit();
        return this;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getCode() {
        return mCode;
    }

    /**
     * 授权是否有效
     *
     * @return 是否有效
     */
    public boolean isAuthValid() {
        return isAuth();
    }

    public boolean isAuth() {
        boolean isNull=TextUtils.isEmpty(getUserId());
        return isNull==false;

    }

    public void delete() {
        sharedPreferences.edit().clear().commit();
        // After delete the fields are empty strings rather than null; isAuth is false in both
        // cases.
        mAccessToken = "";
        mCode = "";
        mUserId = "";
    }

    public  void commit() {
        // Editor.commit writes on the calling thread and blocks until the write finishes.
        sharedPreferences.edit()
                .putString(KEY_ACCESS_TOKEN, mAccessToken)
                .putString(KEY_CODE, mCode)
                .putString(KEY_USERID, mUserId)
                .commit();
    }

}
