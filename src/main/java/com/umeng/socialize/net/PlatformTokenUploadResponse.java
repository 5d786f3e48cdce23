/*
 * Result built by RestAPI: either ok with the response body as its message, or not ok with the
 * exception's message.
 */
package com.umeng.socialize.net;

/** The server's answer to a token upload. */
public class PlatformTokenUploadResponse {
    public String mMsg;
    private final boolean ok;

    PlatformTokenUploadResponse(boolean ok, String msg) {
        this.ok = ok;
        this.mMsg = msg;
    }

    public boolean isOk() {
        return ok;
    }
}
