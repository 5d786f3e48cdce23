/* Stand-in for the VK SDK: the served one lacks the called members; only those are here. */
package com.vk.sdk.api;

public class VKApi {
    public static VKApiUsers users() {
        return new VKApiUsers();
    }

    public static class VKApiUsers {
        public VKRequest get(VKParameters parameters) {
            return new VKRequest("users.get", parameters);
        }
    }
}
