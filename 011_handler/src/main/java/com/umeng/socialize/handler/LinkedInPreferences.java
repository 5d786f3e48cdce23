package com.umeng.socialize.handler;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.socialize.utils.Log;

public class LinkedInPreferences {
	public static final String KEY_SSO_TTL = "expires_in";
	private long mTTL = 0;
	private String mAccessToken = null;

	public static final String KEY_ACCESS_TOKEN = "access_token";

	private static final String KEY_UID = "uid";

	private static final String KEY_USER_NAME = "userName";

	private static final String KEY_TTL = "expires_in";

	private static final String KEY_ACCESS_KEY = "access_key";

	private static final String KEY_ACCESS_SECRET = "access_secret";

	private SharedPreferences sharedPreferences = null;

	public LinkedInPreferences(Context context ,String name) {
		// Mode 0 is MODE_PRIVATE. The saved token is loaded here so a session survives restarts.
		sharedPreferences = context.getSharedPreferences(name, 0);
		mAccessToken = sharedPreferences.getString(KEY_ACCESS_TOKEN, null);
		mTTL = sharedPreferences.getLong(KEY_TTL, 0);
	}
	
	public String getAccessToken(){
		return mAccessToken;
	}

	public LinkedInPreferences setAuthData(Bundle data) {
		// Only updates memory; commit() persists it. A missing token becomes null and a missing
		// TTL becomes 0.
		mAccessToken = data.getString(KEY_ACCESS_TOKEN);
		mTTL = data.getLong(KEY_TTL, 0L);
		Log.v("xxxx authend = " + (mAccessToken != null));

		return this;
	}

	public Bundle getAuthData() {
		Bundle data = new Bundle();
		data.putString(KEY_ACCESS_TOKEN, mAccessToken);
		data.putLong(KEY_TTL, mTTL);
		return data;
	}

	public void commit() {
		sharedPreferences.edit().putString(KEY_ACCESS_TOKEN, mAccessToken)
				.putLong(KEY_TTL, mTTL).commit();
		Log.i("save auth succeed");
	}

	public void delete() {
		mAccessToken = null;
		mTTL = 0;
		// clear() wipes every key in the file named at construction, not only the two this class
		// writes.
		sharedPreferences.edit().clear().commit();
		Log.v("xxxx dele = " +mAccessToken);
	}

	public boolean isValidSession() {
		// The stored TTL is compared with currentTimeMillis, so it is an absolute expiry time in
		// epoch milliseconds, not a duration. A missing value reads as 0 and always counts as
		// expired.
		if (TextUtils.isEmpty(getAccessToken())
				|| System.currentTimeMillis() > mTTL) {
			Log.d("linkedin", "systime:"+System.currentTimeMillis()+" TTL:"+(System.currentTimeMillis() > mTTL) + " ttl:"+mTTL);
			return false;
		}
		return true;
	}
}
