/* Stand-in for the Douyin open SDK, which no registry serves: only the members this program calls. */
package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

/**
 * Talks to the Douyin app through Intents to its package, sent from the given activity. The app
 * replies with an Intent of action com.bytedance.sdk.open.RESPONSE to the request's callerPackage,
 * holding the reply's type (2 auth, 4 share, 6 share to contacts), errorCode and errorMsg, and for
 * an authorization its state and authCode.
 */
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
                return new Intent("com.bytedance.sdk.open.SHARE_TO_CONTACTS").setPackage(PACKAGE)
                        .resolveActivity(activity.getPackageManager()) != null;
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

            @Override
            public boolean handleIntent(Intent intent, IApiEventHandler handler) {
                int type = intent == null ? 0 : intent.getIntExtra("type", 0);
                BaseResp resp;
                if (type == 2) {
                    Authorization.Response auth = new Authorization.Response();
                    auth.state = intent.getStringExtra("state");
                    auth.authCode = intent.getStringExtra("authCode");
                    resp = auth;
                } else if (type == 4 || type == 6) {
                    resp = new BaseResp(type);
                } else {
                    handler.onErrorIntent(intent);
                    return false;
                }
                resp.errorCode = intent.getIntExtra("errorCode", 0);
                resp.errorMsg = intent.getStringExtra("errorMsg");
                handler.onResp(resp);
                return true;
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
