/* Stand-in for the WeCom (WeWork) SDK, which no registry serves: only the members this program calls. */
package com.tencent.wework.api.model;

import android.content.Intent;

public class WWAuthMessage {
    public static class Req extends BaseMessage {
        public String sch;
        public String appId;
        public String agentId;
        public String state;

        @Override
        public void toIntent(Intent intent) {
            intent.putExtra("type", "auth").putExtra("sch", sch).putExtra("appId", appId)
                    .putExtra("agentId", agentId).putExtra("state", state);
        }
    }

    /** WeCom's answer: errCode 0 success (with the code), 1 cancelled, 2 failed. */
    public static class Resp extends BaseMessage {
        public int errCode;
        public String code;
        public String state;

        @Override
        public void toIntent(Intent intent) {
            intent.putExtra("errCode", errCode).putExtra("code", code).putExtra("state", state);
        }
    }
}
