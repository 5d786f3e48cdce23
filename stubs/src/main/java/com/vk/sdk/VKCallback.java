/* Stand-in for the VK SDK: the served one lacks the called members; only those are here. */
package com.vk.sdk;

import com.vk.sdk.api.VKError;

public interface VKCallback<T> {
    void onResult(T result);

    void onError(VKError error);
}
