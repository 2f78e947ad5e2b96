/*
 * Obtains a device risk token from the TDRisk library and hands it to callers, falling back to a
 * stored token. init starts the library and records two results: a token delivered through a
 * callback (remote) and one read synchronously (local). Each result goes through postResult,
 * which, on the main thread, answers any waiting callbacks. requestToken answers at once from
 * those cached pairs or from a stored token under seven days old. Otherwise, when a stored delay
 * is nonzero, it queues the callback and, after that delay, delivers whatever cached token exists.
 * Both paths share the completed flag and the queue, and whichever runs first on the main thread
 * answers and clears it.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import cn.zenbedex.mobrisk.TDRisk;
import cn.zenbedex.mobrisk.TDRiskCallback;

import com.blankj.utilcode.util.ToastUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 托管同盾风控
 * 设备风险指纹
 */
public class DeviceFingerprint {
    public static final String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Baseline for the elapsed times sent to StatLogger; init resets it, so durations count from
     * init when it has run, otherwise from class load.
     */
    public static long startTime = SystemClock.elapsedRealtime();

    /**
     * Callbacks waiting for a token; copy-on-write so the main-thread loops iterate a snapshot
     * while requestToken adds from any thread.
     */
    private static final List<FingerprintCallback> pendingCallbacks = new CopyOnWriteArrayList<>();
    /**
     * True once the current request has been answered; postResult and the delayed timeout both
     * check it before delivering to the queue.
     */
    private static final AtomicBoolean completed = new AtomicBoolean(false);
    /**
     * Makes the timing stat in postResult go out once per process, on the first postResult call,
     * even if that call carries an empty token.
     */
    private static final AtomicBoolean reported = new AtomicBoolean(false);

    private static String token;
    /**
     * Token from the asynchronous getBlackBox callback; resolveCachedToken prefers it over
     * localToken.
     */
    public static Pair<String, Integer> remoteToken;
    public static Pair<String, Integer> localToken;

    public interface FingerprintCallback {
        void onToken(String token);
    }

    public static final int SOURCE_REMOTE = 0;
    public static final int SOURCE_LOCAL = 1;
    public static final int SOURCE_UNKNOWN = -1;

    /**
     * @param realToken 实际的指纹
     * @param source    指纹来源
     * @param time      起始时间 / ms
     */
    public static void reportResult(String realToken, int source, long time) {
        postResult(realToken, source, time);
    }

    public static boolean isCompleted() {
        return completed.get();
    }

    /**
     * Returns the remote token, else the local one, else ""; finding a pair logs a success stat
     * with its source code, even if the pair holds an empty token.
     */
    private static String resolveCachedToken() {
        if (remoteToken != null) {
            StatLogger.logDetails(true, remoteToken.second, SystemClock.elapsedRealtime() - startTime);
            return remoteToken.first;
        } else if (localToken != null) {
            StatLogger.logDetails(true, localToken.second, SystemClock.elapsedRealtime() - startTime);
            return localToken.first;
        }
        return "";
    }

    /**
     * Delivers a token to callback either immediately or after a stored delay; a null callback
     * only marks the request completed.
     */
    public static void requestToken(FingerprintCallback callback) {
        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + callback);
        // Reopens delivery for this request; left true from an earlier answer, it would make
        // postResult and the timeout skip the new callback.
        completed.set(false);
        if (callback == null) {
            completed.set(true);
            return;
        }

        String preToken = resolveCachedToken();
        if (TextUtils.isEmpty(preToken)) {
            // 604800000 ms is 7 × 24 × 3600 × 1000; a token stored eight days ago fails the check,
            // so preToken stays empty.
            long timestamp = MmkvStore.getTimestamp();
            // 缓存的指纹在7天内有效
            if (System.currentTimeMillis() - timestamp < (long) 604800000) {
                preToken = MmkvStore.getStoredText();
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + preToken);
            } else {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
        // Delay in ms before a queued callback gets a fallback answer; zero means no waiting.
        long time = MmkvStore.getLong2();
        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + time);

        // Waits only when no token is on hand and a delay is set; with a zero delay, the callback
        // is answered immediately, possibly with "".
        if (TextUtils.isEmpty(preToken) && time != 0) {
            pendingCallbacks.add(callback);
            HandlerUtil.postToBackgroundDelayed(() -> {
                // A real token that arrived through postResult during the delay has already
                // flushed the queue.
                if (completed.get()) return;
                if (pendingCallbacks.size() >= 1) {
                    HandlerUtil.postToMainThread(() -> {
                        completed.set(true);
                        // On timeout, every queued callback gets whatever resolveCachedToken finds
                        // now, which may be "".
                        DeviceFingerprint.token = resolveCachedToken();
                        for (FingerprintCallback fingerprintCallback : pendingCallbacks) {
                            fingerprintCallback.onToken(DeviceFingerprint.token);
                        }
                        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{},
                                new byte[]{}) + DeviceFingerprint.token + StringDecoder.decode(new byte[]{},
                                new byte[]{}) + pendingCallbacks.size());
                        pendingCallbacks.clear();
                        StatLogger.logDetails(!TextUtils.isEmpty(DeviceFingerprint.token), -1, SystemClock.elapsedRealtime() - startTime);
                    });
                }
            }, time);
        } else {
            completed.set(true);
            DeviceFingerprint.token = preToken;
            // Immediate path: the cached or stored token, or "" when neither exists and no delay
            // is set.
            callback.onToken(preToken);
            StatLogger.logDetails(!TextUtils.isEmpty(DeviceFingerprint.token), -1, SystemClock.elapsedRealtime() - startTime);
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + DeviceFingerprint.token);
        }
    }


    public static String getToken() {
        return token;
    }

    /**
     * The parameter startTime shadows the field, so elapsed times here count from the caller's
     * value. Empty tokens never flush the queue but still trigger the one-time timing report.
     */
    private static void postResult(String realToken, int source, long startTime) {
        HandlerUtil.postToMainThread(() -> {
            if (!TextUtils.isEmpty(realToken)) {
                // Flushes only while someone is waiting and no answer has gone out; with an empty
                // queue, the token is used later only through the pair init stored.
                if (pendingCallbacks.size() > 0 && !completed.get()) {
                    completed.set(true);
                    DeviceFingerprint.token = realToken;
                    for (FingerprintCallback fingerprintCallback : pendingCallbacks) {
                        fingerprintCallback.onToken(token);
                    }
                    pendingCallbacks.clear();
                    StatLogger.logDetails(!TextUtils.isEmpty(DeviceFingerprint.token), -1, SystemClock.elapsedRealtime() - startTime);
                    AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + realToken + StringDecoder.decode(new byte[]{},
                            new byte[]{}) + source);
                }
            }
            if (reported.get()) return;
            reported.set(true);
            StatLogger.logTimingWithDefaults(false, SystemClock.elapsedRealtime() - startTime, source);
        });
    }

    public static void saveTimestamp(long time) {
        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + time);
        MmkvStore.putLong(time);
    }

    /**
     * Resets startTime and builds TDRisk options with the installed-package list and sensors
     * disabled, then hands library start-up and both token reads to HandlerUtil.cancelTask.
     */
    public static void init(final Context context) {
        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        startTime = SystemClock.elapsedRealtime();
        TDRisk.Builder builder = new TDRisk.Builder()
                .partnerCode(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .appKey(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .country(TDRisk.COUNTRY_CN)
                .disableInstallPackageList()
                .disableSensor();
        HandlerUtil.cancelTask(() -> {
            //启动同盾sdk
            try {
                // A start-up failure is logged, and toasted in debug builds, but execution still
                // continues to both getBlackBox calls.
                TDRisk.initWithOptions(context, builder);
            } catch (Exception e) {
                if (AdSdk.isDebug()) {
                    ToastUtils.showLong(StringDecoder.decode(new byte[]{},
                            new byte[]{}));
                }
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                e.printStackTrace();
            }
            TDRisk.getBlackBox(new TDRiskCallback() {
                @Override
                public void onEvent(String blackBox) {
                    AdLogger.logInfo(StringDecoder.decode(new byte[]{},
                            new byte[]{}), new StringBuilder(StringDecoder.decode(new byte[]{},
                            new byte[]{})).append(SystemClock.elapsedRealtime() - startTime).append(StringDecoder.decode(new byte[]{},
                            new byte[]{})).append(blackBox).toString());
                    // Sets remoteToken before reporting so later resolveCachedToken calls prefer
                    // it; non-empty tokens are also saved with a timestamp for the seven-day reuse
                    // in requestToken.
                    DeviceFingerprint.remoteToken = new Pair<>(blackBox, SOURCE_REMOTE);
                    reportResult(blackBox, SOURCE_REMOTE, startTime);
                    if (!TextUtils.isEmpty(blackBox)) {
                        MmkvStore.putStringWithTime(blackBox);
                    }
                    new RequestApiClient(context).requestJsonWithKey(blackBox, null, null);
                }
            });
            //获取本地同盾指纹
            try {
                // Synchronous read; an exception here leaves localToken unset and skips postResult
                // for the local source.
                String tokenKey = TDRisk.getBlackBox();
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + (SystemClock.elapsedRealtime() - startTime) + StringDecoder.decode(new byte[]{},
                        new byte[]{}) + tokenKey);
                localToken = new Pair<>(tokenKey, SOURCE_LOCAL);
                postResult(tokenKey, SOURCE_LOCAL, startTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{},
                new byte[]{}));
    }
}
