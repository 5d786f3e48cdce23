/*
 * Wraps a successful reply's JSON; an empty reply body arrives as an empty object.
 */
package com.umeng.socialize.linkin.listeners;

import org.json.JSONObject;

/** A LinkedIn API answer. */
public class ApiResponse {
    private final JSONObject data;

    public ApiResponse(JSONObject data) {
        this.data = data;
    }

    public JSONObject getResponseDataAsJson() {
        return data;
    }
}
