/*
 * Keeps background images and videos in the app's cache folder, one file per URL and resource
 * type. getCachedFast answers at once: the cached file's file: location when the URL's content is
 * there, otherwise the URL itself while the content is fetched into the cache in the background,
 * so that the next call finds it.
 */
package com.brivavex.qrcode.util;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CacheUtil {
    private static final String TAG = CacheUtil.class.getSimpleName();

    public enum Resource {
        BACKGROUND_IMAGE, BACKGROUND_VIDEO
    }

    private static CacheUtil instance;

    private final File cacheDir;
    /**
     * URLs being fetched, so that a URL asked for again meanwhile is not fetched twice.
     */
    private final Set<String> downloading = ConcurrentHashMap.newKeySet();

    public static synchronized CacheUtil getInstance(Context context) {
        if (instance == null) {
            instance = new CacheUtil(context);
        }
        return instance;
    }

    private CacheUtil(Context context) {
        cacheDir = context.getCacheDir();
    }

    public String getCachedFast(String url, Resource resource) {
        File cached = cachedFile(url, resource);
        if (cached.exists()) {
            return Uri.fromFile(cached).toString();
        }
        if (downloading.add(url)) {
            new Thread(() -> download(url, cached)).start();
        }
        return url;
    }

    /**
     * Example: http://host/a.png as BACKGROUND_IMAGE gives cache/background_image/<uuid of the
     * URL>.png.
     */
    private File cachedFile(String url, Resource resource) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String name = UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)).toString();
        File folder = new File(cacheDir, resource.name().toLowerCase());
        return new File(folder, extension == null || extension.isEmpty() ? name : name + "." + extension);
    }

    /**
     * Writes to a temporary file first, so a half-fetched file is never taken as cached.
     */
    private void download(String url, File target) {
        File partial = new File(target.getPath() + ".part");
        try (InputStream inputStream = new URL(url).openStream()) {
            target.getParentFile().mkdirs();
            Files.copy(inputStream, partial.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Files.move(partial.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            Log.e(TAG, "Could not cache " + url, e);
            partial.delete();
        } finally {
            downloading.remove(url);
        }
    }
}
