/*
 * Repeatedly refreshes ads on a fixed schedule: the first refresh comes 5 minutes after start,
 * then one every 25 minutes. On Android 12 (S) and later, when the app also targets S, a
 * java.util.Timer drives the schedule. Otherwise a SharedPrefsStore task with id 4 drives it. Each
 * tick runs refreshAd, which clears the ad cache and sends a JSON event. All of the state is
 * static, so every caller shares one schedule.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 广告刷新管理器
 * 控制广告的定时刷新
 */
public class AdRefreshManager {

    /**
     * Shared Timer used on the S-and-later path. It is replaced each time the timer starts, so at
     * most one Timer from this class stays alive.
     */
    private static Timer refreshTimer;
    private static final String logTag = StringDecoder.decode(new byte[]{},
            new byte[]{});
    private static final int initialDelayMs = 5 * 60 * 1000;   // 5 minutes
    private static final int intervalMs = 25 * 60 * 1000;      // 25 minutes
    /**
     * Store that runs the older-platform path. It is fetched lazily on the first start and reused
     * after that.
     */
    private static SharedPrefsStore sdkTimerTask;

    private static void log(String msg) {
        if (AdSdk.isDebug()) {
            Log.i(StringDecoder.decode(new byte[]{}, new byte[]{}), msg);
        }
        // getConfig() is read twice, and the null guard means a missing config simply turns this
        // second log sink off.
        if (AdSdk.getConfig() != null ? AdSdk.getConfig().isDebugMode() : false) {
            AdLogger.newTagLogger(logTag).appendLine(msg);
        }
    }

    /**
     * Runs on whichever thread fires the schedule, not necessarily the main thread. When getApp()
     * returns null, nothing is cleared or reported, but the log line is still written.
     */
    public static void refreshAd(){
        Application app = AdSdk.getApp();
        if (app != null) {
            AdCacheHelper.getInstance().clearCache();
            JSONObject params = new JSONObject();
            EventReporter8.sendJson(StringDecoder.decode(new byte[]{},
                    new byte[]{}), params);
            onAppReady(app);
        }

        log(formatNow() + StringDecoder.decode(new byte[]{},
                new byte[]{}));
    }

    /**
     * Builds a new SimpleDateFormat on every call because that class is not thread-safe, and this
     * method is called from timer threads.
     */
    public static String formatNow() {
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return sdf.format(now);
    }

    /**
     * 启动刷新计时器
     */
    public static void startRefreshTimer() {
        log(formatNow() + StringDecoder.decode(new byte[]{},
                new byte[]{}));
        ApplicationInfo applicationInfo = AdSdk.getApp().getApplicationInfo();
        // Both conditions must hold: the device runs S or later and the app targets S or later.
        if (applicationInfo.targetSdkVersion >= Build.VERSION_CODES.S && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Cancelling the previous Timer stops a second start from running two schedules at
            // once.
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer = null;
            }
            refreshTimer = new Timer();
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    refreshAd();
                }
            }, initialDelayMs, intervalMs);
        } else {
            // On a repeat start, trigger(4) is called on the existing store before task 4 is
            // scheduled again. On the first start, the store is only fetched.
            if (sdkTimerTask != null) {
                sdkTimerTask.trigger(4);
            } else {
                sdkTimerTask = PrefStoreManager.getInstance(AdSdk.getApp()).getStore(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            }
            sdkTimerTask.schedule(4, initialDelayMs, intervalMs, true, new SharedPrefsStore.TickCallback() {
                @Override
                public void onTick(int taskId) {
                    refreshAd();
                }
            });
        }
    }

    private static void onAppReady(Context context) {
    }
}
