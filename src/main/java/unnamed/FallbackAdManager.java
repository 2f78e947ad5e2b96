/*
 * Loads a primary ad and an optional backup ad side by side through the shared ad service, then
 * chooses one to show. Both per-ad listeners send their events to one AdEventListener built in
 * loadAds. That listener tells the caller's AdCallback that an ad loaded at most once, guarded by
 * the finished flag, or tells it that the request failed. Timers on loadHandler give the backup ad
 * a waiting period and a hard load deadline, and after the deadline no load is reported. showAd
 * picks a loaded ad, shows it and arms a showHandler timer that closes it; call setAdCallback
 * before loadAds so no event is dropped.
 */
package unnamed;

import com.talratra.guang.adcore.global.AdSourceType;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.syvetor.basis.componentprovider.ComponentManager;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class FallbackAdManager {

    public final String tag = StringDecoder.decode(new byte[]{},
            new byte[]{});

    /**
     * The primary component, created in loadFirstAd and released by destroy.
     */
    private AdComponent firstAd;
    /**
     * The optional component, created only when loadAds gets a non-empty backup id.
     */
    private AdComponent backupAd;
    /**
     * Set by showAd to the component it showed, or null when nothing was loaded; onShowTimeout
     * closes it.
     */
    private AdComponent selectedAd;
    /**
     * -1 means not read yet; getTimeout fills it on first use.
     */
    private int cachedTimeout = -1;
    /**
     * Seconds of the backup waiting period counted so far, written only by the two load timers;
     * the backup load callback compares it with computeDelay.
     */
    private final AtomicInteger elapsedSeconds = new AtomicInteger(0);
    /**
     * Becomes true once the caller has been told an ad loaded; compareAndSet on it keeps that
     * report to a single call.
     */
    private final AtomicBoolean finished = new AtomicBoolean(false);
    /**
     * Load flags are set before the shared listener is notified, so the listener and showAd can
     * read them.
     */
    private final AtomicBoolean firstAdLoaded = new AtomicBoolean(false);
    private final AtomicBoolean backupAdLoaded = new AtomicBoolean(false);
    /**
     * Failure flags make each ad forward only its first failure and let the shared listener tell
     * when both have failed.
     */
    private final AtomicBoolean firstAdFailed = new AtomicBoolean(false);
    private final AtomicBoolean backupAdFailed = new AtomicBoolean(false);
    /**
     * Set by onLoadTimeout; after that the shared listener no longer reports a load.
     */
    private final AtomicBoolean timedOut = new AtomicBoolean(false);
    /**
     * Makes the timeout check-and-report and the loaded check-and-report happen one at a time, so
     * only one of them reaches the caller.
     */
    private final Object lock = new Object();
    private AdCallback adCallback;
    /**
     * Chooses which failure rule the shared listener applies.
     */
    private final AtomicBoolean hasBackupRequest = new AtomicBoolean(false);
    private AdEventListener eventListener;


    /**
     * The outcomes the caller receives.
     */
    public interface AdCallback {
        void onAdLoaded();
        void onAdDismissed(boolean isHot);
        void onAllAdsFailed();
        void onAdTimeout();
        void onAdClosed();
        void onAdShowFailed();
    }

    /**
     * Runs the load timers on the main thread; cancelTimers clears every message on it at once.
     */
    private Handler loadHandler = new Handler(Looper.getMainLooper());

    /**
     * Releases both components and clears their fields; selectedAd still refers to whatever showAd
     * chose.
     */
    public void destroy() {
        if (firstAd != null) {
            firstAd.destroy();
            firstAd = null;
        }
        if (backupAd != null) {
            backupAd.destroy();
            backupAd = null;
        }
    }

    /**
     * Internal events from either ad; the boolean carries whether the ad's source is reported as
     * available.
     */
    public interface AdEventListener {
        void onAdLoaded();
        void onAdFailed(String reason);
        void onAdClosed();
        void onAdShowFailed();
        void onAdSkipped(boolean isHot);
        void onAdDismissed(boolean isHot);
        void onAdShown(boolean isHot);
        void onAdClicked();
    }

    /**
     * Holds only the show timeout, kept apart from loadHandler so cancelTimers leaves it alone.
     */
    private final Handler showHandler = new Handler(Looper.getMainLooper());

    /**
     * Each component is prepared before its load starts.
     */
    private void startLoad(AdComponent ad) {
        ad.prepare();
        ad.load();
    }

    /**
     * Runs when the configured delay in milliseconds ends; the seconds are truncated, so 5000
     * gives 5. Because this check runs under lock, a load reported just before it makes this a
     * no-op, and once timedOut is set a later load is dropped.
     */
    private void onLoadTimeout(int delay) {
        elapsedSeconds.set(delay / 1000);
        String message = StringDecoder.decode(new byte[]{},
                new byte[]{}) + elapsedSeconds.get() + StringDecoder.decode(new byte[]{},
                new byte[]{});

        synchronized (lock) {
            // Report a timeout only if no ad has been delivered yet
            if (!finished.get()) {
                timedOut.set(true);
                StringDecoder.decode(new byte[]{},
                        new byte[]{});
                if (adCallback != null) {
                    adCallback.onAdTimeout();
                }
            }
        }
    }

    /**
     * Runs 10 ms before the backup waiting period ends. The milliseconds are rounded up, so 2500
     * gives 3, and 3 × 1000 ≥ 2500 lets any later backup load be reported at once. A backup that
     * loaded earlier and waited is reported here.
     */
    private void onElapsedTick(int delay) {
        String message = StringDecoder.decode(new byte[]{},
                new byte[]{}) + delay + StringDecoder.decode(new byte[]{}, new byte[]{});

        elapsedSeconds.set((delay + 999) / 1000);
        if (backupAdLoaded.get()) {
            eventListener.onAdLoaded();
        }
    }

    /**
     * Closes the shown ad when no show, dismiss, skip or show-failure event cleared showHandler
     * first.
     */
    private void onShowTimeout(int timeout) {
        String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + timeout
                + StringDecoder.decode(new byte[]{}, new byte[]{});

        if (selectedAd != null) {
            selectedAd.close();
        }
    }

    // The wait before the backup ad may be used, capped by the configured load timeout
    private int computeDelay() {
        int timeoutSeconds = getTimeout();
        // For example, a 3-second timeout with a 5000 ms group delay gives 3000, while an 8-second
        // timeout gives 5000.
        int delay = timeoutSeconds * 1000;
        int groupDelay = AdConfigStore.getInstance().getDelayMs();
        if (delay >= groupDelay) {
            delay = groupDelay;
        }
        return delay;
    }

    /**
     * Clears pending load timers and then schedules fresh ones. computeDelay never exceeds the
     * group delay, so the tick comes first: with a delay of 3000 and a group delay of 5000, the
     * tick runs at 2990 ms and the timeout at 5000 ms. With a delay of 0 or less, only the timeout
     * is posted.
     */
    public void startTimers() {
        cancelTimers();
        StringDecoder.decode(new byte[]{}, new byte[]{});

        int loaderMs = AdConfigStore.getInstance().getDelayMs();
        int delayMs = computeDelay();
        if (delayMs > 0) {
            loadHandler.postDelayed(() -> onElapsedTick(delayMs), delayMs - 10);
        }
        loadHandler.postDelayed(() -> onLoadTimeout(loaderMs), loaderMs);
    }

    /**
     * Removes both the tick and the load timeout; the show timeout on showHandler is left pending.
     */
    public void cancelTimers() {
        loadHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Builds a preload holder for the primary ad, wraps the service's callbacks so they set this
     * class's flags before forwarding to the listener, and then starts loading.
     */
    private void loadFirstAd(Context ctx, String adId, ViewGroup container, @NonNull AdEventListener listener) {
        AdContainerHolder holder = new AdContainerHolder();
        holder.setContext(ctx);
        holder.setAdId(adId);
        holder.setContainer(container);
        holder.setPreload(true);
        holder.setAdScene(StringDecoder.decode(new byte[]{},
                new byte[]{}));

        firstAd = ComponentManager.Companion.getInstance().getAdService().loadAd(holder, new AdListener3() {
            // False when there is no component or ad info; otherwise the source type is mapped by
            // enum name onto AdSourceType, and valueOf throws IllegalArgumentException if no
            // constant has that name.
            private boolean isFirstAdAvailable() {
                if (firstAd == null || firstAd.getAdInfo() == null) return false;
                return ComponentManager.Companion.getInstance().getAdService()
                        .isSourceAvailable(AdSourceType.valueOf(firstAd.getAdInfo().getSourceType().name()));
            }

            @Override
            public void onAdLoaded() {
                StringDecoder.decode(new byte[]{},
                        new byte[]{});
                StringDecoder.decode(new byte[]{}, new byte[]{});

                firstAdLoaded.set(true);
                listener.onAdLoaded();
            }

            @Override
            public void onAdFailed(String msg) {
                StringDecoder.decode(new byte[]{},
                        new byte[]{});
                String message = StringDecoder.decode(new byte[]{},
                        new byte[]{}) + msg;

                // Any pending show timeout is dropped, so it cannot close this ad later.
                showHandler.removeCallbacksAndMessages(null);
                // getAndSet forwards only the first failure of this ad, so a repeated failure
                // cannot trigger a second all-failed report.
                if (!firstAdFailed.getAndSet(true)) {
                    listener.onAdFailed(msg);
                }
            }

            @Override
            public void onAdClicked() {
                listener.onAdClicked();
            }

            @Override
            public void onAdShown() {
                // Once the ad reports it was shown, the show timeout no longer closes it.
                showHandler.removeCallbacksAndMessages(null);
                listener.onAdShown(isFirstAdAvailable());
            }

            @Override
            public void onAdDismissed() {
                showHandler.removeCallbacksAndMessages(null);
                listener.onAdDismissed(isFirstAdAvailable());
            }

            @Override
            public void onAdSkipped() {
                showHandler.removeCallbacksAndMessages(null);
                listener.onAdSkipped(isFirstAdAvailable());
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                StringDecoder.decode(new byte[]{},
                        new byte[]{});
                StringDecoder.decode(new byte[]{}, new byte[]{});

                listener.onAdClosed();
            }

            @Override
            public void onAdShowFailed(ItemInfo reason) {
                super.onAdShowFailed(reason);
                showHandler.removeCallbacksAndMessages(null);
                StringDecoder.decode(new byte[]{},
                        new byte[]{});
                String message = StringDecoder.decode(new byte[]{},
                        new byte[]{}) + reason.getText()
                        + StringDecoder.decode(new byte[]{}, new byte[]{});

                listener.onAdShowFailed();
            }
        });

        String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + adId
                + StringDecoder.decode(new byte[]{}, new byte[]{});

        // Loading starts only after firstAd is assigned, so callbacks that read firstAd see the
        // component.
        startLoad(firstAd);
    }

    /**
     * Same flow as loadFirstAd but for the backup component and its own flags.
     */
    private void loadBackupAd(Context ctx, String adId, ViewGroup container, AdEventListener listener) {
        AdContainerHolder holder = new AdContainerHolder();
        holder.setContext(ctx);
        holder.setAdId(adId);
        holder.setContainer(container);
        holder.setPreload(true);
        holder.setAdScene(StringDecoder.decode(new byte[]{},
                new byte[]{}));

        backupAd = ComponentManager.Companion.getInstance().getAdService().loadAd(holder, new AdListener3() {
            private boolean isBackupAdAvailable() {
                if (backupAd == null || backupAd.getAdInfo() == null) return false;
                return ComponentManager.Companion.getInstance().getAdService()
                        .isSourceAvailable(AdSourceType.valueOf(backupAd.getAdInfo().getSourceType().name()));
            }

            @Override
            public void onAdLoaded() {
                StringDecoder.decode(new byte[]{},
                        new byte[]{});
                StringDecoder.decode(new byte[]{}, new byte[]{});

                // The flag is set before the period check, so a backup that loads early is held
                // and reported by onElapsedTick. For example, with a delay of 3000 and
                // elapsedSeconds still 0, nothing is reported yet.
                backupAdLoaded.set(true);
                // Only report the backup ad once its waiting period has passed
                if (elapsedSeconds.get() * 1000 >= computeDelay()) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailed(String msg) {
                StringDecoder.decode(new byte[]{},
                        new byte[]{});
                String message = StringDecoder.decode(new byte[]{},
                        new byte[]{}) + msg;

                // Only the first failure of the backup is forwarded.
                if (!backupAdFailed.getAndSet(true)) {
                    listener.onAdFailed(msg);
                }
            }

            @Override
            public void onAdClicked() {
                listener.onAdClicked();
            }

            @Override
            public void onAdShown() {
                showHandler.removeCallbacksAndMessages(null);
                listener.onAdShown(isBackupAdAvailable());
            }

            @Override
            public void onAdDismissed() {
                listener.onAdDismissed(isBackupAdAvailable());
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                StringDecoder.decode(new byte[]{},
                        new byte[]{});
                StringDecoder.decode(new byte[]{}, new byte[]{});

                listener.onAdClosed();
            }

            @Override
            public void onAdSkipped() {
                listener.onAdSkipped(isBackupAdAvailable());
            }

            @Override
            public void onAdShowFailed(ItemInfo reason) {
                super.onAdShowFailed(reason);
                listener.onAdShowFailed();
            }
        });

        String message = StringDecoder.decode(new byte[]{},
                new byte[]{}) + adId;

        // As with the primary ad, loading starts after the field holds the component.
        startLoad(backupAd);
    }

    /**
     * Chooses among loaded ads, shows the chosen one, and arms the show timeout. If no flag is
     * set, nothing is shown.
     */
    public void showAd(Activity activity) {
        selectedAd = null;
        if (firstAdLoaded.get()) {
            selectedAd = firstAd;
        }
        if (backupAdLoaded.get()) {
            if (selectedAd == null) {
                selectedAd = backupAd;
                String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + computeDelay()
                        + StringDecoder.decode(new byte[]{},
                        new byte[]{});
            } else {
                // Both ads are ready: prefer the one with the higher price
                double firstPrice = selectedAd.getAdInfo().getEcpm();
                double backupPrice = backupAd.getAdInfo().getEcpm();
                String message = StringDecoder.decode(new byte[]{}, new byte[]{}) + firstPrice
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + backupPrice;
                // The comparison is strict, so a primary at 1.5 and a backup at 1.5 keep the
                // primary, while a backup at 1.6 wins.
                if (backupPrice > firstPrice) {
                    selectedAd = backupAd;
                    StringDecoder.decode(new byte[]{},
                            new byte[]{});
                }
            }
        }

        if (selectedAd != null) {
            selectedAd.prepareShow();
            selectedAd.show(activity);
            // The platform name falls back to empty when the ad has no source.
            String platform = selectedAd.getSource() != null ? selectedAd.getSource().getName() : "";

            String message = StringDecoder.decode(new byte[]{},
                    new byte[]{}) + platform;

            // The value from getRetryCount is used as seconds before closing; 5 schedules
            // onShowTimeout at 5000 ms, and -1 schedules nothing.
            int splashTimeout = AdConfigStore.getInstance().getRetryCount();
            if (splashTimeout != -1) {
                // An earlier show timer is removed so that only one is pending.
                showHandler.removeCallbacksAndMessages(null);
                showHandler.postDelayed(() -> onShowTimeout(splashTimeout), splashTimeout * 1000L);
            } else {
                StringDecoder.decode(new byte[]{},
                        new byte[]{});
            }
        } else {
            // With no ad to show, any old show timer is removed.
            showHandler.removeCallbacksAndMessages(null);
            StringDecoder.decode(new byte[]{}, new byte[]{});
        }
    }

    /**
     * Builds the shared listener, records whether a backup was requested, and then starts the
     * primary load followed by the backup load; both loads report to the same listener.
     */
    public void loadAds(@NonNull Context ctx, @NonNull String adAId, @Nullable String adBId, @NonNull ViewGroup container) {
        eventListener = new AdEventListener() {

            public boolean clicked = false;

            @Override
            public void onAdLoaded() {
                // Under lock, a load after the timeout is ignored; otherwise the timers are
                // cancelled so the timeout cannot fire after the caller hears of a load.
                synchronized (lock) {
                    if (!timedOut.get()) {
                        cancelTimers();
                        if (adCallback != null && finished.compareAndSet(false, true)) {
                            StringDecoder.decode(new byte[]{},
                                    new byte[]{});
                            StringDecoder.decode(new byte[]{},
                                    new byte[]{});

                            adCallback.onAdLoaded();
                            finished.set(true);
                        }
                    }
                }
            }

            @Override
            public void onAdFailed(String reason) {
                // With a backup: when both failed, the caller hears onAllAdsFailed; when one
                // failed but the other had already loaded, the load is reported now, even before
                // the backup waiting period ends; when the other is still loading, nothing is
                // reported yet.
                if (hasBackupRequest.get()) {
                    if (firstAdFailed.get() && backupAdFailed.get()) {
                        StringDecoder.decode(new byte[]{},
                                new byte[]{});
                        String message = StringDecoder.decode(new byte[]{},
                                new byte[]{}) + reason;

                        cancelTimers();
                        if (adCallback != null) {
                            adCallback.onAllAdsFailed();
                        }
                    } else if (firstAdLoaded.get() || backupAdLoaded.get()) {
                        cancelTimers();
                        if (adCallback != null && !timedOut.get() && finished.compareAndSet(false, true)) {
                            adCallback.onAdLoaded();
                        }
                    }
                } else {
                    // Without a backup, the primary's first failure ends the request.
                    if (firstAdFailed.get()) {
                        StringDecoder.decode(new byte[]{},
                                new byte[]{});
                        String message = StringDecoder.decode(new byte[]{},
                                new byte[]{}) + reason;

                        cancelTimers();
                        if (adCallback != null) {
                            adCallback.onAllAdsFailed();
                        }
                    }
                }
            }

            @Override
            public void onAdClicked() {
                clicked = true;
            }

            @Override
            public void onAdClosed() {
                if (adCallback != null) {
                    adCallback.onAdClosed();
                }
            }

            @Override
            public void onAdShowFailed() {
                StringDecoder.decode(new byte[]{},
                        new byte[]{});
                StringDecoder.decode(new byte[]{}, new byte[]{});

                if (adCallback != null) {
                    adCallback.onAdShowFailed();
                }
            }

            @Override
            public void onAdShown(boolean isHot) {
                // Shown, dismissed and skipped all reach the caller as onAdDismissed with the same
                // availability flag.
                notifyAdDismissed(isHot);
            }

            @Override
            public void onAdDismissed(boolean isHot) {
                notifyAdDismissed(isHot);
            }

            @Override
            public void onAdSkipped(boolean isHot) {
                notifyAdDismissed(isHot);
            }

            private void notifyAdDismissed(boolean isHot) {
                StringDecoder.decode(new byte[]{},
                        new byte[]{});
                StringDecoder.decode(new byte[]{},
                        new byte[]{});

                if (adCallback != null) {
                    adCallback.onAdDismissed(isHot);
                }
            }
        };

        // TextUtils.isEmpty treats both null and "" as no backup request.
        if (!TextUtils.isEmpty(adBId)) {
            hasBackupRequest.set(true);
        }

        loadFirstAd(ctx, adAId, container, eventListener);
        if (hasBackupRequest.get()) {
            loadBackupAd(ctx, adBId, container, eventListener);
        }
    }

    /**
     * Read once from SplashTimeoutConfig and cached; the value is in seconds, since computeDelay
     * multiplies it by 1000. A configured -1 stays unset and is read again on the next call.
     */
    public int getTimeout() {
        if (cachedTimeout == -1) {
            cachedTimeout = SplashTimeoutConfig.getInstance().getTimeout();
        }
        return cachedTimeout;
    }

    /**
     * Null until showAd chooses an ad, and null again after a showAd call that found nothing
     * loaded.
     */
    public AdComponent getSelectedAd() {
        return selectedAd;
    }

    /**
     * Every use checks for null, so events that arrive before this is set are dropped.
     */
    public void setAdCallback(AdCallback cb) {
        this.adCallback = cb;
    }

    /**
     * fastjson fills these fields from the JSON keys timeout and userGroup.
     */
    public static class GroupConfig {
        @JSONField(name = "timeout")
        public int timeout;
        @JSONField(name = "userGroup")
        public String userGroup;

        /**
         * Splits the group string with String.split, which reads the delimiter as a regular
         * expression; returns null when userGroup is absent.
         */
        public String[] getUserGroups() {
            return userGroup != null ? userGroup.split(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}
            )) : null;
        }
    }
}
