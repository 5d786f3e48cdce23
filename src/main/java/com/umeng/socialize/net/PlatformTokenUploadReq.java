/*
 * Collects form fields for the token upload in insertion order, beginning with the app's package
 * name under "app".
 */
package com.umeng.socialize.net;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/** A platform token to upload to the app's server. */
public class PlatformTokenUploadReq {
    final Map<String, String> params = new LinkedHashMap<>();

    public PlatformTokenUploadReq(Context context) {
        params.put("app", context.getPackageName());
    }

    /**
     * An existing key keeps its place but takes the new value; a null value is dropped when
     * posted.
     */
    public void addStringParams(String key, String value) {
        params.put(key, value);
    }
}
