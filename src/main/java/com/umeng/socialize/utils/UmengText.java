package com.umeng.socialize.utils;

/** The share library's messages. */
public class UmengText {

    /** Appended to an error: the content type the platform takes. */
    public static String supportStyle(boolean isSupport, String style) {
        return (isSupport ? "; supported: " : "; not supported: ") + style;
    }

    public static class SHARE {
        public static final String FOURSQUARE_WARN = "Foursquare takes an image with no text";
    }
}
