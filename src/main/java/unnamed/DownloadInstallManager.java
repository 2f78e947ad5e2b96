/*
 * Downloads APK files through the system DownloadManager, hands each finished file to
 * PackageUtils.installApk, and can launch the app once its package broadcast arrives. getInstance
 * lazily builds one shared manager, and its constructor registers a package receiver and a
 * download-complete receiver. downloadInBackground enqueues the download on a new thread and
 * records it in three shared collections, which the receivers then drain. releaseIfIdle
 * unregisters both receivers and drops the singleton once all three collections are empty, so the
 * next getInstance builds a fresh manager.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadInstallManager {
    /**
     * Volatile, so the unlocked check in getInstance sees a fully built manager;
     * unregisterReceivers sets it back to null.
     */
    private static volatile DownloadInstallManager instance;
    private Context context;
    private DownloadManager downloadManager;
    private List<String> pendingPackages;       // 下载中的包名
    private List<String> autoInstallPackages;   // 安装后自动打开的包名
    private BroadcastReceiver packageReceiver;  // 包监听
    private BroadcastReceiver downloadCompleteReceiver; // 下载监听
    /**
     * A missing package is stored as an empty string because ConcurrentHashMap rejects null
     * values.
     */
    private ConcurrentHashMap<Long, String> taskNames; // 下载中的 ID 与包名的映射（无包名为空串）


    // 注册包监听与下载监听
    private void registerReceivers() {
        // 包监听：收到后打开需自动打开的应用
        packageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
                if (intent.getAction().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    String packageName = intent.getData().getSchemeSpecificPart();
                    // Only packages queued with openAfterInstall are launched; each launch removes
                    // one entry, which may let the manager release itself.
                    if (getAutoInstallPackages(DownloadInstallManager.this).contains(packageName)) {
                        PackageUtils.launchApp(context, packageName);
                        getAutoInstallPackages(DownloadInstallManager.this).remove(packageName);
                        checkReleaseIfIdle(DownloadInstallManager.this);
                    }
                }
            }
        };

        // 注册包监听
        IntentFilter filter = new IntentFilter();
        filter.addAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
        filter.addDataScheme(StringDecoder.decode(new byte[]{}, new byte[]{}));
        context.registerReceiver(packageReceiver, filter);

        // 下载监听：按 ID 查询文件并安装
        downloadCompleteReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
                if (intent.getAction().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    long downloadId = intent.getLongExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), -1);
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    Cursor cursor = null;
                    String filePath = null;
                    try {
                        // Any failure here, including a DownloadManager that was never fetched
                        // because nothing was enqueued, is only logged, and filePath stays null,
                        // so no install is attempted.
                        cursor = downloadManager.query(query);
                        if (cursor.moveToFirst()) {
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                                // Android 6.0 及更低版本直接取文件路径
                                filePath = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, new byte[]{})));
                            } else {
                                // Android 7.0+ 解析 URI 取路径
                                String uriString = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, new byte[]{})));
                                if (uriString != null) {
                                    filePath = Uri.parse(uriString).getPath();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                    if (filePath != null) {
                        PackageUtils.installApk(getContext(DownloadInstallManager.this), new File(filePath));
                    }

                    // Cleanup runs even when no file was found, so a failed download stops
                    // counting as pending. remove gives back the package, an empty string, or null
                    // for an unknown id; the last two were never added to the pending list, so
                    // removing them changes nothing.
                    String taskName = (String) getTaskNames(DownloadInstallManager.this).remove(downloadId);
                    getPendingPackages(DownloadInstallManager.this).remove(taskName);
                    checkReleaseIfIdle(DownloadInstallManager.this);
                }
            }
        };
        context.registerReceiver(downloadCompleteReceiver,
                new IntentFilter(StringDecoder.decode(new byte[]{}, new byte[]{})));
    }


    private void unregisterReceivers() {
        // Unregisters both receivers, clears all tracking and drops the singleton, so this object
        // must not be used again; getInstance returns a new manager.
        context.unregisterReceiver(packageReceiver);
        context.unregisterReceiver(downloadCompleteReceiver);
        pendingPackages.clear();
        autoInstallPackages.clear();
        taskNames.clear();
        instance = null; // 重置单例实例
    }


    // 构造
    private DownloadInstallManager(Context context) {
        // Keeps the application context, so the long-lived singleton and its receivers hold no
        // activity.
        this.context = context.getApplicationContext();
        // These collections are thread-safe because enqueueDownload writes to them from a
        // background thread while the receivers remove entries on the main thread.
        this.pendingPackages = Collections.synchronizedList(new ArrayList<String>());
        this.autoInstallPackages = Collections.synchronizedList(new ArrayList<String>());
        this.taskNames = new ConcurrentHashMap<Long, String>();
        registerReceivers();
    }


    /**
     * Once the manager exists, the unlocked null test skips the lock; the context argument is
     * ignored after the first creation.
     */
    public static DownloadInstallManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadInstallManager.class) {
                if (instance == null) {
                    instance = new DownloadInstallManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Static pass-throughs to private state, which the anonymous classes call with
     * DownloadInstallManager.this.
     */
    public static void startDownload(DownloadInstallManager downloadInstallManager, String fileName, String url, String packageName, boolean openAfterInstall) {
        downloadInstallManager.enqueueDownload(fileName, url, packageName, openAfterInstall);
    }

    public static DownloadManager getDownloadManager(DownloadInstallManager downloadInstallManager) {
        return downloadInstallManager.downloadManager;
    }

    public static Context getContext(DownloadInstallManager downloadInstallManager) {
        return downloadInstallManager.context;
    }

    public static void releaseInstance() {
        if (instance != null) {
            instance.unregisterReceivers();
        }
    }

    public static void checkReleaseIfIdle(DownloadInstallManager downloadInstallManager) {
        downloadInstallManager.releaseIfIdle();
    }

    /**
     * Returned as raw types, which is why the receiver casts the removed value to String.
     */
    public static ConcurrentHashMap getTaskNames(DownloadInstallManager downloadInstallManager) {
        return downloadInstallManager.taskNames;
    }

    public static List getAutoInstallPackages(DownloadInstallManager downloadInstallManager) {
        return downloadInstallManager.autoInstallPackages;
    }

    public static List getPendingPackages(DownloadInstallManager downloadInstallManager) {
        return downloadInstallManager.pendingPackages;
    }

    /**
     * Holds the same lock that enqueueDownload holds while enqueuing and adding the id, so the
     * idle test cannot run between those two steps. Example: a download queued with
     * openAfterInstall leaves its package in autoInstallPackages after completion, so release
     * waits for that package's broadcast.
     */
    private synchronized void releaseIfIdle() {
        if (taskNames.isEmpty() && pendingPackages.isEmpty() && autoInstallPackages.isEmpty()) {
            unregisterReceivers();
        }
    }

    // 开启下载
    private void enqueueDownload(String fileName, String url, String packageName, boolean openAfterInstall) {
        if (downloadManager == null) {
            downloadManager = (DownloadManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        try {
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);

            // 保存路径设置
            String fileName1 = fileName == null ? String.valueOf(System.currentTimeMillis()) : fileName;
            if (!fileName1.endsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                fileName1 = fileName1 + StringDecoder.decode(new byte[]{}, new byte[]{});
            }
            request.setDestinationInExternalPublicDir(AppConstants.StoragePaths.tempPath, fileName1);

            // 下载配置
            request.setDescription((fileName != null ? fileName : "") + StringDecoder.decode(new byte[]{}, new byte[]{}));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setMimeType(StringDecoder.decode(new byte[]{}, new byte[]{}));

            // 允许媒体扫描并在下载界面显示
            request.allowScanningByMediaScanner();
            request.setVisibleInDownloadsUi(true);

            synchronized (this) {
                long downloadId = downloadManager.enqueue(request);
                taskNames.put(downloadId, packageName != null ? packageName : "");
            }

            // 记录任务信息
            if (!TextUtils.isEmpty(packageName)) {
                pendingPackages.add(packageName);
                if (openAfterInstall) {
                    autoInstallPackages.add(packageName);
                }
            }
        } catch (final Exception e) {
            // Any failure, such as a URL that DownloadManager.Request rejects, leaves nothing
            // recorded. The toast is posted to the main looper because this code runs on the
            // thread that downloadInBackground starts.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.makeText(getContext(DownloadInstallManager.this), fileName + StringDecoder.decode(new byte[]{}, new byte[]{}), 0).show();
                }
            });
        }
    }

    // 下载
    public void downloadInBackground(String fileName, String url, String packageName, boolean openAfterInstall) {
        // Each call starts its own thread, so several enqueues may overlap, which the thread-safe
        // collections and the locked enqueue allow.
        new Thread(new Runnable() {
            @Override
            public void run() {
                startDownload(DownloadInstallManager.this, fileName, url, packageName, openAfterInstall);
            }
        }).start();
    }
}
