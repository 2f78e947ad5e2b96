package unnamed;

import com.talratra.guang.adcore.ad.loader.AdLoader;

/**
 * Listens to ad loads to keep revenue, price and count figures; answers each figure through a LoadResultCallback.
 */
public interface AdRevenueListener {

    /** Order (and kind) of this listener among the others. */
    int getPriority();

    /** An ad finished loading: record it and answer the updated figure. */
    void onAdLoaded(AdLoader loader, LoadResultCallback callback);

    /** The listener is called without an ad (each call is counted by those that count calls). */
    void countCall(LoadResultCallback callback);

    interface LoadResultCallback {

        void onResult(String result);
    }
}
