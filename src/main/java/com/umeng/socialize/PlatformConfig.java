/*
 * A process-wide static registry of platform keys. Each platform gets one APPIDPlatform, created
 * on first lookup and edited in place, which UMShareAPI hands to the handler's onCreate. The
 * FileProvider authority is held globally and copied into every platform entry, both the existing
 * ones and those made later.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/** The keys of each platform, set by the app before it shares. */
public class PlatformConfig {
    /**
     * One entry per platform, never removed.
     */
    private static final Map<SHARE_MEDIA, APPIDPlatform> configs = new HashMap<>();
    private static String fileProvider;

    public interface Platform {
        SHARE_MEDIA getName();
    }

    public static class APPIDPlatform implements Platform {
        private final SHARE_MEDIA media;
        public String appId;
        public String appkey;
        public String agentId;
        public String schema;
        public String clientKey;
        /**
         * Copied from the static value when the entry is made; setFileProvider updates existing
         * entries later.
         */
        public String fileProvider = PlatformConfig.fileProvider;
        /** The sign-in page and the share API of a platform that shares through its web API. */
        public String authUrl;
        public String shareUrl;

        public APPIDPlatform(SHARE_MEDIA media) {
            this.media = media;
        }

        @Override
        public SHARE_MEDIA getName() {
            return media;
        }

        public String getFileProvider() {
            return fileProvider;
        }

        /**
         * Returns appkey, the second key passed to setPlatform.
         */
        public String getAppSecret() {
            return appkey;
        }
    }

    /** Sets a platform's app id and key; the other fields can be set on the result. */
    public static APPIDPlatform setPlatform(SHARE_MEDIA media, String appId, String appkey) {
        // The cast holds because getPlatform only ever stores APPIDPlatform.
        APPIDPlatform platform = (APPIDPlatform) getPlatform(media);
        platform.appId = appId;
        platform.appkey = appkey;
        return platform;
    }

    /** The platform's config; a platform that was never set gets one with no keys. */
    public static Platform getPlatform(SHARE_MEDIA media) {
        APPIDPlatform platform = configs.get(media);
        if (platform == null) {
            platform = new APPIDPlatform(media);
            configs.put(media, platform);
        }
        return platform;
    }

    /** The authority of the app's FileProvider, used to hand files to other apps. */
    public static void setFileProvider(String authority) {
        fileProvider = authority;
        // Existing entries are updated too, so the order of setPlatform and setFileProvider calls
        // does not matter.
        for (APPIDPlatform platform : configs.values()) {
            platform.fileProvider = authority;
        }
    }

    public static String getFileProvider() {
        return fileProvider;
    }
}
