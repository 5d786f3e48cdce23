/*
 * Told once per LinkedIn sign-in whether a token came back.
 */
package com.umeng.socialize.linkin.listeners;

import com.umeng.socialize.linkin.errors.LIAuthError;

public interface AuthListener {
    void onAuthSuccess();

    void onAuthError(LIAuthError error);
}
