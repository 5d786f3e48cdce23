/*
 * Posts a token request's fields to a static, settable URL and wraps the outcome; the call blocks
 * on the network on the caller's thread.
 */
package com.umeng.socialize.net;

import java.io.IOException;

/** The app's server. */
public class RestAPI {
    /** Where platform tokens are uploaded; null when the app has no such server. */
    public static String tokenUploadUrl;

    /** Posts the token; null when there is no server, else the outcome with the server's answer. */
    public static PlatformTokenUploadResponse uploadPlatformToken(PlatformTokenUploadReq req) {
        if (tokenUploadUrl == null) {
            return null;
        }
        try {
            return new PlatformTokenUploadResponse(true, Http.post(tokenUploadUrl, req.params));
        } catch (IOException e) {
            // Any IOException, including an HTTP error status, becomes a not-ok response whose
            // message may be null.
            return new PlatformTokenUploadResponse(false, e.getMessage());
        }
    }
}
