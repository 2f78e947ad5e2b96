/*
 * Ad loader that takes part in a price competition between ad networks. loadAd starts the
 * network's bid while no price is held, and startCompetition records the bid's price and keys and
 * then loads again. When the competition ends, onWinnerLoaded or onLoserLoaded sets the compete
 * and load statuses, works out a price in cents and calls the subclass hook. Each outcome is
 * reported with that price when its matching key is non-empty, and settleLoss moves on to the next
 * loader.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.math.BigDecimal;
import java.math.RoundingMode;

public abstract class PriceCompeteAdLoader extends AdLoader {

    /**
     * Loader passed to onWinnerLoaded; computeSecondPrice uses its ecpm when it is set.
     */
    public AdLoader referenceLoader;
    /**
     * Loader that beat this one; winPrice is derived from its ecpm.
     */
    public AdLoader winningLoader;
    public AdLoader fallbackLoader;

    /**
     * Price in cents reported on a win, taken from computeSecondPrice.
     */
    public int securePrice;
    public int winPrice;

    public String slotKey;
    public String reportKey;
    public String requestId;
    /**
     * Bid price from startCompetition; while it is null, loadAd starts bidding instead of loading
     * the ad.
     */
    public Double price;

    @Deprecated
    public boolean isWinner;

    public PriceCompeteAdLoader(Context context,
                                PluginBase pluginBase,
                                PositionConfigBean.PositionConfigItem configItem,
                                AdListener2 listener2,
                                AdParams params,
                                String slotId) {
        super(context, pluginBase, configItem, listener2, params, slotId);
    }

    @Override
    public boolean isPriceBased() { return true; }

    @Override
    public boolean isCompetitive() { return true; }

    @Override
    public void onWinnerLoaded(AdLoader loader) {
        super.onWinnerLoaded(loader);
        // Nothing past the superclass call happens unless this loader is bidding.
        if (!isBidding()) {
            return;
        }
        isWinner = true;
        setCompeteStatus(4);
        setLoadStatus(8);
        // Must be set before computeSecondPrice, which reads it.
        referenceLoader = loader;
        securePrice = computeSecondPrice();
        AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + getPlugin().getIdentifier() + StringDecoder.decode(new byte[]{}, new byte[]{}) + securePrice + StringDecoder.decode(new byte[]{}, new byte[]{}));
        onWinnerSettled();
        AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + getPlugin().getIdentifier() + StringDecoder.decode(new byte[]{}, new byte[]{}) + posId + StringDecoder.decode(new byte[]{}, new byte[]{}) + securePrice);
        if (!TextUtils.isEmpty(slotKey)) {
            EventReporter8.reportVisibility(reportInfo, true, securePrice);
        }
    }

    // Called after the price of a won competition has been computed
    public abstract void onWinnerSettled();

    /**
     * The result is in cents, truncated toward zero by intValue and clamped so it is never
     * negative.
     */
    public int computeSecondPrice() {
        BigDecimal adjust = AdConfigManager.getInstance().getBidRatio();
        // 1 to 5, taken as hundredths below this loader's ecpm
        double rnd = 1.0D + Math.floor(Math.random() * 5.0D);
        // Prefer the reference loader's ecpm if available, fallback to this loader's own
        double reference = (null != referenceLoader) ? referenceLoader.getEcpm() : getEcpm();
        // Example: an ecpm of 2.50 with rnd 3, a reference ecpm of 2.40 and a ratio of 0.05 give
        // min(2.47, 2.45) = 2.45, which becomes 245. With no reference loader, the reference is
        // this loader's own ecpm.
        double delta = Math.min((getEcpm() - rnd * 0.01D), (reference + adjust.doubleValue()));
        BigDecimal composite = BigDecimal.valueOf(delta).multiply(BigDecimal.valueOf(100L));
        return Math.max(0, composite.intValue());
    }

    /**
     * Stores the bid's request id and price, plus the two keys that later gate the win and loss
     * visibility reports. It then sets the bid ecpm, resets state, stamps the start time and calls
     * load.
     */
    public void startCompetition(String str, Double cpm, String eventTitle, String arg0) {
        requestId = str;
        price = cpm;
        slotKey = eventTitle;
        reportKey = arg0;
        setBidEcpm(cpm);
        resetState();
        reportInfo.setStartTime(SystemClock.uptimeMillis());
        AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + getPlugin().getIdentifier() + StringDecoder.decode(new byte[]{}, new byte[]{}) + posId + StringDecoder.decode(new byte[]{}, new byte[]{}) + cpm);
        load();
    }

    @Override
    public void onLoserLoaded(AdLoader adLoader) {
        super.onLoserLoaded(adLoader);
        if (!isBidding()) {
            return;
        }
        isWinner = false;
        setCompeteStatus(8);
        setLoadStatus(4);
        winningLoader = adLoader;
        // winPrice is computed before onLoserSettled, so the hook already sees it.
        winPrice = toCentPrice(adLoader.getEcpm());
        AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + winningLoader.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{}) + winPrice + StringDecoder.decode(new byte[]{}, new byte[]{}));
        AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + getPlugin().getIdentifier() + StringDecoder.decode(new byte[]{}, new byte[]{}) + winPrice + StringDecoder.decode(new byte[]{}, new byte[]{}));
        onLoserSettled();
        AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + getPlugin().getIdentifier() + StringDecoder.decode(new byte[]{}, new byte[]{}) + posId + StringDecoder.decode(new byte[]{}, new byte[]{}) + winPrice);
        // notifyLoss is skipped when the config's override flag is set.
        if (!AdConfigManager.getInstance().isOverrideEnabled()) {
            notifyLoss(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        if (!TextUtils.isEmpty(reportKey)) {
            EventReporter8.reportVisibility(reportInfo, false, winPrice);
        }
    }

    /**
     * loadNext runs before the subclass hook.
     */
    public void settleLoss() {
        AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + getPlugin().getIdentifier() + StringDecoder.decode(new byte[]{}, new byte[]{}) + posId + StringDecoder.decode(new byte[]{}, new byte[]{}));
        loadNext();
        onLossSettled();
    }

    // Called at the end of settleLoss
    public abstract void onLossSettled();

    // Called after the price of a lost competition has been computed
    public abstract void onLoserSettled();

    /**
     * Adds the configured minimum price, scales to cents and rounds down. Example: 1.234 plus 0.01
     * gives 1.244, which scales to 124.4 and rounds down to 124.
     */
    public int toCentPrice(double val) {
        BigDecimal min = AdConfigManager.getInstance().getMinPrice();
        BigDecimal price = BigDecimal.valueOf(val);
        price = price.add(min);
        price = price.multiply(BigDecimal.valueOf(100L));
        price = price.setScale(0, RoundingMode.DOWN);
        return price.intValue();
    }

    /** Sound of a video ad from the config item: 0 the network's default, 1 muted, else with sound. */
    public int soundMode;

    /**
     * A bidding loader first asks its network's bid ({@link #startBidding()}); the bid answers through
     * {@link #startCompetition}, which loads again with the price set: then the network's ad is loaded
     * ({@link #onLossSettled()}) with the bid's token.
     */
    @Override
    public void loadAd() {
        // Without a config item, the sound mode falls back to 0.
        soundMode = adConfigItem != null ? adConfigItem.getMuted() : 0;
        if (price != null) {
            onLossSettled();
        } else {
            startBidding();
        }
    }

    /** The network's server-side bid; a network without one loads its ad at once. */
    public void startBidding() {
        // The default has no server-side bid and goes straight to onLossSettled.
        onLossSettled();
    }
}
