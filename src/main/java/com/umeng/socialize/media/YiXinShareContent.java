/*
 * Builds a YXMessage from the share content in one of three shapes, and getStrStyle() names the
 * same shape. Both must keep the same branch order: image first, then any other media object, else
 * plain text.
 */
package com.umeng.socialize.media;

import com.umeng.socialize.ShareContent;

import im.yixin.sdk.api.YXMessage;

/** Turns the content into a YiXin message. */
public class YiXinShareContent extends SimpleShareContent {

    public YiXinShareContent(ShareContent shareContent) {
        super(shareContent);
    }

    /** A text, an image (by its local file, with a thumbnail), or a link to the media object. */
    public YXMessage createMessage() {
        YXMessage message = new YXMessage();
        message.title = getTitle();
        message.description = getText();
        if (getImage() != null) {
            // A network image is fetched by asFileImage(); on failure imagePath is null, and the
            // thumbnail step below tries the fetch again.
            message.imagePath = getImage().asFileImage() == null ? null : getImage().asFileImage().getAbsolutePath();
            message.thumbData = getImageThumb(getImage());
        } else if (getBaseMediaObject() != null) {
            message.webPageUrl = getBaseMediaObject().toUrl();
            // Replaces the content's title and text with the media object's own, falling back to
            // the content's when those are empty.
            message.title = objectSetTitle(getBaseMediaObject());
            message.description = objectSetDescription(getBaseMediaObject());
            message.thumbData = objectSetThumb(getBaseMediaObject());
        } else {
            message.text = getText();
        }
        return message;
    }

    /** The kind of message, which starts its transaction id. */
    public String getStrStyle() {
        if (getImage() != null) {
            return "image";
        }
        return getBaseMediaObject() != null ? "webpage" : "text";
    }
}
