/*
 * Gathers shared constants: decoded key strings, grouped into CommonKeys and PreferenceKeys, plus
 * StoragePaths, a set of mutable static folder paths built from the external storage root. The
 * paths are first built when StoragePaths initializes. On API 30 setups without all-files access,
 * resolveStorageRoot moves them to the app's own documents folder, so code should call it before
 * reading any path.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.blankj.utilcode.util.AppUtils;

public interface AppConstants {
    /**
     * Interface fields are implicitly public static final, but each value here comes from a method
     * call, so none is a compile-time constant; all are computed when the interface is first
     * initialized.
     */
    String appKey01 = StringDecoder.decode(new byte[]{}, new byte[]{});
    String appKey02 = StringDecoder.decode(new byte[]{}, new byte[]{});
    String appKey03 = StringDecoder.decode(new byte[]{}, new byte[]{});
    String appKey04 = StringDecoder.decode(new byte[]{}, new byte[]{});
    String basePathSegment = PathConstants.FILE_SEPARATOR;
    /** 类名含此标记的页面由 exclusionCheckerClass 的静态方法判断是否不算热启动（AppForegroundMonitor） */
    String activityNameMarker = StringDecoder.decode(new byte[]{}, new byte[]{});
    String exclusionCheckerClass = StringDecoder.decode(new byte[]{}, new byte[]{});
    /** 未配置时热启动所需的后台时长（毫秒） */
    long defaultIdleThreshold = 30 * 1000L;

    /**
     * A nested interface initializes on its own, so each of these keys is decoded once, when
     * CommonKeys is first used.
     */
    interface CommonKeys {
        String commonKey01 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String commonKey02 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String commonKey03 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String commonKey04 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String commonKey05 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String commonKey06 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String commonKey07 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String commonKey08 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String commonKey09 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String commonKey10 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String commonKey11 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String commonKey12 = StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Thirty preference key strings, decoded once when PreferenceKeys initializes.
     */
    interface PreferenceKeys {
        String prefKey01 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String prefKey02 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String prefKey03 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String prefKey04 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String prefKey05 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String prefKey06 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String prefKey07 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String prefKey08 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String prefKey09 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String prefKey10 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String prefKey11 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String prefKey12 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String prefKey13 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String prefKey14 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String prefKey15 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String prefKey16 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String prefKey17 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String prefKey18 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String prefKey19 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String prefKey20 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String prefKey21 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String prefKey22 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String prefKey23 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String prefKey24 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String prefKey25 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String prefKey26 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String prefKey27 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String prefKey28 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String prefKey29 = StringDecoder.decode(new byte[]{}, new byte[]{});
        String prefKey30 = StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * 存储目录
     */
    class StoragePaths {
        /**
         * These fields are public static but not final, so resolveStorageRoot can reassign them.
         * They initialize in textual order, which matters because each later path concatenates an
         * earlier one.
         */
        public static String externalStorageRoot = Environment.getExternalStorageDirectory().getPath();
        public static String appRootPath = externalStorageRoot + basePathSegment + StringDecoder.decode(new byte[]{}, new byte[]{});
        public static String downloadPath = appRootPath + basePathSegment + StringDecoder.decode(new byte[]{}, new byte[]{});
        /**
         * Inserts the package name from AppUtils between the separator and the final segment.
         */
        public static String appPackagePath = appRootPath + basePathSegment + AppUtils.getAppPackageName() + StringDecoder.decode(new byte[]{}, new byte[]{});
        public static String tempPath = appRootPath + basePathSegment + StringDecoder.decode(new byte[]{}, new byte[]{});

        /**
         * Marks the method as targeting API 30 so lint accepts the isExternalStorageManager call;
         * the SDK_INT check below is what guards that call at run time.
         */
        @TargetApi(30)
        public static void resolveStorageRoot(Context context) {
            // The app's targetSdkVersion and the device must both be at API 30 or higher, and
            // all-files access must be missing. Short-circuit evaluation stops
            // isExternalStorageManager from running on older devices. In any other case the paths
            // stay as they were built at initialization.
            if (context.getApplicationInfo().targetSdkVersion >= 30 && Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageManager()) {
                // The other paths were concatenated once at initialization, so changing the root
                // alone would not move them. Each is rebuilt below in the same order: for example,
                // root R gives appRootPath R + separator + segment, then downloadPath is
                // appRootPath + separator + segment.
                externalStorageRoot = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
                appRootPath = externalStorageRoot + basePathSegment + StringDecoder.decode(new byte[]{}, new byte[]{});
                downloadPath = appRootPath + basePathSegment + StringDecoder.decode(new byte[]{}, new byte[]{});
                appPackagePath = appRootPath + basePathSegment + AppUtils.getAppPackageName() + StringDecoder.decode(new byte[]{}, new byte[]{});
                tempPath = appRootPath + basePathSegment + StringDecoder.decode(new byte[]{}, new byte[]{});
            }
        }
    }
}
