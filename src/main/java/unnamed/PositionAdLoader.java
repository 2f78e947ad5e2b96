/*
 * Turns the result of a position config request into a single ad id for a Callback. A config with
 * entries yields its first ad id. An empty config or an error is logged, and then the fallback id
 * is delivered if one is set, or else the error. Every delivery is posted through
 * MainThreadExecutor. fallbackAdId is read inside the posted runnable, so the value set when it
 * runs is the one used.
 */
package unnamed;

import android.text.TextUtils;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

/**
 * 广告位配置加载回调
 * 取配置中的首个广告 id，在主线程回调给上层
 */
public final class PositionAdLoader implements AdLoadListener3 {

    /**
     * Stays null until setLogTag is called, and is passed to AdLogger as is.
     */
    private String logTag;
    private String fallbackAdId;
    private final String position;
    private final Callback callback;

    public PositionAdLoader(String position, Callback callback) {
        this.position = position;
        this.callback = callback;
    }

    /**
     * 失败时若设置了备用广告 id 则回调备用 id，否则回调错误
     */
    private void deliverResult(final int errorCode, final String errorMsg) {
        // Without a callback nothing is delivered, though onError still logs and reports.
        if (callback == null) {
            return;
        }
        MainThreadExecutor.post(new Runnable() {
            @Override
            public void run() {
                // A null or empty fallback id means the error itself is delivered.
                if (TextUtils.isEmpty(fallbackAdId)) {
                    callback.onError(errorCode, errorMsg);
                } else {
                    callback.onAdIdLoaded(fallbackAdId);
                }
            }
        });
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        AdLogger.logError(logTag, position + errorMsg);
        // Only this path reports to EventReporter3. An empty config in onSuccess only logs.
        EventReporter3.getInstance(AdSdk.getApp()).reportAsync(3, position, "", "", errorMsg);
        deliverResult(errorCode, errorMsg);
    }

    public void setLogTag(String logTag) {
        this.logTag = logTag;
    }

    @Override
    public void onSuccess(PositionConfigBean adConfig) {
        // Needs a non-null config with a non-empty ad list, and anything else goes to the failure
        // path.
        if (adConfig != null && adConfig.getAdConfig() != null && !adConfig.getAdConfig().isEmpty()) {
            AdLogger.logDebug(logTag,
                    position + StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Read before posting, so the runnable delivers this first entry's id even if it is
            // null.
            final String adId = adConfig.getAdConfig().get(0).getAdId();
            if (callback != null) {
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAdIdLoaded(adId);
                    }
                });
            }
            return;
        }
        AdLogger.logError(logTag,
                position + StringDecoder.decode(new byte[]{}, new byte[]{}));
        // An empty config counts as error -1, so the fallback id covers this case too.
        deliverResult(-1, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public void setFallbackAdId(String fallbackAdId) {
        this.fallbackAdId = fallbackAdId;
    }

    /**
     * 上层回调，只需关注拿到的广告 id
     */
    public abstract static class Callback implements AdLoadListener3 {

        /**
         * Empty by default, so subclasses override it only when they care about errors.
         */
        @Override
        public void onError(int errorCode, String errorMsg) {
        }

        /**
         * Final and empty, since the outer loader passes results through onAdIdLoaded instead.
         */
        @Override
        @Deprecated
        public final void onSuccess(PositionConfigBean adConfig) {
        }

        /**
         * Called on the main thread, with the first config entry's id or the fallback id.
         */
        public abstract void onAdIdLoaded(String adId);
    }

}
