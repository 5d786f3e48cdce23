/* Stand-in for the VK SDK: the served one lacks the called members; only those are here. */
package com.vk.sdk.api;

public class VKError {
    public String errorMessage;

    public VKError(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
