/*
 * Holds the share library's fixed message strings and two builders that extend error text.
 */
package com.umeng.socialize.utils;

/** The share library's messages. */
public class UmengText {
    public static final String SHARE_CONTENT_FAIL = "the content could not be sent";
    public static final String MAN = "男";
    public static final String WOMAN = "女";

    /** Appended to an error: the content type the platform takes. */
    public static String supportStyle(boolean isSupport, String style) {
        // For example, supportStyle(false, "image") gives "; not supported: image", ready to
        // append to an error message.
        return (isSupport ? "; supported: " : "; not supported: ") + style;
    }

    /** A message with the page that explains it. */
    public static String errorWithUrl(String message, String url) {
        // For example, errorWithUrl("failed", "u") gives "failed (see u)".
        return message + " (see " + url + ")";
    }

    public static class SHARE {
        public static final String FOURSQUARE_WARN = "Foursquare takes an image with no text";
        public static final String YNOTE_WARN = "YNote needs a text or a media object";
        /**
         * Same text as the outer constant, so both names stay in step.
         */
        public static final String SHARE_CONTENT_FAIL = UmengText.SHARE_CONTENT_FAIL;
    }

    public static class AUTH {
        public static final String AUTH_DENIED = "the authorization was denied";
    }

    public static class IMAGE {
        public static final String THUMB_ERROR = "the thumbnail could not be compressed";
    }

    public static class WXWORK {
        public static final String WXWORK_FILE_PROVIDER_ERROR = "WeCom has no FileProvider: set PlatformConfig.setFileProvider";
    }
}
