/*
 * Static helpers over PackageManager and Intents: they look up the labels, icons, versions and
 * install state of packages, open settings, market, browser, launcher and installer screens, and
 * find the current process name. Many launch paths go through startActivitySafely, which turns a
 * failed start into a false result instead of an exception. openLauncher and
 * requestInstallPermission call startActivity directly, and openUrl catches its own exception.
 * Lookups return an empty string, 0 or null when the package cannot be found. The only shared
 * state is a cached install time.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PackageUtils {

    /**
     * Zero means not yet loaded, so getInstallTime keeps retrying until a lookup succeeds.
     */
    private static long installTimeCache = 0;

    public static void openSystemSettings(final Context context) {
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivitySafely(context, intent);
    }

    /**
     * Tries the first market URI for this app and falls back to the second only if nothing
     * resolves the first; if neither resolves, nothing is started.
     */
    public static void openAppMarket(final Context context) {
        Uri uri = Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}) + context.getPackageName());
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            startActivitySafely(context, intent);
        } else {
            uri = Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}) + context.getPackageName());
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                startActivitySafely(context, intent);
            }
        }
    }

    /**
     * The intent always carries the action and flags, but it gets data and type only when context
     * is non-null and apkFile is an existing regular file; a null apkFile throws
     * NullPointerException. FileProvider content URIs are used when both the app's target SDK and
     * the device are at 24 or higher, where file URIs shared with other apps are rejected. The
     * authority is the package name plus a suffix and must match a provider declared in the
     * manifest.
     */
    public static Intent buildInstallIntent(Context context, File apkFile) {
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The read-URI grant lets the installer open the content URI, and NEW_TASK allows starting
        // from a non-activity context such as the application context used by installApk.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (context != null && apkFile.exists() && apkFile.isFile()) {
            Uri uri;
            ApplicationInfo appInfo = context.getApplicationInfo();
            if (appInfo.targetSdkVersion >= 24 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String authority = context.getPackageName() + StringDecoder.decode(new byte[]{}, new byte[]{});
                uri = FileProvider.getUriForFile(context, authority, apkFile);
            } else {
                uri = Uri.fromFile(apkFile);
            }
            intent.setDataAndType(uri, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return intent;
    }

    /**
     * Returns an empty string when the package is not installed or any lookup fails.
     */
    public static String getAppName(Context context, String packageName) {
        String appName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);
            appName = packageManager.getApplicationLabel(appInfo).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }

    public static String getAppLabel(Context context, ApplicationInfo info) {
        CharSequence appLabel;
        String result = "";
        if (context != null && info != null && (appLabel = info.loadLabel(context.getPackageManager())) != null) {
            result = appLabel.toString();
        }
        return result;
    }

    /**
     * Keeps only packages whose flags lack FLAG_SYSTEM; a null context returns null rather than an
     * empty list.
     */
    public static List<String> getUserAppPackages(Context context) {
        if (context == null) {
            return null;
        }
        List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
        List<String> userAppPackages = new ArrayList<>();
        for (PackageInfo packageInfo : installedPackages) {
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                userAppPackages.add(packageInfo.packageName);
            }
        }
        return userAppPackages;
    }

    /**
     * Queries with an explicit component, so true means that exact activity resolves; lookup
     * errors give false.
     */
    public static boolean isActivityResolvable(Context context, ComponentName activityName) {
        if (context != null && activityName != null) {
            try {
                PackageManager manager = context.getPackageManager();
                Intent intent = new Intent();
                intent.setComponent(activityName);
                List<ResolveInfo> resolveInfos = manager.queryIntentActivities(intent, 0);
                return resolveInfos != null && !resolveInfos.isEmpty();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Same two-step market fallback as openAppMarket, but for any package name.
     */
    public static void openMarketPage(Context context, String packageName) {
        Uri uri = Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}) + packageName);
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            startActivitySafely(context, intent);
        } else {
            uri = Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}) + packageName);
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                startActivitySafely(context, intent);
            }
        }
    }

    /**
     * Returns false instead of throwing when the start fails, for example when no activity handles
     * the intent, so callers can report success.
     */
    public static boolean startActivitySafely(final Context c, final Intent intent) {
        try {
            c.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Unlike most openers here, an exception from startActivity propagates to the caller.
     */
    public static void openLauncher(Context context) {
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns false for a null url or when starting the view intent throws.
     */
    public static boolean openUrl(final Context context, final String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (uri != null) {
            Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}), uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Any lookup failure, including a missing package, counts as not installed.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
        }
        return packageInfo != null;
    }

    /**
     * OutOfMemoryError while loading the icon is also caught and yields null.
     */
    public static Drawable getPackageIcon(Context context, String packageName) {
        if (context == null || packageName == null) {
            return null;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.getApplicationInfo(packageName, 0).loadIcon(packageManager);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError ignored) {
        }
        return null;
    }

    public static Drawable getActivityIcon2(Context context, ComponentName componentName) {
        if (context == null || componentName == null) {
            return null;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.getActivityIcon(componentName);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError ignored) {
        }
        return null;
    }

    /**
     * Only checks that some activity resolves the intent; a null context throws.
     */
    public static boolean isMarketAvailable(Context context) {
        Uri uri = Uri.parse(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}), uri);
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * Falls back to an empty string on failure, but can still return null when the package
     * declares no version name.
     */
    public static String getVersionName(Context context, String packageName) {
        String versionName = "";
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Reads the legacy int versionCode field, which holds only the lower 32 bits of the long
     * version code; returns 0 on failure.
     */
    public static int getVersionCode(Context context, String packageName) {
        int versionCode = 0;
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * The result is a resource id inside that package's resources, not this app's; 0 means failure
     * or no icon.
     */
    public static int getAppIconResId(final Context context, final String pkg) {
        if (context == null || pkg == null) {
            return 0;
        }
        try {
            return context.getPackageManager().getApplicationInfo(pkg, 0).icon;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError ignored) {
        }
        return 0;
    }

    /**
     * Caches this app's firstInstallTime; lastUpdateTime is only logged. A failed lookup leaves
     * the cache at 0, so the next call queries again.
     */
    public static long getInstallTime(Context context) {
        if (installTimeCache != 0) {
            return installTimeCache;
        }
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            long siTime = pi.firstInstallTime;
            long uiTime = pi.lastUpdateTime;
            AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + siTime + StringDecoder.decode(new byte[]{}, new byte[]{}) + uiTime);
            installTimeCache = siTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return installTimeCache;
    }

    public static String getSdCardPath() {
        // Returns null unless the storage state equals the expected value, ignoring case.
        if (Environment.getExternalStorageState().equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    public static Drawable getAppIcon(Context context, ApplicationInfo info) {
        if (context != null && info != null) {
            return info.loadIcon(context.getPackageManager());
        }
        return null;
    }

    /**
     * Starting from the application context relies on the NEW_TASK flag that buildInstallIntent
     * sets.
     */
    public static boolean installApk(Context mContext, File apkFile) {
        Intent intent = buildInstallIntent(mContext, apkFile);
        return startActivitySafely(mContext.getApplicationContext(), intent);
    }

    public static Intent getLaunchIntent(final String packageName, final Context context) {
        if (packageName != null && context != null) {
            final PackageManager packageManager = context.getPackageManager();
            return packageManager.getLaunchIntentForPackage(packageName);
        }
        return null;
    }

    /**
     * getLaunchIntentForPackage returns null for a package with no launch entry; any exception
     * while starting is caught and reported as false.
     */
    public static boolean launchApp(final Context context, final String packageName) {
        try {
            final Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            context.startActivity(launchIntent);
            return true;
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * When the permission is already granted, opens the screen for the decoded action. Otherwise
     * it requests the permission only if the context is an Activity, whose
     * onRequestPermissionsResult receives request code 1001, and does nothing for other contexts.
     */
    public static void requestInstallPermission(Context context) {
        String permission = StringDecoder.decode(new byte[]{}, new byte[]{});
        int result = ContextCompat.checkSelfPermission(context, permission);
        if (result == PackageManager.PERMISSION_GRANTED) {
            String action = StringDecoder.decode(new byte[]{}, new byte[]{});
            Intent intent = new Intent(action);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, 1001);
        }
    }

    // Tries the platform API, then the proc file system, then ActivityManager, then reflection.
    public static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
        }
        try {
            String folder = StringDecoder.decode(new byte[]{}, new byte[]{});
            int pid = android.os.Process.myPid();
            String fileName = StringDecoder.decode(new byte[]{}, new byte[]{});
            // Reads the first line of a per-process file whose path is built around the pid; a
            // missing file or a null first line throws inside the try and falls through to the
            // next method.
            BufferedReader reader = new BufferedReader(new FileReader(new File(folder + pid + fileName)));
            String processName = reader.readLine().trim();
            reader.close();
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        int pid = android.os.Process.myPid();
        ActivityManager activityMgr = (ActivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        List<ActivityManager.RunningAppProcessInfo> processInfoList = activityMgr.getRunningAppProcesses();
        // A non-null list ends the search: with no entry for this pid the result is null, and
        // reflection runs only when the list itself is null.
        if (null != processInfoList) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
            return null;
        }
        return getProcessNameByReflection();
    }

    /**
     * Loads the class without initializing it, calls a static no-argument method on it and accepts
     * only a String result; any Throwable gives null.
     */
    public static String getProcessNameByReflection() {
        try {
            Class<?> clazz = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}), false, Application.class.getClassLoader());
            Method currentProcessNameMethod = clazz.getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}));
            currentProcessNameMethod.setAccessible(true);
            Object result = currentProcessNameMethod.invoke(null);
            if (result instanceof String) {
                return (String) result;
            }
        } catch (Throwable e) {
        }
        return null;
    }
}
