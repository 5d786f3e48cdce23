/*
 * Copies the text, title, target URL, media object and file out of a ShareContent at construction.
 * Subclasses get typed views of the media (image, music, video, web) and a numeric style code.
 * Helpers fill a message's title, description and thumbnail from the media object, falling back to
 * the content's own title and text. Thumbnails come from the compress listener when one is set,
 * else from BitmapUtils with a 32 KB cap.
 */
package com.umeng.socialize.media;

import android.text.TextUtils;

import com.umeng.socialize.ShareContent;
import com.umeng.socialize.utils.BitmapUtils;

import java.io.File;

/** The base of each platform's content: reads what a ShareContent holds. */
public class SimpleShareContent {
    private final String mText;
    private final String mTitle;
    private final BaseMediaObject mMedia;
    private final File mFile;
    /**
     * Public and mutable, unlike the other fields; only getTargeturl reads it here.
     */
    public String mTargetUrl;
    /**
     * When set, replaces the built-in compression in getImageThumb, so the size limit is then up
     * to the listener.
     */
    private UMImage.CompressListener mCompressListener;
    /** The largest thumbnail, in bytes. */
    private static final int THUMB_LIMIT = 32 * 1024;

    /**
     * Takes a snapshot: the ShareContent's fields are read once, so later changes to them are not
     * seen, though the media object itself is shared.
     */
    public SimpleShareContent(ShareContent content) {
        mText = content.mText;
        mTitle = content.mTitle;
        mTargetUrl = content.mTargetUrl;
        mMedia = content.mMedia;
        mFile = content.file;
    }

    public String getText() {
        return mText;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSubject() {
        return mTitle;
    }

    /** The media object's description, or null. */
    public String getDisciption() {
        return mMedia == null ? null : mMedia.getDescription();
    }

    public String getTargeturl() {
        return mTargetUrl;
    }

    public File getFile() {
        return mFile;
    }

    public BaseMediaObject getBaseMediaObject() {
        return mMedia;
    }

    public UMImage getImage() {
        return mMedia instanceof UMImage ? (UMImage) mMedia : null;
    }

    public UMusic getMusic() {
        return mMedia instanceof UMusic ? (UMusic) mMedia : null;
    }

    public UMVideo getVideo() {
        return mMedia instanceof UMVideo ? (UMVideo) mMedia : null;
    }

    public UMWeb getUmWeb() {
        return mMedia instanceof UMWeb ? (UMWeb) mMedia : null;
    }

    /** 1 text, 2 image, 3 text and image, 4 music, 8 video, 16 web, 32 file; 0 when empty. */
    public int getmStyle() {
        // The media type decides before the file or text do. An image with text "hi" gives 3, and
        // with empty text 2. With no media, a file gives 32 even when text is set, and nothing at
        // all gives 0.
        if (mMedia instanceof UMImage) {
            return TextUtils.isEmpty(mText) ? 2 : 3;
        } else if (mMedia instanceof UMusic) {
            return 4;
        } else if (mMedia instanceof UMVideo) {
            return 8;
        } else if (mMedia instanceof UMWeb) {
            return 16;
        } else if (mFile != null) {
            return 32;
        }
        return TextUtils.isEmpty(mText) ? 0 : 1;
    }

    public void setCompressListener(UMImage.CompressListener listener) {
        mCompressListener = listener;
    }

    /** Whether the image can be handed on as its local file. */
    protected boolean canFileValid(UMImage image) {
        return image.asFileImage() != null && image.asFileImage().exists();
    }

    /** The image's bytes. */
    protected byte[] getStrictImageData(UMImage image) {
        return image.asBinImage();
    }

    /** The image's thumbnail: its own thumbnail or the image, within the thumbnail limit. */
    protected byte[] getImageThumb(UMImage image) {
        // Falls back to the full image when there is no separate thumbnail, so a large image is
        // compressed down to THUMB_LIMIT, 32768 bytes.
        UMImage thumb = image.getThumbImage() != null ? image.getThumbImage() : image;
        if (mCompressListener != null) {
            // The listener gets the raw bytes, which are null when the file cannot be read, and
            // its output is returned without a size check.
            return mCompressListener.compressThumb(thumb.asBinImage());
        }
        return BitmapUtils.compressUMImage(thumb, THUMB_LIMIT);
    }

    /** The media object's thumbnail, within the thumbnail limit; null when it has none. */
    protected byte[] objectSetThumb(BaseMediaObject media) {
        return media.getThumbImage() == null ? null : getImageThumb(media.getThumbImage());
    }

    /** The media object's title, or the content's. */
    protected String objectSetTitle(BaseMediaObject media) {
        return TextUtils.isEmpty(media.getTitle()) ? mTitle : media.getTitle();
    }

    /** The media object's description, or the content's text. */
    protected String objectSetDescription(BaseMediaObject media) {
        return TextUtils.isEmpty(media.getDescription()) ? mText : media.getDescription();
    }
}
