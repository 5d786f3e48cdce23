/* Stand-in for the YiXin SDK, which no registry serves: only the members this program calls. */
package im.yixin.sdk.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Talks to the YiXin app through Intents: a request is sent as ACTION_SEND_MESSAGE to its package;
 * the app replies with an Intent of action im.yixin.sdk.api.RESPONSE to the request's callerPackage.
 */
class YXAPI implements IYXAPI {
    static final String PACKAGE = "im.yixin";
    static final String ACTION_SEND_MESSAGE = "im.yixin.sdk.api.SEND_MESSAGE";
    private final Context context;
    private final String appId;
    private boolean registered;

    YXAPI(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp() {
        registered = appId != null;
        return registered;
    }

    @Override
    public boolean isYXAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean sendRequest(BaseReq req) {
        Intent intent = new Intent(ACTION_SEND_MESSAGE).setPackage(PACKAGE).putExtra("appId", appId)
                .putExtra("callerPackage", context.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        req.toIntent(intent);
        if (!registered || intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IYXAPICallbackEventHandler handler) {
        if (intent == null || !intent.hasExtra("errCode")) {
            return false;
        }
        SendMessageToYX.Resp resp = new SendMessageToYX.Resp();
        resp.errCode = intent.getIntExtra("errCode", 0);
        resp.errStr = intent.getStringExtra("errStr");
        handler.onResp(resp);
        return true;
    }
}
