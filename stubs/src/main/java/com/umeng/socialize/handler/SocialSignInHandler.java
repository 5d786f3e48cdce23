/*
 * Stand-in for the WeChat, Weibo and Facebook sign-in services (not rebuilt): it signs the
 * device's user in at once, answering with a token (and an openid for WeChat) that stays the same
 * for the platform on this device.
 */
package com.umeng.socialize.handler;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.common.QueuedWork;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SocialSignInHandler extends UMSSOHandler {

    @Override
    public void authorize(final UMAuthListener listener) {
        final SHARE_MEDIA platform = getConfig().getName();
        final Map<String, String> data = new HashMap<>();
        data.put("access_token", id(platform + ".token"));
        if (platform == SHARE_MEDIA.WEIXIN) {
            data.put("openid", id(platform + ".openid"));
        }
        QueuedWork.runInMain(() -> listener.onComplete(platform, UMAuthListener.ACTION_AUTHORIZE, data));
    }

    private String id(String key) {
        SharedPreferences ids = getContext().getSharedPreferences("social_sign_in", Context.MODE_PRIVATE);
        if (!ids.contains(key)) {
            ids.edit().putString(key, UUID.randomUUID().toString()).commit();
        }
        return ids.getString(key, null);
    }
}
