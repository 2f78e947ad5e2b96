package unnamed;

import java.io.File;
import java.security.MessageDigest;

/**
 * Downloads a page asked for into a named folder under the download folder; the file's name comes from the
 * name the page gives (an apk keeps its extension).
 */
public class CacheFileManager extends FileCache {

    private final String directory;

    public CacheFileManager(String directory) {
        this.directory = directory;
    }

    public static File getDirectory(String directory) {
        File base = DefaultCacheDirectory.baseDir();
        File dir = directory == null || directory.isEmpty() ? base : new File(base, safe(directory));
        dir.mkdirs();
        return dir;
    }

    /** The file name a download of `fileName` (a name or a URL) is kept under. */
    public static String getCacheFileName(String fileName) {
        if (fileName == null) {
            fileName = "";
        }
        String ext = fileName.toLowerCase().endsWith(".apk") ? ".apk" : "";
        return md5(fileName) + ext;
    }

    private static String safe(String name) {
        return name.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }

    @Override
    public File getCacheFile(CacheRequest request) {
        return new File(getDirectory(directory), getCacheFileName(request.getFileName()));
    }

    @Override
    public File getTempFile(CacheRequest request) {
        return new File(getDirectory(directory), getCacheFileName(request.getFileName()) + ".tmp");
    }
}
