package com.github.gallera.corelib.backlib.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.storage.cache.FileCache;
import com.github.gallera.corelib.storage.cache.FileType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.BufferedSink;
import okio.Okio;

/**
 * Blocking file downloads into FileCache, through the API's OkHttp stack. A file is streamed to
 * "<target>.part" and renamed when complete, so a file under its cache path is always whole. Call
 * these off the main thread.
 */
public class Downloader {
    private static final String PART_SUFFIX = ".part";

    /**
     * The cache key of a URL: the URL without its query and fragment, so signed or expiring
     * parameters do not change where a file is stored. For example,
     * "http://h/a/page-1.pdf?expire=1#x" gives "http://h/a/page-1.pdf".
     */
    public static String cropUrl(String url) {
        if (url == null) {
            return null;
        }
        int end = url.length();
        int query = url.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = url.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }

    /**
     * Returns the stored file of url for type and parentId, downloading it when absent. A complete
     * copy already in the temp store is moved there instead of downloaded again.
     */
    public static File downFile(Context context, String url, String type, Integer parentId) throws IOException {
        File stored = findExisting(context, url, type, parentId);
        if (stored.exists()) {
            return stored;
        }
        File part = partFile(stored);
        if (part.exists()) {
            //noinspection ResultOfMethodCallIgnored
            part.delete();
        }
        Response response = withoutBodyLogging(ApiClient.getApiOk()).newCall(new Request.Builder().url(url).build()).execute();
        try {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("Download failed with code " + response.code() + ": " + url);
            }
            write(response.body(), part, false);
        } finally {
            response.close();
        }
        return complete(part, stored);
    }

    /**
     * Like downFile, for large files (podcast audio): progress goes to the listener, the listener
     * can stop the transfer, and an interrupted transfer continues from the bytes already on disk
     * the next time. A network failure is recorded on the listener (setInternetError) and null is
     * returned; a stop also returns null and keeps the partial file.
     */
    public static File downLongFile(Context context, String url, String type, int parentId,
                                    DownloadManager.DownloadFileListener listener) {
        File stored = findExisting(context, url, type, parentId);
        if (stored.exists()) {
            return stored;
        }
        File part = partFile(stored);
        long position = part.exists() ? part.length() : 0;

        listener.onStart();
        OkHttpClient client = withoutBodyLogging(ApiClient.getApiDownloadOk(listener, listener, position));
        Call call = client.newCall(new Request.Builder().url(url).build());
        listener.setCall(call);
        try (Response response = call.execute()) {
            if (response.code() == 416 && position > 0) {
                // the partial file already holds every byte
                return complete(part, stored);
            }
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("Download failed with code " + response.code() + ": " + url);
            }
            // 206 continues the partial file; a full 200 reply starts it over
            write(response.body(), part, response.code() == 206);
            return complete(part, stored);
        } catch (IOException e) {
            if (!listener.isStopped()) {
                listener.setInternetError(true);
            }
            return null;
        } catch (RuntimeException e) {
            // ProgressResponseBody throws when the listener reports itself stopped
            if (listener.isStopped()) {
                listener.onStop();
                return null;
            }
            throw e;
        }
    }

    /**
     * Like downFile for images, but when bestSize is given and the image is at least twice as
     * large in both directions, it is stored downscaled by a power of two that keeps it at least
     * bestSize. For example, a 4000x3000 image with bestSize 1080x1920 is stored at 2000x1500.
     */
    public static File downAndCompressImg(Context context, String url, String type, Integer parentId, Point bestSize) throws IOException {
        File stored = findExisting(context, url, type, parentId);
        if (stored.exists()) {
            return stored;
        }
        File part = partFile(stored);
        if (part.exists()) {
            //noinspection ResultOfMethodCallIgnored
            part.delete();
        }
        Response response = withoutBodyLogging(ApiClient.getApiOk()).newCall(new Request.Builder().url(url).build()).execute();
        try {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("Download failed with code " + response.code() + ": " + url);
            }
            write(response.body(), part, false);
        } finally {
            response.close();
        }
        if (bestSize == null) {
            return complete(part, stored);
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(part.getAbsolutePath(), options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= Math.max(bestSize.x, bestSize.y)
                && Math.min(options.outWidth, options.outHeight) / (sample * 2) >= Math.min(bestSize.x, bestSize.y)) {
            sample *= 2;
        }
        if (options.outWidth <= 0 || sample == 1) {
            return complete(part, stored);
        }

        String mime = options.outMimeType;
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(part.getAbsolutePath(), options);
        if (bitmap == null) {
            return complete(part, stored);
        }
        File scaled = new File(stored.getPath() + ".scaled");
        try (OutputStream out = new FileOutputStream(scaled)) {
            boolean png = "image/png".equals(mime);
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            bitmap.recycle();
        }
        //noinspection ResultOfMethodCallIgnored
        part.delete();
        return complete(scaled, stored);
    }

    /**
     * The stored file, after moving a complete temp copy into place when one exists.
     */
    private static File findExisting(Context context, String url, String type, Integer parentId) {
        File stored = FileCache.INSTANCE.getStoredFile(context, url, type, parentId);
        if (!stored.exists() && !FileType.TEMP_FILE.equals(type)
                && FileCache.INSTANCE.getStoredFile(context, url, FileType.TEMP_FILE, null).exists()) {
            FileCache.INSTANCE.moveFileToStorage(context, url, type, parentId);
        }
        //noinspection ResultOfMethodCallIgnored
        stored.getParentFile().mkdirs();
        return stored;
    }

    /**
     * The API client without its body logger. That logger reads a whole response into memory
     * before passing it on, which for files means holding them in memory and losing every byte
     * when the connection breaks; downloads stream to disk instead.
     */
    private static OkHttpClient withoutBodyLogging(OkHttpClient client) {
        OkHttpClient.Builder builder = client.newBuilder();
        Iterator<Interceptor> interceptors = builder.interceptors().iterator();
        while (interceptors.hasNext()) {
            if (interceptors.next() instanceof HttpLoggingInterceptor) {
                interceptors.remove();
            }
        }
        return builder.build();
    }

    private static File partFile(File stored) {
        return new File(stored.getPath() + PART_SUFFIX);
    }

    private static void write(ResponseBody body, File file, boolean append) throws IOException {
        try (BufferedSink sink = Okio.buffer(append ? Okio.appendingSink(file) : Okio.sink(file))) {
            sink.writeAll(body.source());
        }
    }

    private static File complete(File part, File stored) throws IOException {
        if (!part.renameTo(stored)) {
            throw new IOException("Cannot move " + part + " to " + stored);
        }
        return stored;
    }
}
