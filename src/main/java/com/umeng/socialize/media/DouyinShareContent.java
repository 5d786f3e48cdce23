/*
 * Builds a Douyin Share.Request from the share content. The text is always set, plus one of these:
 * a local image file, a local video file or the media object's link. Local files go out as plain
 * paths. When support is on and a FileProvider authority was given, they go out instead as content
 * Uris, and the Douyin package is granted read access to them. getMessageFriends returns the same
 * request.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.umeng.socialize.ShareContent;

import java.io.File;

/** Turns the content into Douyin's share requests. */
public class DouyinShareContent extends SimpleShareContent {
    /**
     * The package that path() grants Uri read permission to; the grant only reaches this app.
     */
    private static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";
    private final String mFileProvider;
    /**
     * Not final, so setSupport changes how later path() calls hand over files.
     */
    private boolean mSupport;

    public DouyinShareContent(Context context, ShareContent shareContent, DouYinOpenApi api, boolean support,
                              String fileProvider) {
        super(shareContent);
        mSupport = support;
        mFileProvider = fileProvider;
    }

    /** Whether files go to Douyin as content Uris of the FileProvider (Android 7.0 and later). */
    public void setSupport(boolean support) {
        mSupport = support;
    }

    /** The request to publish: the image or local video, the link, and the text. */
    public Share.Request getMessage(Context context) {
        Share.Request request = new Share.Request();
        request.text = getText();
        // A network image is fetched here by asFileImage(). If that fails, the chain falls through
        // to the link branch, because getVideo() is null for an image; for example, an unreachable
        // image URL becomes request.linkUrl.
        if (getImage() != null && getImage().asFileImage() != null) {
            request.imagePaths.add(path(context, getImage().asFileImage()));
        } else if (getVideo() != null && getVideo().getLocalVideoFile() != null) {
            request.videoPath = path(context, getVideo().getLocalVideoFile());
        } else if (getBaseMediaObject() != null) {
            request.linkUrl = getBaseMediaObject().toUrl();
        }
        return request;
    }

    /** The request to send to contacts: the same content. */
    public Share.Request getMessageFriends(Context context) {
        return getMessage(context);
    }

    /** The file's path, or a content Uri that Douyin may read when a FileProvider is used. */
    private String path(Context context, File file) {
        if (!mSupport || mFileProvider == null) {
            return file.getAbsolutePath();
        }
        // Without the grant below Douyin could not open the content Uri. getUriForFile throws
        // IllegalArgumentException when the file lies outside the provider's configured paths.
        android.net.Uri uri = FileProvider.getUriForFile(context, mFileProvider, file);
        context.grantUriPermission(DOUYIN_PACKAGE, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri.toString();
    }
}
