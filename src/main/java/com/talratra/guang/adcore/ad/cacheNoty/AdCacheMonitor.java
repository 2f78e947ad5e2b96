package com.talratra.guang.adcore.ad.cacheNoty;

import android.os.Handler;
import android.os.Looper;

import unnamed.AdLogger;
import unnamed.BottomAdPoolManager;

/**
 * Keeps the ad cache topped up while the global config's cacheMode asks for it (AdCacheConfigListener): once
 * started, it refreshes the bottom ad pool at a fixed interval until it is stopped.
 */
public class AdCacheMonitor {
    private static final String TAG = "AdCacheMonitor";
    /** Interval between two refreshes of the cache. */
    public static final long CHECK_INTERVAL_MS = 60 * 1000L;

    private Handler handler;
    private boolean running;
    private int checkCount;

    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            checkCount++;
            AdLogger.logDebug(TAG, "cache check " + checkCount);
            BottomAdPoolManager.getInstance().refreshPool();
            handler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    public void init() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        checkCount = 0;
    }

    public void start() {
        if (handler == null) {
            init();
        }
        if (running) {
            return;
        }
        running = true;
        handler.post(checkTask);
    }

    public void stop() {
        running = false;
        if (handler != null) {
            handler.removeCallbacks(checkTask);
        }
    }

    public void release() {
        stop();
        handler = null;
    }

    public boolean isRunning() {
        return running;
    }

    public int getCheckCount() {
        return checkCount;
    }
}
