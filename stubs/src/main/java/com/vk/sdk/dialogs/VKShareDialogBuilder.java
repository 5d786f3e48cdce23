/* Stand-in for the VK SDK: the served one lacks the called members; only those are here. */
package com.vk.sdk.dialogs;

import android.app.FragmentManager;

import com.vk.sdk.api.photo.VKUploadImage;

/** Builds the share dialog: its text, link and images. */
public class VKShareDialogBuilder {
    CharSequence text;
    String linkTitle;
    String linkUrl;
    VKUploadImage[] images;
    VKShareDialog.VKShareDialogListener listener;

    public VKShareDialogBuilder setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public VKShareDialogBuilder setAttachmentLink(String title, String url) {
        linkTitle = title;
        linkUrl = url;
        return this;
    }

    /**
     * Images are kept but never shown or posted here, while the SDK's dialog uploads them with the
     * post.
     */
    public VKShareDialogBuilder setAttachmentImages(VKUploadImage[] images) {
        this.images = images;
        return this;
    }

    public VKShareDialogBuilder setShareDialogListener(VKShareDialog.VKShareDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public void show(FragmentManager manager, String tag) {
        VKShareDialog dialog = new VKShareDialog();
        dialog.builder = this;
        dialog.show(manager, tag);
    }
}
