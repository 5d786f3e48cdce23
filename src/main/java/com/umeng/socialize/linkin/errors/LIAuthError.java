/*
 * Carries a LinkedIn sign-in failure's text, which toString returns unchanged for listeners.
 */
package com.umeng.socialize.linkin.errors;

/** A failed LinkedIn sign-in. */
public class LIAuthError {
    private final String message;

    public LIAuthError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
