/*
 * Shrinks an image's bytes under a byte limit by re-encoding them as JPEG.
 */
package com.umeng.socialize.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.umeng.socialize.media.UMImage;

import java.io.ByteArrayOutputStream;

/** Image compression for the platforms' size limits. */
public class BitmapUtils {

    /**
     * The image's bytes, within the limit: an image over it is re-encoded as JPEG at falling
     * quality until it fits (or at the lowest quality). Bytes that are no image pass unchanged.
     */
    public static byte[] compressUMImage(UMImage image, int limit) {
        byte[] bytes = image.asBinImage();
        if (bytes == null || bytes.length <= limit) {
            return bytes;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            return bytes;
        }
        // Tries qualities 90, 80, down to 10, so at most nine encodings. For example, a 100 KB
        // image with a 32 KB limit that encodes to 50 KB at 90 and 30 KB at 80 returns the 80
        // result. At 10 the result is returned even when still over the limit, and JPEG drops any
        // transparency.
        for (int quality = 90; ; quality -= 10) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            if (out.size() <= limit || quality <= 10) {
                return out.toByteArray();
            }
        }
    }
}
