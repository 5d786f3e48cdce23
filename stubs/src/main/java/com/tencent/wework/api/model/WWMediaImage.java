/* Stand-in for the WeCom (WeWork) SDK, which no registry serves: only the members this program calls. */
package com.tencent.wework.api.model;

import android.content.Intent;

public class WWMediaImage extends WWMediaMessage {
    public byte[] fileData;
    /** A path, or a content Uri that WeCom was granted. */
    public String filePath;
    public byte[] thumbData;

    @Override
    public void toIntent(Intent intent) {
        super.toIntent(intent);
        intent.putExtra("fileData", fileData).putExtra("filePath", filePath).putExtra("thumbData", thumbData);
    }
}
