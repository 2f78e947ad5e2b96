/*
 * Passes the eCPM of loaded ads to the shared RevenueTracker and hands the resulting revenue, as a
 * string, to the caller's callback. Only ad types 4 and 6 are reported.
 */
package unnamed;

import com.talratra.guang.adcore.ad.loader.AdLoader;

public class PriceFetcher implements AdRevenueListener {
    private static final String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});

    @Override
    public void onAdLoaded(AdLoader adLoader, LoadResultCallback loadResultCallback) {
        if (adLoader == null) {
            return;
        }
        int adType = adLoader.getAdType();
        // For any other type, or a null loader, this method never invokes the callback.
        if (adType == 6 || adType == 4) {
            RevenueTracker.getInstance().notifyValue(adLoader.getEcpm(), revenue -> {
                String adUnitId = adLoader.getCodeId();
                AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + adUnitId);
                AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + revenue.toString());

                // The callback receives the same toString() value that was just logged.
                loadResultCallback.onResult(revenue.toString());
            });
        }
    }

    @Override
    public int getPriority() {
        // Fixed priority of 7. How it ranks against other listeners depends on the code that reads
        // getPriority.
        return 7;
    }

    @Override
    public void countCall(LoadResultCallback loadResultCallback) {
    }
}
