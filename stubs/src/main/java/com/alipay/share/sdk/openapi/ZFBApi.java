/* Stand-in for the Alipay share SDK, which no registry serves: only the members this program calls. */
package com.alipay.share.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/** Talks to the Alipay app through Intents: a request is sent as ACTION_SEND_MESSAGE to its package. */
class ZFBApi implements IAPApi {
    static final String PACKAGE = "com.eg.android.AlipayGphone";
    static final String ACTION_SEND_MESSAGE = "com.alipay.share.sdk.SEND_MESSAGE";
    private final Context context;
    private final String appId;

    ZFBApi(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean isZFBAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean isZFBSupportAPI() {
        return isZFBAppInstalled();
    }

    @Override
    public boolean sendReq(BaseReq req) {
        Intent intent = new Intent(ACTION_SEND_MESSAGE).setPackage(PACKAGE)
                .putExtra("appId", appId).putExtra("callerPackage", context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        req.toIntent(intent);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IAPAPIEventHandler handler) {
        if (!intent.hasExtra("errCode")) {
            return false;
        }
        BaseResp resp = new BaseResp();
        resp.errCode = intent.getIntExtra("errCode", 0);
        resp.errStr = intent.getStringExtra("errStr");
        handler.onResp(resp);
        return true;
    }
}
