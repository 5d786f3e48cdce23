/* Stand-in for the WeCom (WeWork) SDK, which no registry serves: only the members this program calls. */
package com.tencent.wework.api.model;

import android.content.Intent;

public class WWMediaText extends WWMediaMessage {
    private final String text;

    public WWMediaText(String text) {
        this.text = text;
    }

    @Override
    public void toIntent(Intent intent) {
        super.toIntent(intent);
        intent.putExtra("text", text);
    }
}
