/*
 * Delegates a GET to Http.get, so server settings and empty-string failure apply.
 */
package com.umeng.socialize.net;

/** Douyin's web API. */
public class DYAuthUtils {

    /** The body of a GET to the URL, or "" when the request fails. */
    public static String request(String url) {
        return Http.get(url);
    }
}
