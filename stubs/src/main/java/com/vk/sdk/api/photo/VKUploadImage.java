/* Stand-in for the VK SDK: the served one lacks the called members; only those are here. */
package com.vk.sdk.api.photo;

import android.graphics.Bitmap;

public class VKUploadImage {
    public final Bitmap image;

    /**
     * Drops parameters the SDK keeps.
     */
    public VKUploadImage(Bitmap image, VKImageParameters parameters) {
        this.image = image;
    }
}
