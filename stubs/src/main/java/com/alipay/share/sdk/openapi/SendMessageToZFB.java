/* Stand-in for the Alipay share SDK, which no registry serves: only the members this program calls. */
package com.alipay.share.sdk.openapi;

import android.content.Intent;

public class SendMessageToZFB {
    public static class Req extends BaseReq {
        public APMediaMessage message;
        public String transaction;

        @Override
        void toIntent(Intent intent) {
            intent.putExtra("transaction", transaction).putExtra("title", message.title)
                    .putExtra("description", message.description).putExtra("thumbUrl", message.thumbUrl)
                    .putExtra("thumbData", message.thumbData);
            if (message.mediaObject != null) {
                message.mediaObject.toIntent(intent);
            }
        }
    }
}
