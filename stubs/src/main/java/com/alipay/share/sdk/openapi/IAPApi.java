/* Stand-in for the Alipay share SDK, which no registry serves: only the members this program calls. */
package com.alipay.share.sdk.openapi;

import android.content.Intent;

public interface IAPApi {
    boolean isZFBAppInstalled();

    boolean isZFBSupportAPI();

    /** Sends the request to the Alipay app; false when no activity of it takes the request. */
    boolean sendReq(BaseReq req);

    /** Reads the Alipay app's reply (extras "errCode", "errStr") and hands it to the handler. */
    boolean handleIntent(Intent intent, IAPAPIEventHandler handler);
}
