/*
 * Keeps one shared LinkedIn session and at most one pending sign-in. init(Activity, ...) saves the
 * listener and starts the LinkedIn app for a result; the host Activity must pass its results to
 * onActivityResult, which stores the token on success and answers the pending listener once.
 * init(AccessToken) sets a known token without any sign-in.
 */
package com.umeng.socialize.linkin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.linkin.errors.LIAuthError;
import com.umeng.socialize.linkin.listeners.AuthListener;
import com.umeng.socialize.linkin.utils.Scope;

/**
 * Signs in through the LinkedIn app: init asks the app for a token, and onActivityResult reads
 * its reply (extras "token" and "expiresOn" in ms, or "error").
 */
public class LISessionManager {
    static final String PACKAGE = "com.linkedin.android";
    static final String ACTION_AUTHORIZE = "com.linkedin.android.auth.AUTHORIZE_APP";
    /**
     * The app's reply is matched by this request code.
     */
    static final int REQUEST_CODE = 3672;
    private static LISessionManager instance;
    private final LISession session = new LISession();
    private AuthListener authListener;

    public static synchronized LISessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new LISessionManager();
        }
        return instance;
    }

    public LISession getSession() {
        return session;
    }

    public void init(Activity activity, Scope scope, AuthListener listener) {
        authListener = listener;
        Intent intent = new Intent(ACTION_AUTHORIZE).setPackage(PACKAGE).putExtra("scope", scope.toString())
                .putExtra("callerPackage", activity.getPackageName());
        // No activity resolves when the LinkedIn app is missing or lacks this action; the listener
        // is then answered at once.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            listener.onAuthError(new LIAuthError("the LinkedIn app cannot sign in"));
            return;
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** Starts the session from a token that was handed over before. */
    public void init(AccessToken accessToken) {
        session.setAccessToken(accessToken);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AuthListener listener = authListener;
        // Other request codes, and results with no pending sign-in, are ignored, so forwarding
        // every result is harmless.
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        // Cleared before answering, so a second delivery of the same result does nothing.
        authListener = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("token") != null) {
            // A reply without "expiresOn" gives an expiry of 0.
            session.setAccessToken(new AccessToken(data.getStringExtra("token"), data.getLongExtra("expiresOn", 0)));
            listener.onAuthSuccess();
        } else {
            // No data gives "cancelled"; data with neither a token nor "error" gives the text
            // "null".
            listener.onAuthError(new LIAuthError(data == null ? "cancelled" : String.valueOf(data.getStringExtra("error"))));
        }
    }

    public void clearSession() {
        session.setAccessToken(null);
    }
}
