/*
 * Holds the session's single token; only this package's classes can set it, and null means signed
 * out.
 */
package com.umeng.socialize.linkin;

/** The signed-in LinkedIn session: its token, if any. */
public class LISession {
    private AccessToken accessToken;

    public AccessToken getAccessToken() {
        return accessToken;
    }

    void setAccessToken(AccessToken accessToken) {
        this.accessToken = accessToken;
    }
}
