/* Stand-in for the Alipay share SDK, which no registry serves: only the members this program calls. */
package com.alipay.share.sdk.openapi;

import android.content.Intent;

public class APImageObject implements APMediaMessage.IMediaObject {
    public byte[] imageData;

    @Override
    public void toIntent(Intent intent) {
        intent.putExtra("imageData", imageData);
    }
}
