/* Stand-in for the WeCom (WeWork) SDK, which no registry serves: only the members this program calls. */
package com.tencent.wework.api.model;

import android.content.Intent;

public class WWMediaFile extends WWMediaMessage {
    public String fileName;
    /** A path, or a content Uri that WeCom was granted. */
    public String filePath;
    public byte[] fileData;

    @Override
    public void toIntent(Intent intent) {
        super.toIntent(intent);
        intent.putExtra("fileName", fileName).putExtra("filePath", filePath).putExtra("fileData", fileData);
    }
}
