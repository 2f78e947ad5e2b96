/*
 * Tags ad loaders of one chain with a shared chain id and a level drawn once per tracker.
 * attachLoader takes the id from the first loader whose plugin identifier matches a fixed key and
 * stamps every matching loader with it. bindId stamps the matching loaders of a whole list with
 * the id held at that moment.
 */
package unnamed;

import com.talratra.guang.adcore.ad.loader.AdLoader;

public class AdChainTracker {
    private String adId = null;
    private int level = IdGenerator.nextId();

    public AdChainTracker(String context) {
        AdLogger.logDebug(null, StringDecoder.decode(new byte[]{}, new byte[]{}) + context + StringDecoder.decode(new byte[]{}, new byte[]{}) + level);
    }

    public void bindId(AdLoaderChain entry, String id) {
        AdLogger.logDebug(null, StringDecoder.decode(new byte[]{}, new byte[]{}) + id + StringDecoder.decode(new byte[]{}, new byte[]{}) + level + StringDecoder.decode(new byte[]{},
                new byte[]{}) + adId);
        // With a null entry the loop never runs. Matching loaders receive adId as it stands now,
        // which is still null if attachLoader has not yet seen a matching loader.
        AdLoader she = entry != null ? entry.head : null;
        for (; she != null; she = she.getNext()) {
            String key = she.getPlugin() != null ?  she.getPlugin().getIdentifier() : null;
            if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(key)) {
                she.chainId = adId;
                she.chainLevel = level;
            }
        }
    }

    public void attachLoader(AdLoader plugin) {
        if (plugin == null) {
            return;
        }
        if (plugin.getPlugin() != null && StringDecoder.decode(new byte[]{}, new byte[]{}).equals(plugin.getPlugin().getIdentifier())) {
            if (adId == null) {
                adId = plugin.getLoaderId();
                AdLogger.logDebug(null, StringDecoder.decode(new byte[]{}, new byte[]{}) + plugin.getLoaderName() + StringDecoder.decode(new byte[]{},
                        new byte[]{}) + level + StringDecoder.decode(new byte[]{},
                        new byte[]{}) + adId);
            }
            plugin.chainId = adId;
            plugin.chainLevel = level;
        }
    }
}
