/*
 * Relays YiXin's reply intents, both at first launch and when delivered to a running instance.
 * Each goes to the callback handler of either the YiXin or the YiXin circle handler, chosen by a
 * boolean in private preferences. The activity then finishes without showing anything.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMYXHandler;

/**
 * Receives YiXin's reply intent, passes it to the handler's callback handler, then closes itself.
 */
public class YXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleReply(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() pointing at the latest reply rather than the launch intent.
        setIntent(intent);
        handleReply(intent);
    }

    private void handleReply(Intent intent) {
        // The handler that shared: its target is stored in the "yixin" preferences as it shares.
        boolean circle = getSharedPreferences("yixin", MODE_PRIVATE).getBoolean("c", false);
        // A missing "c" entry counts as false and picks plain YIXIN; the cast requires the
        // registered handler to be a UMYXHandler.
        UMYXHandler handler = (UMYXHandler) UMShareAPI.get(this)
                .getHandler(circle ? SHARE_MEDIA.YIXIN_CIRCLE : SHARE_MEDIA.YIXIN);
        UMYXHandler.getYXApi().handleIntent(intent, handler.getCallbackHandler());
        finish();
    }
}
