/*
 * Failure kinds with their messages; toString returns the message, so ShareFailed + "timeout"
 * gives "share failed: timeout".
 */
package com.umeng.socialize.bean;

/** The kinds of failure that reach a listener; the message starts the Throwable's text. */
public enum UmengErrorCode {
    UnKnowCode("unknown error: "),
    AuthorizeFailed("authorization failed: "),
    ShareFailed("share failed: "),
    RequestForUserProfileFailed("profile request failed: "),
    /**
     * Unlike the codes above, these two end without ": ", so they read as whole messages rather
     * than as prefixes for a detail.
     */
    ShareDataTypeIllegal("content type not supported"),
    NotInstall("the platform's app is not installed");

    private final String message;

    UmengErrorCode(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /** The message, so that a code can start a text. */
    @Override
    public String toString() {
        return message;
    }
}
