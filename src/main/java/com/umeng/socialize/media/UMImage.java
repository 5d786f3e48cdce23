/*
 * Represents an image either by a local file or by a network URL, with asFileImage() as the single
 * route to the file. For a URL it downloads the bytes on a worker thread, writes them to a temp
 * file in the cache directory and keeps that file. Because asBinImage() and asBitmap() both go
 * through it, a successful fetch happens at most once. A failed fetch leaves the file null, so the
 * next call tries again.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.umeng.socialize.net.Http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * An image to share: a local file (or a path that names one), or a network image by its URL,
 * which is fetched into the app's cache on first use.
 */
public class UMImage extends BaseMediaObject {
    /** Compresses a thumbnail's bytes for a platform. */
    public interface CompressListener {
        /**
         * Receives the raw bytes, possibly null, and returns the thumbnail bytes to send.
         */
        byte[] compressThumb(byte[] data);
    }


    /**
     * Null for a URL image until a fetch succeeds.
     */
    private File file;
    /**
     * Only the String constructor sets it; with the File constructor it stays null.
     */
    private File cacheDir;

    public UMImage(Context context, File file) {
        this.file = file;
        this.url = file.getAbsolutePath();
    }

    public UMImage(Context context, String url) {
        this.url = url;
        this.cacheDir = context.getCacheDir();
        // A string that isUrlMedia() does not take as a URL is used as a file path, without
        // checking that the file exists.
        if (!isUrlMedia()) {
            file = new File(url);
        }
    }

    /** The local file; a network image is fetched first. Null when the fetch fails. */
    public File asFileImage() {
        if (file == null && isUrlMedia()) {
            file = fetch();
        }
        return file;
    }

    /** The URL of a network image, or null for a local one. */
    public String asUrlImage() {
        return isUrlMedia() ? url : null;
    }

    /** The bytes of the image's file, or null. */
    public byte[] asBinImage() {
        File image = asFileImage();
        if (image == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(image)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads to end of stream; an IOException midway drops the partial data and returns
            // null.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    /** The decoded image, or null when its file is missing or no image. */
    public Bitmap asBitmap() {
        File image = asFileImage();
        return image == null ? null : BitmapFactory.decodeFile(image.getAbsolutePath());
    }

    /** Fetches the network image into the cache, off the main thread; null when that fails. */
    private File fetch() {
        FutureTask<byte[]> body = new FutureTask<>(new Callable<byte[]>() {
            @Override
            public byte[] call() {
                return Http.fetch(url);
            }
        });
        // The request runs on its own thread, which avoids Android's network-on-main-thread check,
        // but get() still blocks the calling thread until the download ends or fails.
        new Thread(body).start();
        try {
            byte[] data = body.get();
            if (data == null) {
                return null;
            }
            // createTempFile gives each fetch a unique name, so two images never overwrite each
            // other's cached file.
            File fetched = File.createTempFile("umimage", null, cacheDir);
            try (OutputStream out = new FileOutputStream(fetched)) {
                out.write(data);
            }
            return fetched;
        } catch (InterruptedException | ExecutionException | IOException e) {
            return null;
        }
    }
}
