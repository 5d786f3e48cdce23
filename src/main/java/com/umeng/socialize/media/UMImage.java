package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** An image to share: a local file, or a network image by its URL. */
public class UMImage extends BaseMediaObject {
    /** Compresses a thumbnail's bytes for a platform. */
    public interface CompressListener {
        byte[] compressThumb(byte[] data);
    }


    private File file;

    public UMImage(Context context, File file) {
        this.file = file;
        this.url = file.getAbsolutePath();
    }

    public UMImage(Context context, String url) {
        this.url = url;
    }

    /** The local file, or null for a network image. */
    public File asFileImage() {
        return file;
    }

    /** The URL of a network image, or null for a local one. */
    public String asUrlImage() {
        return isUrlMedia() ? url : null;
    }

    /** The bytes of the local file, or null. */
    public byte[] asBinImage() {
        if (file == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /** The decoded local file, or null when it is missing or no image. */
    public Bitmap asBitmap() {
        return file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
    }
}
