/* Stand-in for the VK SDK: the served one lacks the called members; only those are here. */
package com.vk.sdk.api.photo;

public class VKImageParameters {
    public static VKImageParameters pngImage() {
        return new VKImageParameters();
    }
}
