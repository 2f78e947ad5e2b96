/*
 * Tracks apps whose install is awaited after a click and reports each one once it shows up as
 * installed. addApp and retryPending both lead to scheduleFlush, which lazily starts a single
 * background HandlerThread and posts flushPending on it. flushPending checks every queued package,
 * drops expired ones, reports and drops installed ones, and reposts itself every 60 seconds while
 * anything remains. The queue is a ConcurrentHashMap keyed by package name, restored from MMKV in
 * the private constructor and written back as JSON on the shared TaskExecutor after each pass;
 * InstanceHolder creates the one instance lazily.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppInstallTracker {
    private final static String logTag = StringDecoder.decode(new byte[]{},
            new byte[]{});
    private static final String queueKey = StringDecoder.decode(new byte[]{},
            new byte[]{});
    private final static String cacheKey = StringDecoder.decode(new byte[]{},
            new byte[]{});
    private final MMKV cache = MmkvProvider.getMmkv(StringDecoder.decode(new byte[]{},
            new byte[]{}));
    /**
     * Keyed by package name, so a second click on the same package replaces the earlier entry;
     * concurrent because it is filled on the caller's thread and read on the flush thread and on
     * the executor.
     */
    private final Map<String, AppClickInfo> pendingApps = new ConcurrentHashMap<>();
    /**
     * Null until the first scheduleFlush, then reused for the life of the instance.
     */
    private FlushThread flushThread;

    private void addPendingApp(PendingAppInstall item) {
        AppClickInfo clickInfo = new AppClickInfo();
        String packageName = item.getPackageName();
        // A package that is already installed at click time is never queued, so it is never
        // reported from here.
        if (AppUtils.isAppInstalled(packageName)) {
            AdLogger.logInfo(logTag, packageName + StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            return;
        }
        clickInfo.setAdAppPackageName(packageName);
        clickInfo.setClickTime(item.getClickTime());
        // The click's config is kept as JSON so it survives the MMKV round trip and can be rebuilt
        // as an AdPositionConfig once the install is seen.
        clickInfo.setSourceTag(GsonUtils.toJson(item.config));
        pendingApps.put(packageName, clickInfo);
        scheduleFlush();
    }

    private void flushPending() {
        if (pendingApps.isEmpty()) {
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            return;
        }
        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{},
                new byte[]{}));
        if (AdSdk.isDebug()) {
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{},
                    new byte[]{}) + pendingApps);
        }

        // Removals are collected and applied after the loop. Example: with A expired, B installed
        // and C not yet present, A and B go into toRemove, only B is reported, and C alone stays
        // queued for the next pass.
        Iterator<String> iterator = pendingApps.keySet().iterator();
        List<String> toRemove = new ArrayList<>();

        while (iterator.hasNext()) {
            String packageName = iterator.next();
            if (pendingApps.get(packageName).isExpired()) {
                AdLogger.logInfo(logTag, packageName + StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                toRemove.add(packageName);
                continue;
            }
            if (AppUtils.isAppInstalled(packageName)) {
                AdLogger.logInfo(logTag, packageName + StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                String sourceTag = pendingApps.get(packageName).getSourceTag();
                if (sourceTag != null) {
                    AdPositionConfig config = GsonUtils.fromJson(sourceTag, AdPositionConfig.class);
                    // The rebuilt config is marked installed before it is reported; an entry with
                    // no source tag is still removed but sends nothing.
                    config.setInstalled(true);
                    EventReporter8.reportBasic(config);
                }
                toRemove.add(packageName);
                continue;
            }
            AdLogger.logInfo(logTag, packageName + StringDecoder.decode(new byte[]{},
                    new byte[]{}));
        }

        for (String packageName : toRemove) {
            pendingApps.remove(packageName);
        }

        // Runs after every pass that had entries, so the stored queue no longer holds the expired
        // and installed packages just removed.
        persistAsync();
        if (!pendingApps.isEmpty()) {
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            // Polls again in 60000 ms (one minute) while packages remain; scheduling replaces any
            // run still pending.
            FlushThread.schedule(flushThread, 60000);
        } else {
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{},
                    new byte[]{}));
        }
    }

    private void scheduleFlush() {
        // Only the first call creates, starts and attaches the thread, so start() is never called
        // twice on it.
        if (flushThread == null) {
            flushThread = new FlushThread(() -> flushPending());
            FlushThread.wakeThread(flushThread);
        }
        // Check if there are pending tasks to process
        if (!pendingApps.isEmpty()) {
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            // A delay of 0 runs a pass at once and cancels any pending one-minute poll, so each
            // new click restarts the poll cycle.
            FlushThread.schedule(flushThread, 0);
        }
    }

    public static AppInstallTracker getInstance() {
        return AppInstallTracker.InstanceHolder.get();
    }

    private void persistAsync() {
        // Saving runs on the shared executor, and the JSON snapshot is taken when the task runs,
        // not when it is queued.
        TaskExecutor.getInstance().execute(() -> saveToDisk());
    }

    private void saveToDisk() {
        cache.encode(cacheKey, GsonUtils.toJson(pendingApps));
    }

    public void retryPending() {
        // Returns before the SDK is ready or when the queue is empty, so no flush thread is
        // created for nothing.
        if (!AdSdk.isReady()) {
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            return;
        }
        if (pendingApps.isEmpty()) {
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            return;
        }
        scheduleFlush();
    }

    public void addApp(PendingAppInstall item) {
        // Check privacy acceptance
        if (!AdSdk.isReady()) {
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            return;
        }

        // Ignore invalid input
        if (item == null) return;

        addPendingApp(item);
    }

    /**
     * Restores a queue saved earlier so pending installs keep being checked; an empty string or a
     * null parse leaves the map empty.
     */
    private AppInstallTracker() {
        String queueJson = cache.decodeString(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        if (!TextUtils.isEmpty(queueJson)) {
            Map<String, AppClickInfo> restoredMap = GsonUtils.fromJson(queueJson, new TypeToken<Map<String, AppClickInfo>>() {
            }.getType());
            if (restoredMap != null) {
                pendingApps.putAll(restoredMap);
            }
        }
    }

    /**
     * The instance is built when this holder class is first loaded, which the JVM does once and
     * thread-safely on the first getInstance call.
     */
    public static class InstanceHolder {
        private final static AppInstallTracker instance = new AppInstallTracker();

        private InstanceHolder() {
        }

        public static AppInstallTracker get() {
            return instance;
        }

    }

    /**
     * A named HandlerThread that runs one fixed task; its Handler exists only after ensureStarted,
     * so wakeThread must come before schedule.
     */
    public static class FlushThread extends HandlerThread {
        private final Runnable task;
        private Handler handler;

        public FlushThread(Runnable task) {
            super(StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            this.task = task;
        }

        public static void wakeThread(FlushThread thread) {
            thread.ensureStarted();
        }

        private void scheduleDelayed(long delayMillis) {
            // Clearing every callback first keeps at most one run of the task pending.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(task, delayMillis);
        }

        private void ensureStarted() {
            start();
            if (handler == null) {
                // getLooper blocks until the started thread has prepared its Looper, so the
                // Handler posts onto the new thread.
                handler = new Handler(getLooper());
            }
        }

        public static void schedule(FlushThread thread, long delayMillis) {
            thread.scheduleDelayed(delayMillis);
        }
    }
}
