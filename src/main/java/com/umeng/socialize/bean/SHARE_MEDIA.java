/*
 * Lists the platforms the share library knows; toSnsPlatform builds a display entry whose resource
 * name is the constant's name in lowercase.
 */
package com.umeng.socialize.bean;

/** The platforms of the share library. */
public enum SHARE_MEDIA {
    QQ, WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE, SINA, FACEBOOK,
    ALIPAY, YNOTE, EVERNOTE, DROPBOX, WXWORK, LINKEDIN, LAIWANG, LAIWANG_DYNAMIC, DOUBAN, RENREN,
    BYTEDANCE, BYTEDANCE_PUBLISH, BYTEDANCE_FRIENDS, FLICKR, FOURSQUARE, GOOGLEPLUS, INSTAGRAM,
    PINTEREST, POCKET, TUMBLR, VKONTAKTE, YIXIN, YIXIN_CIRCLE;

    /** The platform as shown to the user: mShowWord names its display-name string resource. */
    public SnsPlatform toSnsPlatform() {
        SnsPlatform platform = new SnsPlatform();
        // For example WEIXIN_CIRCLE gives the name "weixin_circle".
        platform.mShowWord = name().toLowerCase();
        return platform;
    }
}
