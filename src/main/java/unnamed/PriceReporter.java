/*
 * Handles only loaded ads of type 5. It sends the loader's eCPM to RevenueTracker and forwards the
 * reported revenue, as text, to the caller's callback. Null loaders and other types never invoke
 * the callback.
 */
package unnamed;

import com.talratra.guang.adcore.ad.loader.AdLoader;

public class PriceReporter implements AdRevenueListener {
    private static final String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});

    @Override
    public void onAdLoaded(AdLoader loader, AdRevenueListener.LoadResultCallback revenueListener) {
        if (loader == null) {
            return;
        }
        if (loader.getAdType() == 5) {
            // The description is read now so the asynchronous callback can log it.
            final String address = loader.getDescription();
            RevenueTracker.getInstance().notifyValue(loader.getEcpm() , (revenue) -> {
                AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + address);
                AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + revenue.toString());
                revenueListener.onResult(revenue.toString());
            });
        }
    }

    @Override
    public void countCall(AdRevenueListener.LoadResultCallback revenueListener) {

    }


    @Override
    public int getPriority() {
        // Fixed priority value 6, returned to whoever orders AdRevenueListener implementations.
        return 6;
    }
}
