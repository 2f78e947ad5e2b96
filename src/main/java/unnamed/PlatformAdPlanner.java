/*
 * Turns a position's configured ad items into AdItem entries for the inherited waterfall. An item
 * is kept only if its platform resolves to a match result in the shared chain's adResults and its
 * price falls into one of that match's segment ranges. createAdItems does the filtering, using
 * findPlatform to resolve platforms with a fallback key. bindLoader later hands each kept item's
 * match and metrics to its loader, and logResults records how many items were produced.
 */
package unnamed;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台规则加载
 */

public class PlatformAdPlanner extends AdWaterfall {
    /**
     * Kept alongside the copy passed to the superclass so that findPlatform can read its adResults
     * map.
     */
    public AdLoaderChain adExtra;

    public PlatformAdPlanner(AdLoaderChain adExtra, PositionConfigBean configBean, Session session, boolean enqueue) {
        super(adExtra, configBean, session, enqueue);
        this.adExtra = adExtra;
    }

    @Override
    public void bindLoader(AdItem info, AdLoader loader) {
        super.bindLoader(info, loader);
        // Runs after the superclass binding, passing the loader the match and metrics that
        // createAdItems stored on the item.
        loader.applyMatchResult(info.match, info.metrics);
    }

    @Override
    public List<AdItem> createAdItems() {
        List<AdItem> infos = new ArrayList<>();
        ArrayList<PositionConfigBean.PositionConfigItem> adConfig = positionConfig.getAdConfig();
        // A missing or empty config yields an empty list, never null.
        if (adConfig == null || adConfig.size() <= 0) {
            return infos;
        }

        for (PositionConfigBean.PositionConfigItem item : adConfig) {
            double price = item.getEcpmPrice();
            RouteMatcher.MatchResult match = findPlatform(item.getAdPlatform());
            ReportData.Metrics metrics = null;
            if (match != null) {
                // metrics stays null both when the platform has no match and when the price fits
                // no segment; the branches below tell these two cases apart.
                metrics = RouteMatcher.findSegmentRange(price, match);
            }

            if (metrics != null) {
                // match cannot be null here, because metrics is only ever assigned when a match
                // exists.
                double minValue = match.minValue;
                // skip items priced below the platform's minimum
                if (minValue > 0 && price < minValue) {
                    // A minimum of zero or less means no floor applies; with minValue 2.0, an item
                    // priced 1.5 is logged and dropped, while one priced 2.0 is kept.
                    AdLogger.logWarn(logTag, logPrefix +
                            StringDecoder.decode(new byte[]{}, new byte[]{}) + item.getAdId()
                            + StringDecoder.decode(new byte[]{}, new byte[]{}) + match.offset
                            + StringDecoder.decode(new byte[]{}, new byte[]{}) + price
                            + StringDecoder.decode(new byte[]{}, new byte[]{}) + minValue
                            + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    continue;
                }

                AdItem adItem = new AdItem();
                adItem.match = match;
                adItem.configItem = item;
                adItem.metrics = metrics;
                infos.add(adItem);

                // The detailed message is built only when logging is enabled, which avoids the
                // string work otherwise.
                if (AdLogger.isEnabled()) {
                    AdLogger.logInfo(logTag, logPrefix +
                            StringDecoder.decode(new byte[]{}, new byte[]{}) + item.getAdId()
                            + StringDecoder.decode(new byte[]{}, new byte[]{}) + item.getAdPlatform()
                            + StringDecoder.decode(new byte[]{}, new byte[]{}) + price
                            + StringDecoder.decode(new byte[]{}, new byte[]{}) + match.offset
                            + StringDecoder.decode(new byte[]{}, new byte[]{}) + metrics.getLimit()
                            + StringDecoder.decode(new byte[]{}, new byte[]{}) + metrics.getCount()
                            + StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                continue;
            }

            // No platform match, not even through the fallback key, so the item is logged and
            // dropped.
            if (match == null) {
                if (AdLogger.isEnabled()) {
                    AdLogger.logWarn(logTag, logPrefix +
                            StringDecoder.decode(new byte[]{}, new byte[]{}) + item.getAdId()
                            + StringDecoder.decode(new byte[]{}, new byte[]{}) + item.getAdPlatform()
                            + StringDecoder.decode(new byte[]{}, new byte[]{}) + price
                            + StringDecoder.decode(new byte[]{}, new byte[]{}) + item.getAdPlatform()
                            + StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                continue;
            }

            // Reached only when a match exists but findSegmentRange returned null for this price;
            // the item is logged and dropped.
            if (AdLogger.isEnabled()) {
                AdLogger.logWarn(logTag, logPrefix +
                        StringDecoder.decode(new byte[]{}, new byte[]{}) + item.getAdId()
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + item.getAdPlatform()
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + price
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + match.offset
                        + StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
        return infos;
    }

    /**
     * Unknown platforms fall back to one default key, so the result can still be null when that
     * default key is absent as well.
     */
    public RouteMatcher.MatchResult findPlatform(String platform) {
        if (!adExtra.adResults.containsKey(platform)) {
            platform = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        return adExtra.adResults.get(platform);
    }

    @Override
    public void logResults(List<AdItem> infos) {
        super.logResults(infos);
        // Records how many items were produced, including zero when none passed, after the
        // superclass has logged them.
        SyncEvent.getInstance().record(SyncEvent.ITEM_COUNT, infos.size());
    }
}
