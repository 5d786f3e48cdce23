/*
 * Two stateless helpers: one opens a market page, the other flattens a JSON object.
 */
package com.umeng.socialize.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Helpers of the share library. */
public class SocializeUtils {

    /** Opens the market page of an app; throws when no market is there. */
    public static void openApplicationMarket(Context context, String pkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The JSON object's values as strings, by key. */
    public static Map<String, String> jsonToMap(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // optString turns numbers and booleans into text and nested objects into their JSON.
            // Malformed input throws JSONException from the constructor, and the HashMap keeps no
            // key order.
            map.put(key, object.optString(key));
        }
        return map;
    }
}
