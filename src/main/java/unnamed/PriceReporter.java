package unnamed;

import com.talratra.guang.adcore.ad.loader.AdLoader;

public class PriceReporter implements AdRevenueListener {
    private static final String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});

    @Override
    public void reportPrice(AdLoader loader, AdRevenueListener.LoadResultCallback revenueListener) {
        if (loader == null) {
            return;
        }
        if (loader.getLoaderType() == 5) {
            final String address = loader.getDescription();
            RevenueTracker.getInstance().notifyValue(loader.getRevenueKey() , (revenue) -> {
                AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + address);
                AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + revenue.toString());
                revenueListener.onResult(revenue.toString());
            });
        }
    }

    @Override
    public void release(AdRevenueListener.LoadResultCallback revenueListener) {

    }


    @Override
    public int getPriority() {
        return 6;
    }
}
