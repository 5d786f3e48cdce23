/*
 * Holds an unchangeable LinkedIn token and its expiry in ms; LISessionManager gives 0 when the
 * app's reply has no expiry.
 */
package com.umeng.socialize.linkin;

/** A LinkedIn token and the time (ms) it expires. */
public class AccessToken {
    private final String value;
    private final long expiresOn;

    public AccessToken(String value, long expiresOn) {
        this.value = value;
        this.expiresOn = expiresOn;
    }

    public String getValue() {
        return value;
    }

    public long getExpiresOn() {
        return expiresOn;
    }
}
