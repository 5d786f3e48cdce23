/* Stand-in for the Douyin open SDK, which no registry serves: only the members this program calls. */
package com.bytedance.sdk.open.aweme.authorize.model;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

public class Authorization {
    public static class Request extends BaseReq {
        public String scope;
        public String state;
    }

    /** The answer to an authorization: errorCode 0 with the code, or -2 cancelled. */
    public static class Response extends BaseResp {
        public String state;
        public String authCode;

        public Response() {
            super(2);
        }
    }
}
