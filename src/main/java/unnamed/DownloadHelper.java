/*
 * Queues file downloads through the system DownloadManager, passes each finished file to an
 * installer helper, and launches a package it was asked to auto-install once a matching package
 * broadcast names it. A single lazily created instance registers two broadcast receivers on the
 * application context and keeps three collections shared between the download threads and those
 * receivers. When all three are empty, tryStopIfIdle unregisters the receivers, clears the state
 * and drops the singleton, so the next getInstance builds a fresh one. Failed enqueues post a
 * toast on the main thread.
 */
package unnamed;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadHelper {
    private static volatile DownloadHelper instance;
    /**
     * Subfolder name, relative to the app's external files dir, that is used both for deleting an
     * old file and for the request destination.
     */
    private static final String downloadDirectory = Environment.DIRECTORY_DOWNLOADS + File.separator + StringDecoder.decode(new byte[]{}, new byte[]{});
    private Context appContext;
    private BroadcastReceiver downloadReceiver;
    private DownloadManager downloadManager;
    /**
     * Filled when a download is enqueued and emptied by the completion receiver; the value is ""
     * when no package name was given.
     */
    private ConcurrentHashMap<Long, String> downloadIdToPackage = new ConcurrentHashMap<>();
    /**
     * Packages to launch when the package receiver sees them; each entry is removed right after
     * its launch.
     */
    private List<String> autoInstallPackages = Collections.synchronizedList(new ArrayList<>());
    /**
     * Packages whose download has not completed yet.
     */
    private List<String> pendingPackages = Collections.synchronizedList(new ArrayList<>());
    /**
     * On a matching action, this takes the package name from the intent data's scheme-specific
     * part. If that package is queued for auto-install, it launches it, removes it from the queue
     * and checks whether the helper can shut down.
     */
    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            if (intent.getAction().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                String packageName = intent.getData().getSchemeSpecificPart();
                if (DownloadHelper.this.autoInstallPackages.contains(packageName)) {
                    AppUtils2.launchApp(context, packageName);
                    DownloadHelper.this.autoInstallPackages.remove(packageName);
                    DownloadHelper.this.tryStopIfIdle();
                }
            }
        }
    };

    /**
     * The application context is kept so the long-lived singleton does not hold an activity.
     * Registering here means the receivers live from the first getInstance until idle teardown or
     * release.
     */
    private DownloadHelper(Context context) {
        this.appContext = context.getApplicationContext();
        registerReceivers();
    }

    /**
     * Double-checked locking on a volatile field; the context is used only when the instance is
     * created and is ignored on later calls.
     */
    public static DownloadHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadHelper.class) {
                if (instance == null) {
                    instance = new DownloadHelper(context);
                }
            }
        }
        return instance;
    }

    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
        filter.addDataScheme(StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.appContext.registerReceiver(this.packageReceiver, filter);
        // Completion receiver: it reads the download id (-1 if absent), queries the manager for a
        // path column and installs the file if a path was found. It then drops the id and its
        // package from tracking whether or not a path was found, and tries to stop.
        this.downloadReceiver = new BroadcastReceiver() {
            @Override // android.content.BroadcastReceiver
            public void onReceive(Context context, Intent intent) {
                PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
                if (intent.getAction().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    long downloadId = intent.getLongExtra(StringDecoder.decode(new byte[]{}, new byte[]{}), -1L);
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(new long[]{downloadId});
                    String filePath = null;
                    Cursor cursor = null;
                    try {
                        // Any exception from the query is caught and only leaves filePath null, so
                        // nothing is installed.
                        cursor = DownloadHelper.this.downloadManager.query(query);
                        if (cursor.moveToFirst()) {
                            filePath = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(new byte[]{}, new byte[]{})));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    if (filePath != null) {
                        AppUtils3.installApk(filePath, DownloadHelper.this.appContext);
                    }
                    // An unknown id returns null, and removing null from the pending list changes
                    // nothing.
                    String packageName = DownloadHelper.this.downloadIdToPackage.remove(Long.valueOf(downloadId));
                    DownloadHelper.this.pendingPackages.remove(packageName);
                    DownloadHelper.this.tryStopIfIdle();
                }
            }
        };
        this.appContext.registerReceiver(this.downloadReceiver, new IntentFilter(StringDecoder.decode(new byte[]{}, new byte[]{})));
    }

    /**
     * Nulling the singleton after clearing makes a later getInstance register the receivers again.
     */
    private void unregisterReceivers() {
        this.appContext.unregisterReceiver(this.packageReceiver);
        this.appContext.unregisterReceiver(this.downloadReceiver);
        this.pendingPackages.clear();
        this.autoInstallPackages.clear();
        this.downloadIdToPackage.clear();
        instance = null;
    }

    /**
     * Tears everything down at once, even if downloads or launches are still pending.
     */
    public static void release() {
        if (instance != null) {
            instance.unregisterReceivers();
        }
    }

    /**
     * Synchronized on the same lock as the enqueue block. For example, after one auto-install
     * download completes, the id map and pending list are empty but the auto-install list still
     * holds the package, so the receivers stay until it is launched.
     */
    private synchronized void tryStopIfIdle() {
        if (this.downloadIdToPackage.isEmpty() && this.pendingPackages.isEmpty() && this.autoInstallPackages.isEmpty()) {
            unregisterReceivers();
        }
    }

    /**
     * Returns at once; each call starts its own thread to do the enqueueing.
     */
    public void download(final String fileName, final String url, final String pkgName, final boolean autoInstall) {
        new Thread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                DownloadHelper.this.enqueueDownload(fileName, url, pkgName, autoInstall);
            }
        }).start();
    }

    /**
     * Gets the manager lazily, normalises the file name, deletes any existing file at the target,
     * configures the request and records the new id under the shared lock.
     */
    private void enqueueDownload(final String fileName, String url, String pkgName, boolean autoInstall) {
        if (this.downloadManager == null) {
            this.downloadManager = (DownloadManager) this.appContext.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        try {
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // A null name falls back to the current time in milliseconds, and the fixed suffix is
            // appended below when missing.
            String cleanFileName = fileName != null ? fileName : String.valueOf(System.currentTimeMillis());
            if (!cleanFileName.endsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                cleanFileName = cleanFileName + StringDecoder.decode(new byte[]{}, new byte[]{});
            }
            File tempFile = this.appContext.getExternalFilesDir(downloadDirectory + File.separator + cleanFileName);
            if (tempFile.exists()) {
                tempFile.delete();
            }
            request.setDestinationInExternalFilesDir(this.appContext, downloadDirectory, cleanFileName);
            request.setDescription((fileName != null ? fileName : "") + StringDecoder.decode(new byte[]{}, new byte[]{}));
            // 1 is DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED, which shows the
            // notification during and after the download.
            request.setNotificationVisibility(1);
            request.setMimeType(StringDecoder.decode(new byte[]{}, new byte[]{}));
            request.allowScanningByMediaScanner();
            request.setVisibleInDownloadsUi(true);
            synchronized (this) {
                Long id = Long.valueOf(this.downloadManager.enqueue(request));
                this.downloadIdToPackage.put(id, pkgName != null ? pkgName : "");
            }
            // A null or empty package name is tracked only as "" in the id map, never in the
            // lists, so it is never launched.
            if (!TextUtils.isEmpty(pkgName)) {
                this.pendingPackages.add(pkgName);
                if (autoInstall) {
                    this.autoInstallPackages.add(pkgName);
                }
            }
        } catch (Exception e) {
            // This runs on a worker thread, so the toast is posted to the main looper.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    ToastHelper.makeText(DownloadHelper.this.appContext, fileName + StringDecoder.decode(new byte[]{}, new byte[]{}), 0).show();
                }
            });
        }
    }
}
