package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Where app downloads go by default: the app's external files "download" folder (internal files if none).
 */
public class DefaultCacheDirectory extends FileCache {

    static File baseDir() {
        Context context = AppUtils3.getApplication();
        File dir = context.getExternalFilesDir("download");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        dir.mkdirs();
        return dir;
    }

    @Override
    public File getCacheFile(CacheRequest request) {
        return new File(baseDir(), CacheFileManager.getCacheFileName(request.getFileName()));
    }

    @Override
    public File getTempFile(CacheRequest request) {
        return new File(baseDir(), CacheFileManager.getCacheFileName(request.getFileName()) + ".tmp");
    }
}
