/* Stand-in for the Douyin open SDK, which no registry serves: only the members this program calls. */
package com.bytedance.sdk.open.douyin.api;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.share.Share;

public interface DouYinOpenApi {
    boolean isAppInstalled();

    boolean isAppSupportShareToContacts();

    /** Each call returns whether the Douyin app took the request. */
    boolean authorize(Authorization.Request request);

    boolean share(Share.Request request);

    boolean shareToContacts(Share.Request request);

    /** Reads the Douyin app's reply out of the Intent and hands it to the handler. */
    boolean handleIntent(Intent intent, IApiEventHandler handler);
}
