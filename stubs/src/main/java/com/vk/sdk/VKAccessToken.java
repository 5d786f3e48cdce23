/* Stand-in for the VK SDK: the served one lacks the called members; only those are here. */
package com.vk.sdk;

public class VKAccessToken {
    public String accessToken;
    public String userId;
    public String secret;
    public String email;
    /** Seconds the token lasts; 0 for ever. */
    public int expiresIn;
}
