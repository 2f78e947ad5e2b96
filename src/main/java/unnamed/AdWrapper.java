package unnamed;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdWrapper {

    private final AdPositionManager positionManager;
    private AdListener listener;
    private final List<AdListener> listeners = new CopyOnWriteArrayList<>();
    private boolean loading = false;

    public void postLoadTask() {

        this.positionManager.postLoadTask();
    }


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

    public AdWrapper(Context context, @NonNull StringHolder positionId, AdParams strategy, AdListener listener) {
        this.listener = listener;
        //创建
        AdListener proxyListener = new AdListener() {

            @Override
            public void onAdShown() {
                if (getListener() != null) {
                    getListener().onAdShown();
                }
                for (AdListener item : getListeners()) {
                    item.onAdShown();
                }
            }

            @Override
            public void onAdError(ResultHolder result) {
                if (getListener() != null) {
                    getListener().onAdError(result);
                }
                for (AdListener item : getListeners()) {
                    item.onAdError(result);
                }
            }

            @Override
            public void onAdComplete() {
                if (getListener() != null) {
                    getListener().onAdComplete();
                }
                for (AdListener item : getListeners()) {
                    item.onAdComplete();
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
            public void onAdReward() {
                if (getListener() != null) {
                    getListener().onAdReward();
                }
                for (AdListener item : getListeners()) {
                    item.onAdReward();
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
        positionManager = new AdPositionManager(context, positionId, strategy, proxyListener);
    }


    public String getPositionId() {
        return positionManager.getPositionId();
    }

    public AdData getAdData() {
        return positionManager.getLoaderInfo();
    }

    public void logAndStart() {
        positionManager.logAndStart();
    }

    public void showDebugToast() {
        positionManager.showDebugToast();
    }

    public AdParams getStrategy() {
        return positionManager.getStrategy();
    }

    public void showAd(Activity activity) {
        positionManager.showAd(activity);
    }

    public void addListener(AdListener listener) {
        this.listeners.add(listener);
    }

    public void showAdAt(Activity activity) {
        positionManager.showAdAt(activity, -1);
    }

    public void reloadActive() {
        positionManager.reloadActive();
    }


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

        positionManager.loadWithCallback(activity, strategy);
    }

    public boolean isLoading() {
        return loading;
    }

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
                    MainThreadExecutor.post(positionManager::logAndStart);
                }
            }
        });
    }

    public AdLoader getActiveLoader() {
        return this.positionManager.getActiveLoader();
    }

    public void closeAndReload() {
        this.positionManager.closeAndReload();
    }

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
                    MainThreadExecutor.post(positionManager::load);
                }
            }
        });
    }
}
