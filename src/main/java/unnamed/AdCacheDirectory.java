/*
 * Gives out file paths inside one cache subfolder used for ad resources. Both file lookups delete
 * and recreate that subfolder before returning a path. So each call removes whatever an earlier
 * call left there.
 */
package unnamed;

import android.content.Context;

import java.io.File;

/**
 * 广告缓存文件管理
 */
public class AdCacheDirectory extends FileCache {

    /**
     * Uses external cache storage when getExternalCacheDir returns one and falls back to internal
     * cache when it returns null. Only builds the subfolder path and does not create it.
     */
    private File getCacheDir() {
        Context context = AppContextHolder.getContext();
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        return new File(cacheDir, StringDecoder.decode(new byte[] {}, new byte[] {}));
    }

    @Override
    public File getCacheFile(CacheRequest request) {
        File cacheDir = getCacheDir();
        String pathName = getCacheDir().getAbsolutePath();
        // Deleting first leaves only the file about to be written. mkdirs must follow, or the
        // returned file's parent would not exist.
        FileUtil.deleteFile(pathName);    // 删除整个子文件夹
        cacheDir.mkdirs();    // 再创建
        return new File(cacheDir, StringDecoder.decode(new byte[] {}, new byte[] {}) + request.getFileName());
    }

    @Override
    public File getTempFile(CacheRequest request) {
        File cacheDir = getCacheDir();
        String pathName = getCacheDir().getAbsolutePath();
        FileUtil.deleteFile(pathName);    //删除整个子文件夹
        cacheDir.mkdirs();    // 再创建
        return new File(cacheDir, StringDecoder.decode(new byte[] {}, new byte[] {}) + request.getFileName());
    }
}
