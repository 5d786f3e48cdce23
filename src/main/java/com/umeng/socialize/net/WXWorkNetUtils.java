/*
 * Passes the URL to Http.get, so server settings apply and failures yield an empty string.
 */
package com.umeng.socialize.net;

/** WeCom's web API. */
public class WXWorkNetUtils {

    /** The body of a GET to the URL, or "" when the request fails. */
    public static String request(String url) {
        return Http.get(url);
    }
}
