/* Stand-in for the YiXin SDK, which no registry serves: only the members this program calls. */
package im.yixin.sdk.api;

import android.content.Intent;

public class SendMessageToYX {
    public static class Req extends BaseReq {
        public String transaction;
        public YXMessage message;
        /** 0: a chat, 1: the timeline. */
        public int scene;

        @Override
        void toIntent(Intent intent) {
            intent.putExtra("transaction", transaction).putExtra("scene", scene)
                    .putExtra("title", message.title).putExtra("description", message.description)
                    .putExtra("text", message.text).putExtra("imagePath", message.imagePath)
                    .putExtra("webPageUrl", message.webPageUrl).putExtra("thumbData", message.thumbData);
        }
    }

    /** The YiXin app's reply: 0 success, -2 cancelled, -1, -3 or -4 an error in errStr. */
    public static class Resp extends BaseResp {
        public int errCode;
        public String errStr;

        @Override
        public int getType() {
            return 1;
        }
    }
}
