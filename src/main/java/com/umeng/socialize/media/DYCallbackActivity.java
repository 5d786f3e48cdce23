/*
 * Receives Douyin's reply intents: onCreate and onNewIntent hand each to Douyin's open API, which
 * calls back onReq, onResp or onErrorIntent, and every path ends by closing the Activity. onResp
 * picks the platform whose handler sent the request and passes the reply to that handler's event
 * handler.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMDYHandler;

/**
 * Receives Douyin's reply intent, passes it to the handler's event handler, then closes itself.
 */
public class DYCallbackActivity extends Activity implements IApiEventHandler {
    /** The share targets by UMDYHandler.ShareType. */
    private static final SHARE_MEDIA[] SHARE_TARGETS = {SHARE_MEDIA.BYTEDANCE,
            SHARE_MEDIA.BYTEDANCE_PUBLISH, SHARE_MEDIA.BYTEDANCE_FRIENDS};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DouYinOpenApiFactory.create(this).handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that getIntent returns the newest reply rather than the one that created the
        // Activity.
        setIntent(intent);
        DouYinOpenApiFactory.create(this).handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests from Douyin are not handled; the Activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // A sign-in answers to BYTEDANCE's handler, a share to the handler of the latest share.
        SHARE_MEDIA media = baseResp.getType() == 2 ? SHARE_MEDIA.BYTEDANCE : SHARE_TARGETS[UMDYHandler.ShareType];
        // The handler registered for the chosen platform must be a UMDYHandler, and ShareType must
        // be 0, 1 or 2 to index SHARE_TARGETS.
        UMDYHandler handler = (UMDYHandler) UMShareAPI.get(this).getHandler(media);
        handler.getDYEventHandler().onResp(baseResp);
        finish();
    }

    @Override
    public void onErrorIntent(Intent intent) {
        finish();
    }
}
