/* Stand-in for the VK SDK: the served one lacks the called members; only those are here. */
package com.vk.sdk.api;

import com.vk.sdk.VKSdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to VK's API; VK's servers are not rebuilt: users.get answers with the signed-in
 * user's profile that the VK app gave at login, any other method with an error.
 */
public class VKRequest {
    public boolean secure;
    public boolean useSystemLanguage;
    private final String method;

    /**
     * The parameters are dropped, and the listener is called before executeWithListener returns,
     * while the SDK sends the parameters to VK and answers later.
     */
    VKRequest(String method, VKParameters parameters) {
        this.method = method;
    }

    public void executeWithListener(VKRequestListener listener) {
        String profile = VKSdk.getProfile();
        if (!"users.get".equals(method) || profile == null) {
            listener.onError(new VKError(VKSdk.isLoggedIn() ? "unknown method " + method : "not logged in"));
            return;
        }
        try {
            VKResponse response = new VKResponse();
            response.json = new JSONObject().put("response", new JSONArray().put(new JSONObject(profile)));
            listener.onComplete(response);
        } catch (JSONException e) {
            listener.onError(new VKError(e.getMessage()));
        }
    }

    public abstract static class VKRequestListener {
        public void onComplete(VKResponse response) {
        }

        public void onError(VKError error) {
        }
    }
}
