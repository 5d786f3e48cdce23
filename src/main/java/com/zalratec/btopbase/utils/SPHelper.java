/*
 * Static wrapper over the private preferences file "btbase"; init must run before any save. Both
 * saves use apply, so the write happens in the background, and the user info is stored as a Gson
 * JSON string.
 */
package com.zalratec.btopbase.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zalratec.btopbase.module.UserInfoEntity;

/** The stored login: whether the user is logged in, and who. */
public class SPHelper {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("btbase", Context.MODE_PRIVATE);
    }

    public static void saveLoginStatus(boolean loggedIn) {
        preferences.edit().putBoolean("login_status", loggedIn).apply();
    }

    public static void saveUserInfo(UserInfoEntity userInfo) {
        preferences.edit().putString("user_info", new Gson().toJson(userInfo)).apply();
    }
}
