/*
 * Wraps share content and turns a local file into a FileProvider content URI string that a fixed
 * receiving package may open.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.umeng.socialize.ShareContent;

import java.io.File;

public class YNoteShareContent extends SimpleShareContent {
    public YNoteShareContent(ShareContent content) {
        super(content);
    }

    public String getFileUri(Context context, File file, String fileProviderAuthority) {
        String shareFileUri = null;
        // Null or missing files yield null, so callers must handle a null URI.
        if (file != null && file.exists()) {
            Uri cameraUri = FileProvider.getUriForFile(context, fileProviderAuthority, file);
            // The grant must precede returning the URI, because the receiving package cannot open
            // a FileProvider URI without it.
            context.grantUriPermission( "com.youdao.note", cameraUri, 1);
            shareFileUri = cameraUri.toString();
        }

        return shareFileUri;
    }
}
