package unnamed;

import com.talratra.guang.adcore.ad.loader.AdLoader;

public class PriceFetcher implements AdRevenueListener {
    private static final String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});

    @Override
    public void fetchPrice(AdLoader adLoader, LoadResultCallback loadResultCallback) {
        if (adLoader == null) {
            return;
        }
        int adType = adLoader.getSourceType();
        if (adType == 6 || adType == 4) {
            RevenueTracker.getInstance().notifyValue(adLoader.getAdInfo(), revenue -> {
                String adUnitId = adLoader.getAdUnitId();
                AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + adUnitId);
                AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + revenue.toString());

                loadResultCallback.onResult(revenue.toString());
            });
        }
    }

    @Override
    public int getAdType() {
        return 7;
    }

    @Override
    public void cancelFetch(LoadResultCallback loadResultCallback) {
    }
}
