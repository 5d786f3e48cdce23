/*
 * Receives intents returned by the Alipay share SDK and hands them to the Alipay handler kept by
 * UMShareAPI. onCreate and onNewIntent both fetch that handler, initialise it with the Alipay
 * platform config, then let its API parse the intent, which calls back onReq or onResp here.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alipay.share.sdk.openapi.BaseReq;
import com.alipay.share.sdk.openapi.BaseResp;
import com.alipay.share.sdk.openapi.IAPAPIEventHandler;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.AlipayHandler;
import com.umeng.socialize.utils.Log;

public class ShareCallbackActivity extends Activity implements IAPAPIEventHandler {
    /**
     * Assigned before handleIntent runs, so onReq and onResp find it set when the SDK calls them.
     */
    protected AlipayHandler alipayHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("create wx callback activity");
        UMShareAPI api = UMShareAPI.get(this);
        alipayHandler = (AlipayHandler) api.getHandler(SHARE_MEDIA.ALIPAY);
        alipayHandler.onCreate(this, PlatformConfig.getPlatform(SHARE_MEDIA.ALIPAY));
        if (getIntent() != null) {
            alipayHandler.getApi().handleIntent(getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it rather than the one that
        // created the activity.
        setIntent(intent);
        UMShareAPI api = UMShareAPI.get(this);
        alipayHandler = (AlipayHandler) api.getHandler(SHARE_MEDIA.ALIPAY);
        alipayHandler.onCreate(this, PlatformConfig.getPlatform(SHARE_MEDIA.ALIPAY));
        alipayHandler.getApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        if (null != alipayHandler) {
            alipayHandler.getIAPAPIEventHandler().onReq(baseReq);
        }
        // Finishes even without a handler, so the activity closes after any callback.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (null != alipayHandler) {
            alipayHandler.getIAPAPIEventHandler().onResp(baseResp);
        }
        finish();
    }
}
