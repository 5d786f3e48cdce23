/* Stand-in for the Alipay share SDK, which no registry serves: only the members this program calls. */
package com.alipay.share.sdk.openapi;

import android.content.Intent;

public class APMediaMessage {
    public IMediaObject mediaObject;
    public String title;
    public String description;
    public String thumbUrl;
    public byte[] thumbData;

    /** A message's object: a text, an image or a web page. */
    public interface IMediaObject {
        void toIntent(Intent intent);
    }
}
