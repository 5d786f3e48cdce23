/* Stand-in for the VK SDK: the served one lacks the called members; only those are here. */
package com.vk.sdk.api;

import java.util.HashMap;

/** A request's parameters, from name-value pairs. */
public class VKParameters extends HashMap<String, Object> {
    public static VKParameters from(Object... pairs) {
        VKParameters parameters = new VKParameters();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            parameters.put(String.valueOf(pairs[i]), pairs[i + 1]);
        }
        return parameters;
    }
}
