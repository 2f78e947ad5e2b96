/*
 * Measures and clears the app's cached data: one subdirectory under the application cache dir,
 * plus Glide's memory and disk image caches. clearCacheDir and getCacheSize build that
 * subdirectory's path the same way. Size is summed recursively and formatted as a two-decimal
 * string with a unit suffix, and deletion recurses depth-first. Each public method catches
 * exceptions and reports failure through a false return or a fallback string rather than throwing.
 */
package unnamed;

import android.app.Application;
import android.os.Looper;

import com.bumptech.glide.Glide;

import java.io.File;
import java.math.BigDecimal;

public class CacheManager {
    /**
     * 获取文件夹大小
     */
    private long getDirectorySize(File file) throws Exception {
        // Sums file lengths recursively. listFiles returns null for a non-directory or unreadable
        // path, and that counts as 0. An exception midway is swallowed, so the partial total
        // reached at that level is returned.
        long size = 0;
        try {
            File fileList[] = file.listFiles();
            if (fileList != null) {
                for (File aFileList : fileList) {
                    if (aFileList.isDirectory()) {
                        size = size + getDirectorySize(aFileList);
                    } else {
                        size = size + aFileList.length();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    private static String formatSize(double size) {
        // Divides by 1024 per step until the value is below one of the next unit. For example,
        // 1536 bytes gives 1.5 kilo and about 0.0015 mega, so the result is "1.50" plus the kilo
        // suffix. Below 1024 bytes the raw double is printed, as in "512.0".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + StringDecoder.decode(new byte[]{}, new byte[]{});
    }


    private boolean deleteFileOrDir(String path, boolean deleteSelf) {
        boolean flag;
        try {
            File file = new File(path);
            // Children are removed first so the directory can be deleted afterwards. A directory
            // is deleted only when it is empty after that pass.
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (File file1 : files) {
                    String absolutePath = file1.getAbsolutePath();
                    deleteFileOrDir(absolutePath, true);
                }
            }
            if (deleteSelf) {
                if (!file.isDirectory()) {
                    file.delete();
                } else if (file.listFiles().length == 0) {
                    file.delete();
                }
            }
            // True means no exception was thrown, not that every delete() succeeded. A null
            // listFiles result throws inside the try and yields false.
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    public boolean clearCacheDir(Application application) {
        String url = application.getCacheDir() + StringDecoder.decode(new byte[]{}, new byte[]{}) + StringDecoder.decode(new byte[]{}, new byte[]{});
        return deleteFileOrDir(url, true);
    }

    public boolean clearMemoryCache(Application application) {
        try {
            // Glide's memory cache must be cleared on the main thread, so any other thread gets
            // false and nothing is cleared.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(application).clearMemory();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean clearDiskCache2(final Application application) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // Glide's disk cache must not be cleared on the main thread, so from there the
                // work moves to a new thread. True is returned before that thread finishes.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(application).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(application).clearDiskCache();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取默认的 path 路径下的文件大小
     */
    public String getCacheSize(Application application) {
        try {
            String url = application.getCacheDir() + StringDecoder.decode(new byte[]{}, new byte[]{}) + StringDecoder.decode(new byte[]{}, new byte[]{});
            return formatSize(getDirectorySize(new File(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
