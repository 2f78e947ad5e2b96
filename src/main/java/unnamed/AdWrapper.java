/*
 * Fronts one ad position: loading, showing, pausing and closing are forwarded to an
 * AdPositionManager created in the constructor. Events travel back the other way. The manager is
 * handed a proxy AdListener that relays each event first to the single listener set through the
 * constructor or setListener, then to every listener added through addListener or load. preload
 * and startLoading first offer this wrapper to the AdPreloader singleton, and the manager is told
 * to load, on the main thread, only when that answers false. The loading flag records which of
 * those two entry points ran last.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdWrapper {

    /**
     * Does the loading and showing. It is built last in the constructor, with the proxy listener,
     * and is never replaced.
     */
    private final AdPositionManager positionManager;
    private AdListener listener;
    /**
     * Extra listeners. A copy-on-write list lets the proxy iterate while listeners are added or
     * the list is cleared, without a ConcurrentModificationException.
     */
    private final List<AdListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * True after startLoading and false after preload; no other code here changes it.
     */
    private boolean loading = false;

    public void postLoadTask() {

        this.positionManager.scheduleTask();
    }


    /**
     * Uses a fresh AdParams, so the position starts with default settings such as closable and
     * hidden both false.
     */
    public AdWrapper(Context context, @NonNull StringHolder positionId) {
        this(context, positionId, new AdParams());
    }

    /**
     * 构建一个广告
     *
     * @param positionId 广告位id
     */
    public AdWrapper(Context context, @NonNull StringHolder positionId, AdParams strategy) {
        this(context, positionId, strategy, null);
    }

    /**
     * The listener may be null. The proxy checks it before each call, so events then reach only
     * the list.
     */
    public AdWrapper(Context context, @NonNull StringHolder positionId, AdParams strategy, AdListener listener) {
        this.listener = listener;
        //创建
        AdListener proxyListener = new AdListener() {

            @Override
            public void onAdShown() {
                // The listener is read when the event fires rather than captured here, so a later
                // setListener redirects every event still to come.
                if (getListener() != null) {
                    getListener().onAdShown();
                }
                for (AdListener item : getListeners()) {
                    item.onAdShown();
                }
            }

            @Override
            public void onAdFailed(ResultHolder result) {
                if (getListener() != null) {
                    getListener().onAdFailed(result);
                }
                for (AdListener item : getListeners()) {
                    item.onAdFailed(result);
                }
            }

            @Override
            public void onVideoComplete() {
                if (getListener() != null) {
                    getListener().onVideoComplete();
                }
                for (AdListener item : getListeners()) {
                    item.onVideoComplete();
                }
            }

            @Override
            public void onAdExposed() {

                if (getListener() != null) {
                    getListener().onAdExposed();
                }

                for (AdListener item : getListeners()) {
                    item.onAdExposed();
                }

            }

            @Override
            public void onReward() {
                if (getListener() != null) {
                    getListener().onReward();
                }
                for (AdListener item : getListeners()) {
                    item.onReward();
                }
            }

            @Override
            public void onAdClicked() {
                if (getListener() != null) {
                    getListener().onAdClicked();
                }
                for (AdListener item : getListeners()) {
                    item.onAdClicked();
                }
            }

            @Override
            public void onAdClosed() {
                if (getListener() != null) {
                    getListener().onAdClosed();
                }
                for (AdListener item : getListeners()) {
                    item.onAdClosed();
                }
            }

            @Override
            public void onAdFailed(String error) {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                String message = positionManager.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{});
                if (getListener() != null) {
                    getListener().onAdFailed(error);
                }
                for (AdListener item : getListeners()) {
                    item.onAdFailed(error);
                }
            }

            @Override
            public void onAdLoaded() {
                StringDecoder.decode(new byte[]{}, new byte[]{});
                String message = positionManager.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{});
                if (getListener() != null) {
                    getListener().onAdLoaded();
                }
                for (AdListener item : getListeners()) {
                    item.onAdLoaded();
                }
            }

            @Override
            public void onAdResult(AdLoadResult loadResult) {

            }

            @Override
            public void onAdResultError(ResultHolder error) {

            }

            @Override
            public void onAdCancel() {
            }

            @Override
            public void onSkippedVideo() {
                if (getListener() != null) {
                    getListener().onSkippedVideo();
                }
                for (AdListener item : getListeners()) {
                    item.onSkippedVideo();
                }
            }
        };
        // Built after the proxy exists because the manager receives it. The proxy reads
        // positionManager only when an event fires, not while it is being created.
        positionManager = new AdPositionManager(context, positionId, strategy, proxyListener);
    }


    public String getPositionId() {
        return positionManager.getPositionId();
    }

    /**
     * Same result as getActiveLoader.
     */
    public AdLoader getAdData() {
        return positionManager.getActiveLoader();
    }

    public void logAndStart() {
        positionManager.startLoading();
    }

    public void showDebugToast() {
        positionManager.notifyScheduler();
    }

    public AdParams getStrategy() {
        return positionManager.getStrategy();
    }

    public void showAd(Activity activity) {
        positionManager.showAd(activity);
    }

    /**
     * There is no duplicate check, so adding the same listener twice makes it receive each event
     * twice; load avoids that.
     */
    public void addListener(AdListener listener) {
        this.listeners.add(listener);
    }

    public void showAdAt(Activity activity) {
        positionManager.loadWithActivity(activity, -1);
    }

    public void reloadActive() {
        positionManager.reloadActive();
    }


    /**
     * Replaces rather than adds: the previous single listener stops receiving events, and the list
     * is left untouched.
     */
    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    private AdListener getListener() {
        return this.listener;
    }

    private List<AdListener> getListeners() {
        return this.listeners;
    }

    public void loadWithCallback(Activity activity, AdParams strategy) {

        positionManager.showWithCallback(activity, strategy);
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Clears loading, then offers this wrapper to the preloader. The callback decides whether the
     * manager must load.
     */
    public void preload() {
        loading = false;
        StringDecoder.decode(new byte[]{}, new byte[]{});
        String tag = positionManager.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{});
        AdPreloader.getInstance().preload(this, new ResultCallback4<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {
                if (aBoolean) {
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    String tag2 = positionManager.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{});

                } else {
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    String tag2 = positionManager.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{});
                    // A false answer means the preloader did not take the load, so the manager
                    // starts a regular one. It is posted so that it runs on the main thread
                    // whatever thread answered.
                    MainThreadExecutor.post(positionManager::startLoading);
                }
            }
        });
    }

    public AdLoader getActiveLoader() {
        return this.positionManager.getActiveLoader();
    }

    public void closeAndReload() {
        this.positionManager.notifyAdClosed();
    }

    /**
     * Follows the same path as preload, but sets loading to true and, on a false answer, falls
     * back to startLoadingWith2 instead of startLoading.
     */
    public void startLoading() {
        loading = true;
        StringDecoder.decode(new byte[]{}, new byte[]{});
        String tag = positionManager.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{});
        AdPreloader.getInstance().preload(this, new ResultCallback4<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {
                if (aBoolean) {
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    String tag2 = positionManager.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{});
                } else {
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    String tag2 = positionManager.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{});
                    // Nothing preloaded: fall back to a regular load on the main thread
                    MainThreadExecutor.post(positionManager::startLoadingWith2);
                }
            }
        });
    }

    /** The host screen paused. */
    public void pause(Activity activity) {
        // The activity argument is not passed on; the manager is told of the pause alone, and
        // resume below works the same way.
        positionManager.onPause();
    }

    /** The host screen resumed. */
    public void resume(Activity activity) {
        positionManager.onResume();
    }

    /** Loads the position again. */
    public void refresh() {
        positionManager.startLoading();
    }

    /** Stops the position's load. */
    public void stop() {
        // Wraps the manager in a new ControllerHandle on each call and stops the load through it.
        new AdPositionManager.ControllerHandle(positionManager).stopLoading();
    }

    /**
     * Clears the extra listeners first, so events raised while the manager is torn down reach only
     * the single listener, if one is set.
     */
    public void destroy() {
        listeners.clear();
        positionManager.destroy();
    }

    /** Closes the shown ad. */
    public void close() {
        // Makes the same call as closeAndReload.
        positionManager.notifyAdClosed();
    }

    /**
     * Tells {@code listener} of this wrapper's next load, as AdRequestManager's addListener does for its own: the
     * preloader calls it, then answers false, and the wrapper starts the load itself.
     */
    public void load(AdListener listener) {
        // Null is ignored and a listener already in the list is not added again, so it gets each
        // event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
