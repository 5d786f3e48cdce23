/* Stand-in for the WeCom (WeWork) SDK, which no registry serves: only the members this program calls. */
package com.tencent.wework.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;

import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWAuthMessage;

/**
 * Talks to the WeCom app through Intents: a message is sent as ACTION_SEND_MESSAGE to its package,
 * and WeCom replies by a broadcast whose action is the registered schema (extras "errCode",
 * "code", "state").
 */
class WWAPI implements IWWAPI {
    static final String PACKAGE = "com.tencent.wework";
    static final String ACTION_SEND_MESSAGE = "com.tencent.wework.api.SEND_MESSAGE";
    private final Context context;
    private IWWAPIEventHandler pending;

    WWAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean registerApp(String schema) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                WWAuthMessage.Resp resp = new WWAuthMessage.Resp();
                resp.errCode = intent.getIntExtra("errCode", 2);
                resp.code = intent.getStringExtra("code");
                resp.state = intent.getStringExtra("state");
                IWWAPIEventHandler handler = pending;
                pending = null;
                if (handler != null) {
                    handler.handleResp(resp);
                }
            }
        };
        if (Build.VERSION.SDK_INT >= 26) {
            context.registerReceiver(receiver, new IntentFilter(schema), Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, new IntentFilter(schema));
        }
        return true;
    }

    @Override
    public boolean isWWAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean sendMessage(BaseMessage message, IWWAPIEventHandler handler) {
        pending = handler;
        return sendMessage(message);
    }

    @Override
    public boolean sendMessage(BaseMessage message) {
        Intent intent = new Intent(ACTION_SEND_MESSAGE).setPackage(PACKAGE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        message.toIntent(intent);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        context.startActivity(intent);
        return true;
    }
}
