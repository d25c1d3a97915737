/*
 * Maps a URL, a file type and an optional parent id to a file under the app's files directory, and
 * writes, moves, measures, lists and deletes those files. Each path built by getStoredFile ends in
 * a hash of the cropped URL, and every path builder shares one LRU map that remembers those
 * hashes. Typed folders sit under stored/<kind>_<parentId>, prefixed by the current profile id
 * when a profile exists, while temp files and narrative images never get that prefix. A download
 * lands first in temp/<hash>, and saveFile or moveFileToStorage then renames it into its typed
 * path, so the same URL must resolve the same way at both calls.
 */
package com.github.gallera.corelib.storage.cache;

import android.content.Context;
import android.util.LruCache;

import com.github.gallera.corelib.backlib.download.Downloader;
import com.github.gallera.corelib.models.objects.ProfileObject;
import com.github.gallera.corelib.utils.other.EncodeDecodeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Stack;

public enum  FileCache {
    INSTANCE;

    /**
     * Remembers up to 64 URL-to-hash results for all path builders, keyed by cropped URL; a miss
     * only recomputes the hash, so the resulting path does not change.
     */
    private final LruCache<String, String> hashed = new LruCache<>(64);

    /**
     * Renames the temp download for url into its typed location. It returns the moved file, or the
     * temp file itself when the rename fails, or null when no temp file exists.
     */
    public File moveFileToStorage(Context context, String url, String type, Integer parentId) {
        File storedFile = getStoredFile(context, url, type, parentId);
        //noinspection ResultOfMethodCallIgnored
        storedFile.getParentFile().mkdirs();
        File tempFile = getStoredFile(context, url, FileType.TEMP_FILE, null);
        if (tempFile.exists()) {
            return tempFile.renameTo(storedFile) ? storedFile : tempFile;
        } else {
            return null;
        }
    }

    /**
     * Resolves the file in priority order: an existing stored copy, then a pending temp download
     * moved into place, then data written to disk. With null data and neither copy present, the
     * returned path does not exist.
     */
    public File saveFile(Context context, String url, Integer parentId, String type, byte[] data) {
        File storedFile = getStoredFile(context, url, type, parentId);
        if (inStorage(context, url, type, parentId)) {
            return storedFile;
        }
        // A non-null result here is either the moved stored file or, after a failed rename, the
        // temp file left where it was.
        File tempFile = moveFileToStorage(context, url, type, parentId);
        if (tempFile != null) {
            return tempFile;
        }
        if (data == null) {
            return storedFile;
        }
        // An IOException is printed, the partial file is removed and the stored path is still
        // returned, so the file there may be missing.
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(storedFile);
            fos.write(data);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            //noinspection ResultOfMethodCallIgnored
            storedFile.delete();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {}
            }
        }
        return storedFile;
    }

    public void deleteStorageFile(Context context, String url, String type, Integer parentId) {
        File storedFile = getStoredFile(context, url, type, parentId);
        if (storedFile.exists()) {
            //noinspection ResultOfMethodCallIgnored
            storedFile.delete();
        }
    }

    /**
     * Thresholds are strict, so an exact power stays in the smaller unit: 1024 gives "1024.00 B",
     * 1536 gives "1.50 KB" and 1048576 gives "1024.00 KB". Formatting follows the default locale.
     */
    public static String getSizeStr(long size) {
        if (size > 1073741824) {
            return String.format("%.2f GB", size / 1073741824f);
        }
        if (size > 1048576) {
            return String.format("%.2f MB", size / 1048576f);
        }
        if (size > 1024) {
            return String.format("%.2f KB", size / 1024f);
        }
        return String.format("%.2f B", (float) size);
    }

    /**
     * Adds every file under the temp folder to the image loader's disk cache, which is counted
     * only once the loader has been initialized.
     */
    public long getCacheSize(Context context) {
        long result = 0;
        for (File file : getTempFiles(context, null)) {
            result += file.length();
        }
        if (ImageLoader.getInstance().isInited()) {
            result += dirSize(ImageLoader.getInstance().getDiskCache().getDirectory());
        }
        return result;
    }

    /**
     * Walks the tree depth-first with an explicit stack instead of recursion and adds only the
     * lengths of plain files; a null listing, from a non-directory or an I/O error, is skipped.
     */
    private static long dirSize(File dir) {
        Stack<File> stack = new Stack<>();
        stack.clear();
        stack.push(dir);
        long result = 0;
        while (!stack.isEmpty())
        {
            File[] files = stack.pop().listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files)
            {
                if (file.isDirectory()) {
                    stack.push(file);
                } else {
                    result += file.length();
                }
            }
        }
        return result;
    }

    /**
     * Total bytes under stored/, scoped to the current profile when one exists.
     */
    public long getDownloadsSize(Context context) {
        long result = 0;
        for (File file : getDownloadsFiles(context, null)) {
            result += file.length();
        }
        return result;
    }

    /**
     * Flattens a tree into its plain files by recursing per child, and a null dir starts at
     * filesDir/temp. A path that does not exist yields an empty list, and a plain file yields a
     * one-element list.
     */
    public ArrayList<File> getTempFiles(Context context, File dir) {
        if (dir == null) {
            dir = new File(context.getFilesDir(), File.separator + "temp" + File.separator);
        }
        if (!dir.exists()) {
            return new ArrayList<>();
        }
        ArrayList<File> result = new ArrayList<>();
        if (dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                result.addAll(getTempFiles(context, file));
            }
        } else {
            result.add(dir);
        }
        return result;
    }

    /**
     * Uses the same flattening as getTempFiles, rooted at [/<profileId>]/stored. The profile
     * prefix is rebuilt on every recursive call but used only when dir is null.
     */
    public ArrayList<File> getDownloadsFiles(Context context, File dir) {
        String baseUrl = "";
        if (ProfileObject.getInstance() != null) {
            baseUrl = File.separator + Integer.toString(ProfileObject.getInstance().getId());
        }
        if (dir == null) {
            dir = new File(context.getFilesDir(), baseUrl + File.separator + "stored" + File.separator);
        }
        if (!dir.exists()) {
            return new ArrayList<>();
        }
        ArrayList<File> result = new ArrayList<>();
        if (dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                result.addAll(getDownloadsFiles(context, file));
            }
        } else {
            result.add(dir);
        }
        return result;
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory; failed
     * deletes are ignored.
     */
    void deleteRecursive(File fileOrDirectory) {
        if (!fileOrDirectory.exists()) {
            return;
        }
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        //noinspection ResultOfMethodCallIgnored
        fileOrDirectory.delete();
    }

    /**
     * TEMP_FILE and STORED_FILE empty their folder but keep it, while the per-parent types remove
     * the whole folder; for example, profile 7 with ARTICLE_IMAGE and parentId 12 deletes
     * filesDir/7/stored/article_12. Types without a case, such as PODCAST_IMAGE, do nothing, and a
     * null type throws from the string switch.
     */
    @SuppressWarnings("ConstantConditions")
    public void clearFolder(Context context, String type, Integer parentId) {
        File baseDir = context.getFilesDir();
        String baseUrl = "";
        // Stored folders sit under the current profile id when a profile is set, matching the
        // paths built by the getSaved methods.
        if (ProfileObject.getInstance() != null) {
            baseUrl = File.separator + Integer.toString(ProfileObject.getInstance().getId());
        }
        File folder;
        switch (type) {
            case FileType.TEMP_FILE:
                folder = new File(baseDir, File.separator + "temp" + File.separator);
                if (!folder.exists() || folder.listFiles() == null) {
                    return;
                }
                for (File file : folder.listFiles()) {
                    deleteRecursive(file);
                }
                break;
            case FileType.STORED_FILE:
                folder = new File(baseDir, baseUrl + File.separator + "stored" + File.separator);
                if (!folder.exists() || folder.listFiles() == null) {
                    return;
                }
                for (File file : folder.listFiles()) {
                    deleteRecursive(file);
                }
                break;
            // Per-parent cases unbox parentId, so it must be non-null for them.
            case FileType.ARTICLE_IMAGE:
                folder = new File(baseDir, baseUrl + File.separator + "stored" +
                        File.separator + "article_" + Integer.toString(parentId) + File.separator);
                if (!folder.exists() || folder.listFiles() == null) {
                    return;
                }
                deleteRecursive(folder);
                break;
            case FileType.ISSUE_PDF:
                folder = new File(baseDir, baseUrl + File.separator + "stored" +
                        File.separator + "issue_" + Integer.toString(parentId) + File.separator);
                if (!folder.exists() || folder.listFiles() == null) {
                    return;
                }
                deleteRecursive(folder);
                break;
            // both podcast types share the same folder
            case FileType.OLD_PODCAST_MEDIA:
            case FileType.PODCAST_MEDIA:
                folder = new File(baseDir, baseUrl + File.separator + "stored" +
                        File.separator + "podcast_" + Integer.toString(parentId) + File.separator);
                if (!folder.exists() || folder.listFiles() == null) {
                    return;
                }
                deleteRecursive(folder);
                break;
            case FileType.RSS_IMAGE:
                folder = new File(baseDir, baseUrl + File.separator + "stored" +
                        File.separator + "rss_" + Integer.toString(parentId) + File.separator);
                if (!folder.exists() || folder.listFiles() == null) {
                    return;
                }
                deleteRecursive(folder);
                break;
            // Deletes the whole unprefixed narratives folder, with every narrative's images in it,
            // whatever parentId is given.
            case FileType.NARRATIVE_IMAGE:
                folder = new File(baseDir, File.separator + "narratives"
                        + File.separator);
                if (!folder.exists() || folder.listFiles() == null) {
                    return;
                }
                deleteRecursive(folder);
                break;
        }
    }

    /**
     * True when the resolved file exists; its contents and size are not checked.
     */
    public boolean inStorage(Context context, String url, String type, Integer parentId) {
        return getStoredFile(context, url, type, parentId).exists();
    }

    /**
     * Temp files share one flat folder for all profiles, filesDir/temp/<hash>. The URL arrives
     * already cropped by getStoredFile.
     */
    private File getTempFile(Context context, String url) {
        String hash = hashed.get(url);
        if (hash == null) {
            hash = EncodeDecodeUtils.hash(url);
            hashed.put(url, hash);
        }
        File baseDir = context.getFilesDir();
        String baseUrl = File.separator + "temp" + File.separator;
        baseUrl += hash;

        return new File(baseDir, baseUrl);
    }

    /**
     * Cropping first makes the hash, the cache key and the path depend only on the cropped URL.
     * The per-parent kinds unbox parentId, so it must be non-null for them.
     */
    public File getStoredFile(Context context, String url, String type, Integer parentId) {
        url = Downloader.cropUrl(url);
        switch (type) {
            case FileType.TEMP_FILE:
                return getTempFile(context, url);
            case FileType.ISSUE_PDF:
                return getSavedPdf(context, url, parentId);
            case FileType.RSS_IMAGE:
                return getSavedRssImage(context, url, parentId);
            case FileType.ARTICLE_IMAGE:
                return getSavedArticleImage(context, url, parentId);
            case FileType.PODCAST_MEDIA:
                return getSavedPodcastFile(context, url, parentId);
            case FileType.NARRATIVE_IMAGE:
                return getSavedNarrativeImage(context, url, parentId);
            // Other types, STORED_FILE, PODCAST_IMAGE and OLD_PODCAST_MEDIA included, resolve to
            // filesDir/<hash> with no profile prefix or subfolder.
            default:
                String hash = hashed.get(url);
                if (hash == null) {
                    hash = EncodeDecodeUtils.hash(url);
                    hashed.put(url, hash);
                }
                File baseDir = context.getFilesDir();
                return new File(baseDir, hash);
        }
    }

    /**
     * Builds [/<profileId>]/stored/issue_<issueId>/<hash>; for example, profile 7 and issue 3 give
     * filesDir/7/stored/issue_3/<hash>.
     */
    private File getSavedPdf(Context context, String url, int issueId) {
        url = Downloader.cropUrl(url);
        String hash = hashed.get(url);
        if (hash == null) {
            hash = EncodeDecodeUtils.hash(url);
            hashed.put(url, hash);
        }
        File baseDir = context.getFilesDir();
        String baseUrl = File.separator + "stored" + File.separator + "issue_" + Integer.toString(issueId)
                + File.separator + hash;
        // The profile id is prepended last, so without a profile the same path simply starts at
        // /stored.
        if (ProfileObject.getInstance() != null) {
            baseUrl = File.separator + Integer.toString(ProfileObject.getInstance().getId()) + baseUrl;
        }

        return new File(baseDir, baseUrl);
    }

    /**
     * Uses the same layout as getSavedPdf with podcast_<podcastId>; clearFolder removes this
     * folder for both PODCAST_MEDIA and OLD_PODCAST_MEDIA.
     */
    private File getSavedPodcastFile(Context context, String url, int podcastId) {
        url = Downloader.cropUrl(url);
        String hash = hashed.get(url);
        if (hash == null) {
            hash = EncodeDecodeUtils.hash(url);
            hashed.put(url, hash);
        }
        File baseDir = context.getFilesDir();
        String baseUrl = File.separator + "stored" + File.separator + "podcast_" + Integer.toString(podcastId)
                + File.separator + hash;
        if (ProfileObject.getInstance() != null) {
            baseUrl = File.separator + Integer.toString(ProfileObject.getInstance().getId()) + baseUrl;
        }

        return new File(baseDir, baseUrl);
    }

    /**
     * Uses the same layout as getSavedPdf with article_<articleId>, the folder clearFolder removes
     * for ARTICLE_IMAGE.
     */
    private File getSavedArticleImage(Context context, String url, int articleId) {
        url = Downloader.cropUrl(url);
        String hash = hashed.get(url);
        if (hash == null) {
            hash = EncodeDecodeUtils.hash(url);
            hashed.put(url, hash);
        }
        File baseDir = context.getFilesDir();
        String baseUrl = File.separator + "stored" + File.separator + "article_" + Integer.toString(articleId)
                + File.separator + hash;
        if (ProfileObject.getInstance() != null) {
            baseUrl = File.separator + Integer.toString(ProfileObject.getInstance().getId()) + baseUrl;
        }

        return new File(baseDir, baseUrl);
    }

    /**
     * Uses the same layout as getSavedPdf with rss_<articleId>, the folder clearFolder removes for
     * RSS_IMAGE.
     */
    private File getSavedRssImage(Context context, String url, int articleId) {
        url = Downloader.cropUrl(url);
        String hash = hashed.get(url);
        if (hash == null) {
            hash = EncodeDecodeUtils.hash(url);
            hashed.put(url, hash);
        }
        File baseDir = context.getFilesDir();
        String baseUrl = File.separator + "stored" + File.separator + "rss_" + Integer.toString(articleId)
                + File.separator + hash;
        if (ProfileObject.getInstance() != null) {
            baseUrl = File.separator + Integer.toString(ProfileObject.getInstance().getId()) + baseUrl;
        }

        return new File(baseDir, baseUrl);
    }

    /**
     * Unlike the stored kinds this path has no profile prefix,
     * filesDir/narratives/narrative_<narrativeId>/<hash>, so every profile resolves the same URL
     * to the same file.
     */
    private File getSavedNarrativeImage(Context context, String url, int narrativeId) {
        url = Downloader.cropUrl(url);
        String hash = hashed.get(url);
        if (hash == null) {
            hash = EncodeDecodeUtils.hash(url);
            hashed.put(url, hash);
        }
        File baseDir = context.getFilesDir();
        String baseUrl = File.separator + "narratives" + File.separator
                + "narrative_" + Integer.toString(narrativeId) + File.separator + hash;

        return new File(baseDir, baseUrl);
    }
}
