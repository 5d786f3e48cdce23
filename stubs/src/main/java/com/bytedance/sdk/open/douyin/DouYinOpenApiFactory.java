/* Stand-in for the Douyin open SDK, which no registry serves: only the members this program calls. */
package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

/** Talks to the Douyin app through Intents to its package, sent from the given activity. */
public class DouYinOpenApiFactory {
    static final String PACKAGE = "com.ss.android.ugc.aweme";
    private static DouYinOpenConfig config;

    public static boolean init(DouYinOpenConfig openConfig) {
        config = openConfig;
        return true;
    }

    public static DouYinOpenApi create(final Activity activity) {
        final String clientKey = config == null ? null : config.clientKey;
        return new DouYinOpenApi() {
            @Override
            public boolean isAppInstalled() {
                try {
                    activity.getPackageManager().getPackageInfo(PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean isAppSupportShareToContacts() {
                return isAppInstalled();
            }

            @Override
            public boolean authorize(Authorization.Request request) {
                return send(new Intent("com.bytedance.sdk.open.AUTHORIZE").putExtra("scope", request.scope)
                        .putExtra("state", request.state));
            }

            @Override
            public boolean share(Share.Request request) {
                return send(request.toIntent(new Intent("com.bytedance.sdk.open.SHARE")));
            }

            @Override
            public boolean shareToContacts(Share.Request request) {
                return send(request.toIntent(new Intent("com.bytedance.sdk.open.SHARE_TO_CONTACTS")));
            }

            private boolean send(Intent intent) {
                intent.setPackage(PACKAGE).putExtra("clientKey", clientKey)
                        .putExtra("callerPackage", activity.getPackageName());
                if (intent.resolveActivity(activity.getPackageManager()) == null) {
                    return false;
                }
                activity.startActivity(intent);
                return true;
            }
        };
    }
}
