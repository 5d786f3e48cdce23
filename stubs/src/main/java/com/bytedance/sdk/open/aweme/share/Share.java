/* Stand-in for the Douyin open SDK, which no registry serves: only the members this program calls. */
package com.bytedance.sdk.open.aweme.share;

import android.content.Intent;

import java.util.ArrayList;

public class Share {
    /** What to share: images or a video (paths or granted content Uris), a link and a text. */
    public static class Request {
        public ArrayList<String> imagePaths = new ArrayList<>();
        public String videoPath;
        public String linkUrl;
        public String text;

        public Intent toIntent(Intent intent) {
            return intent.putStringArrayListExtra("imagePaths", imagePaths).putExtra("videoPath", videoPath)
                    .putExtra("linkUrl", linkUrl).putExtra("text", text);
        }
    }
}
