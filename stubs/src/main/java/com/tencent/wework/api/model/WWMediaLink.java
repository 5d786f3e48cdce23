/* Stand-in for the WeCom (WeWork) SDK, which no registry serves: only the members this program calls. */
package com.tencent.wework.api.model;

import android.content.Intent;

public class WWMediaLink extends WWMediaMessage {
    public String webpageUrl;
    public String title;
    public String description;
    public byte[] thumbData;

    @Override
    public void toIntent(Intent intent) {
        super.toIntent(intent);
        intent.putExtra("webpageUrl", webpageUrl).putExtra("title", title)
                .putExtra("description", description).putExtra("thumbData", thumbData);
    }
}
