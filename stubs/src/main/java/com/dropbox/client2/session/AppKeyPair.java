/* Stand-in for the Dropbox Android SDK (not served): only the members this program calls. Files land in a local folder, one per account. */
package com.dropbox.client2.session;

public class AppKeyPair {
    public final String key;
    public final String secret;

    public AppKeyPair(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }
}
