/* Stand-in for the VK SDK: the served one lacks the called members; only those are here. */
package com.vk.sdk.api;

import org.json.JSONObject;

public class VKResponse {
    public JSONObject json;
}
