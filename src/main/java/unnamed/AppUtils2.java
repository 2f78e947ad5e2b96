/*
 * Static helpers that wrap Android's PackageManager, ActivityManager and NotificationManager. They
 * read another package's icon, label, version and install state, find this app's task or bring it
 * to the front, check foreground state, start activities, and resolve the current process name
 * through a chain of fallbacks. They also post a notification that removes itself after a short
 * delay. The methods hold no shared state, and getProcessName is the only one that calls another
 * helper here (getReflectedString, as its last resort). Most failures are caught and turned into
 * null, false, 0 or "".
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.core.app.NotificationCompat;

import com.syvetor.basis.R;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.List;

public class AppUtils2 {


    /**
     * Returns null for a null context or an empty package name, and also when the package is not
     * found or loading the icon throws.
     */
    public static Drawable getAppIcon(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        final PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getApplicationInfo(packageName, 0).loadIcon(packageManager);
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Loads a class by a decoded name through the Application class loader without initializing
     * it. It then looks up a declared no-argument method by a decoded name, makes it accessible
     * and invokes it with a null receiver, so the method must be static. The result is returned
     * only if it is a String; any Throwable leaves the result null.
     */
    public static String getReflectedString() {
        String currProcess = null;
        try {
            Class<?> activityThread = Class.forName(
                    StringDecoder.decode(new byte[]{}, new byte[]{}), false, Application.class.getClassLoader());
            Method getProcessMethod = activityThread.getDeclaredMethod(
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            getProcessMethod.setAccessible(true);
            Object obj = getProcessMethod.invoke(null);
            if (obj instanceof String) {
                currProcess = (String) obj;

            }
        } catch (Throwable e) {
        }
        return currProcess;
    }


    /**
     * True only when the archive at apkPath parses into a PackageInfo whose package name is
     * non-empty; a null info or any exception leaves the name empty and gives false.
     */
    public static Boolean hasPackageArchive(Context context, String apkPath) {
        String packageName = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                packageName = info.applicationInfo.packageName;
            }
        } catch (Exception ignore) {
        }
        return !TextUtils.isEmpty(packageName);
    }

    /**
     * 获取当前任务栈的顶层 Activity
     */
    public static String getTopActivityClassName(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Only the ten most recent tasks are examined.
        List<RunningTaskInfo> runningTasks = activityManager.getRunningTasks(10);
        String packageName = context.getPackageName();
        int topIndex = 0;
        if (runningTasks == null || runningTasks.isEmpty()) {
            return null;
        }
        // Picks the first task whose top or base activity belongs to this package. If none
        // matches, topIndex stays 0 and the first task's top activity is returned, even when it
        // belongs to another app. Example: tasks [launcher, ours] select index 1.
        for (int i = 0, size = runningTasks.size(); i < size; i++) {
            RunningTaskInfo runningTaskInfo = runningTasks.get(i);
            if (runningTaskInfo.topActivity.getPackageName().equals(packageName) || runningTaskInfo.baseActivity
                    .getPackageName().equals(packageName)) {
                topIndex = i;
                break;
            }
        }
        RunningTaskInfo topRunningTask = runningTasks.get(topIndex);
        ComponentName topActivity = topRunningTask.topActivity;
        return topActivity.getClassName();
    }

    /**
     * 让应用回到前台
     */
    public static void bringAppToFront(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Scans up to 50 tasks and compares only the top activity's package, unlike
        // getTopActivityClassName, which also checks the base activity. The first match is moved
        // to the front with no flags; if nothing matches, nothing happens.
        for (RunningTaskInfo runningTaskInfo : activityManager.getRunningTasks(50)) {
            // 寻找本App的位于Android 栈顶的 Task，并将其切换到前台
            if (runningTaskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
                activityManager.moveTaskToFront(runningTaskInfo.id, 0);
                break;
            }
        }
    }

    /**
     * @return 返回包名所对应应用的 VersionCode，失败的情况下返回 0
     */
    public static int getVersionCode(Context context, String packageName) {
        // 0 is also what a missing package or a null context yields, because every exception is
        // caught and printed.
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // Returns false without querying the PackageManager; otherwise the result is true only if
        // getPackageInfo returns without throwing.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }

        PackageInfo result = null;
        try {
            result = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception ignored) {
        }

        return result != null;
    }

    /**
     * @return 返回包名所对应应用的 VersionName，失败的情况下返回 ""
     */

    public static String getVersionName(Context context, String packageName) {
        // The "" default survives only when getPackageInfo throws; a successful lookup whose
        // versionName is null returns null.
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取指定应用的 app_label
     *
     * @param packName 要获取的app包名
     */
    public static String getAppLabel(Context context, String packName) {
        // A missing package or any other exception yields null rather than an empty label.
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(packName, 0);
            return info.loadLabel(packageManager).toString();
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 安全地 startActivity 。会自动为 intent 加入 FLAG_ACTIVITY_NEW_TASK
     * 如果没有任何Activity能够接收Intent，则使用try catch避免崩溃
     *
     * @return 成功启动返回 True，否则返回 False
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        try {
            // A non-Activity context cannot start an activity without FLAG_ACTIVITY_NEW_TASK. The
            // flag is added to the caller's own Intent object, so it remains set after this method
            // returns.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 判断App当前是否在前台运行
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        // A process counts only if it has IMPORTANCE_FOREGROUND and its name equals this app's
        // main processName, so foreground work in a differently named process of the app is not
        // counted.
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (process.processName.equals(context.getApplicationInfo().processName)) {

                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 启动其他APP
     *
     * @param packageName 目标app包名
     */
    public static boolean launchApp(Context context, String packageName) {
        boolean launched;
        try {
            // Any exception from resolving the launch intent or starting it gives false, and its
            // stack trace is printed.
            context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
            launched = true;
        } catch (Exception e) {
            launched = false;
            e.printStackTrace();
        }
        return launched;
    }

    /**
     * 判断当前APP是否位于task的最前面
     *
     * @return true代表本App获取焦点 false代表非本App获取焦点
     */
    public static boolean isAppOnTop(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Only the single most recent task is requested, so the result is true only when this
        // package owns that task's top activity.
        List<RunningTaskInfo> taskList = activityManager.getRunningTasks(1);
        for (RunningTaskInfo taskInfo : taskList) {
            if (taskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }


    public static String getProcessName(Context context) {

        // Tries the sources in order: Application.getProcessName on API 28 and up, then a file
        // whose path joins a decoded prefix, this pid and a decoded suffix, then the
        // running-process list matched by pid.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
        }

        try {
            BufferedReader mBufferedReader = new BufferedReader(
                    new FileReader(new File(StringDecoder.decode(new byte[]{},
                            new byte[]{}) + android.os.Process.myPid() + StringDecoder.decode(new byte[]{},
                            new byte[]{}))));
            // An empty file makes readLine return null. The exception from trim is caught, so the
            // method moves on to the ActivityManager lookup.
            String processName = mBufferedReader.readLine().trim();
            mBufferedReader.close();

            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int mPid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        List<RunningAppProcessInfo> runningAppProcessInfo = manager.getRunningAppProcesses();

        // Reflection is used only when the process list itself is null; a list without a matching
        // pid returns null.
        if (runningAppProcessInfo != null) {
            for (RunningAppProcessInfo appProcess : runningAppProcessInfo) {
                if (appProcess.pid == mPid) {
                    return appProcess.processName;
                }
            }

        } else {
            return getReflectedString();
        }

        return null;
    }

    /**
     * Builds a high-priority, auto-cancelling notification, posts it under the app-name tag and
     * the fixed id 65670, and reports it to PushAutoTrackHelper.onNotify. A thread then sleeps
     * 2000 ms and cancels the same tag and id. Every call uses the same pair, so a newer
     * notification replaces an older one, and a still-pending cancel from an earlier call removes
     * whichever is showing. All exceptions are swallowed.
     */
    public static void showNotification(@DrawableRes int icon, final Context context, String title, String text) {
        try {
            final NotificationManager notificationManager = (NotificationManager) context.getSystemService(
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            android.app.Notification notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(icon)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setAutoCancel(true)
                    .build();

            String tag = context.getString(R.string.app_name);
            int id = 65670;

            notificationManager.notify(tag, id, notification);
            PushAutoTrackHelper.onNotify(notificationManager, tag, id, notification);

            // 两秒后自动取消该通知
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // This tag and id must match the notify call above; if either differs, the
                    // notification is not cancelled.
                    notificationManager.cancel(context.getString(R.string.app_name), 65670);
                }
            }).start();
        } catch (Exception ignored) {
        }
    }
}
