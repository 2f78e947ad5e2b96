/*
 * Picks how a freshly built ad loader is stored, based on which type the loader reports, and runs
 * that choice through one shared sequence. createStrategy maps the loader's type to one of four
 * strategies, each holding the same AdPositionManager and log tag. Every strategy's load follows
 * the same order: it reads a key from the manager, logs, and records the pool's description in the
 * position config before inserting. It then reports the result, adds the loader to its pool under
 * that key, and records the description again. The strategies differ only in the manager getter
 * that yields the key and the LoaderCache pool they write to.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.talratra.guang.adcore.ad.loader.AdLoader;

/**
 * 加载策略工厂类
 */
public class AdStrategyFactory {

    /**
     * The type checks run in a fixed order, so a loader that answers true to more than one of them
     * gets the first match: primary beats reserve, which beats fallback. A loader that matches
     * none gets DefaultStrategy. The callback and tag pass unchanged to whichever strategy is
     * built.
     */
    public static AdLoadStrategy createStrategy(@NonNull AdLoader adLoader,
                                                      AdPositionManager loaderCallback,
                                                      String tag) {

        if (adLoader.isPrimaryType()) {
            return new PrimaryStrategy(loaderCallback, tag);
        } else if (adLoader.isReserveType()) {
            return new ReserveStrategy(loaderCallback, tag);
        } else if (adLoader.isFallbackType()) {
            return new FallbackStrategy(loaderCallback, tag);
        } else {
            return new DefaultStrategy(loaderCallback, tag);
        }
    }

    /**
     * 默认加载策略
     */
    public static final class DefaultStrategy implements AdLoadStrategy {

        /**
         * Supplies the key under which the loader is pooled; tag is only used as the log tag.
         */
        private final AdPositionManager callback;
        private final String tag;

        public DefaultStrategy(AdPositionManager callback, String tag) {
            this.callback = callback;
            this.tag = tag;
        }

        @Override
        public void load(AdPositionConfig positionConfig, AdLoader adLoader) {

            // The key comes from getDisplayNameOrId and is reused, unchanged, for the log line,
            // both pool lookups, the report and the insertion, so all of them refer to the same
            // pool entry.
            String positionKey = callback.getDisplayNameOrId();
            AdLogger.logInfo(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader.getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + positionKey);
            AdStateManager loaderPool = LoaderCache.getPositionCache();
            // This snapshot is taken before the new loader is added, so the config first holds the
            // pool's prior state for this key.
            String oldLoaderKey = loaderPool.describeEntries(positionKey);
            positionConfig.updateLoaderKey(oldLoaderKey);

            // The report is sent before insertion, with the constant result code 3 and the new
            // loader's position id.
            EventReporter8.reportResult(positionConfig, positionKey, 3, adLoader.getPositionId());
            loaderPool.addLoader(positionKey, adLoader);
            // The key is described again after addLoader and written over the earlier value, so
            // the config ends with a description that includes the new loader.
            String newLoaderKey = loaderPool.describeEntries(positionKey);
            positionConfig.updateLoaderKey(newLoaderKey);
        }
    }

    /**
     * 备用加载策略
     */
    public static final class ReserveStrategy implements AdLoadStrategy {

        /**
         * Same shape as DefaultStrategy, but the key comes from getLoadCount and the pool is the
         * one returned by getEcpmCache.
         */
        private final AdPositionManager callback;
        private final String tag;

        public ReserveStrategy(AdPositionManager callback, String tag) {
            this.callback = callback;
            this.tag = tag;
        }

        @Override
        public void load(AdPositionConfig positionConfig, AdLoader adLoader) {

            String positionKey = callback.getLoadCount();
            AdLogger.logInfo(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader.getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + positionKey);
            AdLoaderCache6 loaderPool = LoaderCache.getEcpmCache();
            String oldLoaderKey = loaderPool.describeEntries(positionKey);
            positionConfig.updateLoaderKey(oldLoaderKey);

            EventReporter8.reportResult(positionConfig, positionKey, 3, adLoader.getPositionId());
            // Inserted with cacheLoader. The before and after describeEntries calls around it
            // mirror the other strategies.
            loaderPool.cacheLoader(positionKey, adLoader);
            String newLoaderKey = loaderPool.describeEntries(positionKey);
            positionConfig.updateLoaderKey(newLoaderKey);
        }
    }

    /**
     * 备用广告持有策略
     */
    public static final class FallbackStrategy implements AdLoadStrategy {

        /**
         * Keyed by getPositionIndexText and stored in the pool from getBottomPoolCache via
         * putLoader.
         */
        private final AdPositionManager callback;
        private final String tag;

        public FallbackStrategy(AdPositionManager callback, String tag) {
            this.tag = tag;
            this.callback = callback;
        }

        @Override
        public void load(AdPositionConfig positionConfig, AdLoader adLoader) {

            String indexText = callback.getPositionIndexText();
            AdLogger.logInfo(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader.getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + indexText);
            AdLoaderCache loaderPool = LoaderCache.getBottomPoolCache();
            String oldLoaderKey = loaderPool.describeEntries(indexText);
            positionConfig.updateLoaderKey(oldLoaderKey);

            // Same pattern: the pre-insert snapshot and this report both come before putLoader,
            // and the post-insert snapshot replaces the earlier value in the config.
            EventReporter8.reportResult(positionConfig, indexText, 3, adLoader.getPositionId());
            loaderPool.putLoader(indexText, adLoader);
            String newLoaderKey = loaderPool.describeEntries(indexText);
            positionConfig.updateLoaderKey(newLoaderKey);
        }
    }

    /**
     * 主要加载策略
     */
    public static final class PrimaryStrategy implements AdLoadStrategy {

        /**
         * Keyed by getRequestCountString and stored in the pool from getPreloadBidCache via
         * putLoader3.
         */
        private final String tag;
        private final AdPositionManager callback;

        public PrimaryStrategy(AdPositionManager callback, String tag) {
            this.tag = tag;
            this.callback = callback;
        }

        @Override
        public void load(AdPositionConfig positionConfig, AdLoader adLoader) {

            String positionKey = callback.getRequestCountString();
            AdLogger.logInfo(tag, StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader.getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + adLoader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + positionKey);
            AdLoaderCache3 loaderPool = LoaderCache.getPreloadBidCache();
            String oldLoaderKey = loaderPool.describeEntries(positionKey);
            positionConfig.updateLoaderKey(oldLoaderKey);

            EventReporter8.reportResult(positionConfig, positionKey, 3, adLoader.getPositionId());
            // Only this insertion differs from the other strategies. The snapshot after it is what
            // the config keeps.
            loaderPool.putLoader3(positionKey, adLoader);
            String newLoaderKey = loaderPool.describeEntries(positionKey);
            positionConfig.updateLoaderKey(newLoaderKey);
        }
    }
}
