/* Stand-in for the Dropbox Android SDK (not served): only the members this program calls. Files land in a local folder, one per account. */
package com.dropbox.client2.android;

import android.app.Activity;
import android.content.Intent;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;

import java.io.File;

/** A session: the app's keys and the signed-in account's OAuth2 token. */
public class AndroidAuthSession {
    private final AppKeyPair appKeys;
    private String token;

    public AndroidAuthSession(AppKeyPair appKeys) {
        this.appKeys = appKeys;
    }

    /** The folder that stands for the storage of the account signed in with the token. */
    static File folder(String token) {
        return new File(System.getProperty("java.io.tmpdir"), "dropbox/" + token);
    }

    public File getAccountFolder() {
        return token == null ? null : folder(token);
    }

    public void setOAuth2AccessToken(String token) {
        this.token = token;
    }

    /** OAuth1 tokens are no longer accepted: the session stays signed out. */
    public void setAccessTokenPair(AccessTokenPair pair) {
        // The Dropbox SDK keeps the OAuth1 pair and links the session with it; this stub discards
        // the pair, so the session is signed out afterwards.
        this.token = null;
    }

    public void startOAuth2Authentication(Activity activity) {
        AuthActivity.result = null;
        activity.startActivityForResult(new Intent(activity, AuthActivity.class).putExtra("appKey", appKeys.key),
                AuthActivity.REQUEST_CODE);
    }

    public boolean authenticationSuccessful() {
        return AuthActivity.result != null;
    }

    /** Takes the token of the finished sign-in; throws when there was none. */
    public void finishAuthentication() {
        if (AuthActivity.result == null) {
            throw new IllegalStateException("no sign-in to finish");
        }
        token = AuthActivity.result;
        AuthActivity.result = null;
    }

    public String getOAuth2AccessToken() {
        return token;
    }
}
