/* Stand-in for the Alipay share SDK, which no registry serves: only the members this program calls. */
package com.alipay.share.sdk.openapi;

import android.content.Intent;

public class BaseReq {
    /** Writes the request into the Intent sent to the Alipay app. */
    void toIntent(Intent intent) {
    }
}
