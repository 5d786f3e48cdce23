package com.umeng.socialize.net;

import com.umeng.socialize.utils.SLog;

import java.io.IOException;

/** WeCom's web API. */
public class WXWorkNetUtils {

    /** The body of a GET to the URL, or "" when the request fails. */
    public static String request(String url) {
        try {
            return Http.get(url);
        } catch (IOException e) {
            SLog.error(e);
            return "";
        }
    }
}
