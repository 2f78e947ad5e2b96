/*
 * Picks one cached ad loader for each numeric ad position from two loader caches, and reports the
 * picks either to a listener as a whole map or to a callback for a single position. Every
 * candidate goes through one chained filter built in the constructor. Each link asks its next link
 * first, so the effective order is age, then price floor, then whether the loader is already used.
 * Two pool selectors each take at most one accepted ad per pool, and a composite selector merges
 * their maps per position by eCPM. The sorted flag changes the merge: when true, reported ads win
 * inside a pool and are then dropped from the merged result; when false, equal prices go to the
 * later load.
 */
package unnamed;

import android.os.SystemClock;

import androidx.annotation.WorkerThread;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;

/**
 * 供缓存选择对象的过滤器
 */
public class AdLoaderCache4 {

    private static final String LOG_TAG = StringDecoder.decode(new byte[]{}, new byte[]{});
    
    public static final int SECOND_MS = 1000;
    /**
     * Sixty thousand milliseconds; ExpiryFilter multiplies it as a long so large configured minute
     * counts cannot overflow int.
     */
    public static final int MINUTE_MS = 60 * SECOND_MS;
    /**
     * Age limit used only when no request-frequency config is loaded; 10 minutes gives a 600000 ms
     * window.
     */
    public static final int DEFAULT_MAX_AGE_MINUTES = 10;

    /**
     * May be null; notifyCachedAds still runs the selection and its logging but delivers nothing.
     */
    private final CachedAdListener listener;
    private final LoaderFilter filter;
    private final LoaderSelector selector;

    public AdLoaderCache4(CachedAdListener listener) {
        this.listener = listener;
        // The chain is built innermost first: ExpiryFilter ends it with a null next link,
        // PriceFloorFilter wraps it, and AvailabilityFilter is the head stored in filter. A
        // rejection by an inner link skips the outer checks and their logging.
        ExpiryFilter expiryFilter = new ExpiryFilter(null);
        PriceFloorFilter priceFloorFilter = new PriceFloorFilter(expiryFilter);
        filter = new AvailabilityFilter(priceFloorFilter);
        DefaultPoolSelector defaultSelector = new DefaultPoolSelector();
        AltPoolSelector altSelector = new AltPoolSelector();
        // Construction order matters: the default pool selector runs first, so its ad is the one
        // kept when a sorted merge meets equal prices.
        selector = new CompositeSelector(defaultSelector, altSelector);
    }

    /**
     * Takes a raw map and passes it on unchecked, so callers must supply Integer keys and CachedAd
     * values or the loop fails with a ClassCastException.
     */
    public static void logAll(HashMap ads) {
        logEntries(ads);
    }

    private static void logEntries(HashMap<Integer, CachedAd> ads) {
        if (ads.size() > 0) {
            for (Integer positionId : ads.keySet()) {
                CachedAd cachedAd = ads.get(positionId);
                AdLoader loader = cachedAd != null ? cachedAd.loader : null;
                if (loader != null) {
                    // Bidding is tested before preload, so a loader that is both gets the bidding
                    // label.
                    String platform = loader.isBidding() ? StringDecoder.decode(new byte[]{}, new byte[]{}) : loader.isPreload() ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{});
                    AdLogger.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + platform + StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getCodeId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getEcpm());
                }
            }
        } else {
            AdLogger.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

    }

    @WorkerThread
    public void notifyCachedAds() {
        // Uses the sorted pass, so positions whose chosen ad is already reported are left out.
        // Each call builds a fresh map, and a null result is replaced by an empty one so the
        // listener never receives null.
        HashMap<Integer, CachedAd> ads = selector.select(filter, true);
        if (listener != null) {
            HashMap<Integer, CachedAd> result = ads == null ? new HashMap<>() : ads;
            listener.onCachedAds(result);
        }
    }

    @WorkerThread
    public void queryCachedAd(int positionId, CachedAdCallback callback) {
        // Uses the unsorted pass: reported ads are neither short-circuited nor removed, and equal
        // prices go to the later load. The lookup uses positionIdOf numbers, so a loader whose id
        // does not parse is only reachable as -1.
        CachedAd cachedAd = selector.select(filter, false).get(positionId);
        if (cachedAd == null) {
            AdLogger.logDebug(LOG_TAG, StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId + StringDecoder.decode(new byte[]{}, new byte[]{}));
            // A null result means no cached ad for this position passed all filters; the answer is
            // posted through MainThreadExecutor rather than returned directly.
            MainThreadExecutor.post(() -> callback.onResult(null));
        } else {
            // The info object is built when the posted task runs, so it reads the loader's
            // position id, eCPM and source name at that moment, not at selection time.
            MainThreadExecutor.post(() -> callback.onResult(new CachedAdInfo(cachedAd.loader.getPositionId(), cachedAd.loader.getEcpm(), cachedAd.loader.getSourceName())));
        }
    }

    /**
     * Returns true to keep a candidate; implementations here also write a debug line per decision.
     */
    public interface LoaderFilter {
        boolean accept(CachedAd ad);
    }

    /**
     * Returns a map from numeric position to the ad chosen for it; sorted selects the reported-ad
     * handling described in the selectors and CompositeSelector.
     */
    public interface LoaderSelector {
        HashMap<Integer, CachedAd> select(LoaderFilter filter, boolean sorted);
    }

    /**
     * Base for chained filters: each subclass first asks nextFilter, where null means end of
     * chain, and applies its own check only if that passed. The link is a public mutable field, so
     * rewiring it changes the evaluation order.
     */
    public static abstract class FilterChain implements LoaderFilter {
        public LoaderFilter nextFilter;

        public FilterChain(LoaderFilter nextFilter) {
            this.nextFilter = nextFilter;
        }

        public AdConfig2.AdReqFreqConfig getConfig() {
            // Returns null when no show-count config is loaded; filters then fall back to defaults
            // or reject, as each decides.
            return AdConfigCache.loadShowCountConfig() != null ? AdConfigCache.loadShowCountConfig().adReqFreqConfig : null;
        }
    }

    /**
     * Same walk as DefaultPoolSelector, but over the preload-bid cache.
     */
    public static final class AltPoolSelector implements LoaderSelector {

        private AltPoolSelector() {}

        @Override
        public HashMap<Integer, CachedAd> select(LoaderFilter filter, boolean sorted) {
            Collection<? extends SortedSet<CachedAd>> pools = LoaderCache.getPreloadBidCache().getAllEntries();
            if (pools.size() == 0) {
                AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            HashMap<Integer, CachedAd> ads = new HashMap<Integer, CachedAd>();
            // Each pool is walked in its own set order and left at the first ad the filter
            // accepts, so a pool contributes at most one candidate.
            for (SortedSet<CachedAd> pool : pools) {
                for (CachedAd cachedAd : pool) {
                    // 检查广告是否可用
                    if (filter.accept(cachedAd)) {
                        AdLoader loader = cachedAd.loader;
                        int positionId = positionIdOf(loader);
                        // In the sorted pass, a reported ad overwrites whatever an earlier pool
                        // stored for the position; CompositeSelector later removes it.
                        if (sorted && cachedAd.isReported()) {
                            //上报短路
                            AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                            ads.put(positionId, cachedAd);
                            break;
                        }
                        // Otherwise the first pool to supply a position keeps it, with no price
                        // comparison: if pool A gives position 3 at eCPM 2.0 and pool B then gives
                        // position 3 at 8.0, the map keeps A's ad. B's walk still ends here.
                        if (ads.get(positionId) == null) {
                            AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getEcpm());
                            ads.put(positionId, cachedAd);
                        }
                        break;
                    }
                }
            }

            // Logging only; the map is returned unchanged.
            if (ads.size() > 0) {
                for (Integer positionId : ads.keySet()) {
                    CachedAd cachedAd = ads.get(positionId);
                    AdLoader loader = cachedAd != null ? cachedAd.loader : null;
                    if (loader != null) {
                        AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getEcpm());
                    }
                }
            } else {
                AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            return ads;
        }
        
    }

    /**
     * Merges the per-pool maps of its selectors into one best ad per position.
     */
    public static final class CompositeSelector implements LoaderSelector {

        private final List<LoaderSelector> selectors;

        @Override
        public HashMap<Integer, CachedAd> select(LoaderFilter filter, boolean sorted) {
            HashMap<Integer, CachedAd> ads = new HashMap<Integer, CachedAd>();
            // Selectors run in construction order, and a null map from one is skipped. keepBest
            // makes the outcome depend on that order only for ties.
            for (LoaderSelector selector : selectors) {
                HashMap<Integer, CachedAd> selected = selector.select(filter, sorted);
                if (selected != null) {
                    for (Map.Entry<Integer, CachedAd> entry : selected.entrySet()) {
                        Integer positionId = entry.getKey();
                        CachedAd ad = entry.getValue();
                        keepBest(ads, positionId, ad, sorted);
                    }
                }
            }
            // Only the sorted pass drops reported ads; the unsorted pass returns them like any
            // other.
            if (sorted) {
                removeExpired(ads);
            }
            logAll(ads);
            return ads;
        }

        private CompositeSelector(LoaderSelector... selectors) {
            this.selectors = Arrays.asList(selectors);
        }

        /**
         * Drops every entry whose ad is reported. The keys are gathered first because removing
         * from the map while iterating its entrySet would throw ConcurrentModificationException.
         */
        private void removeExpired(HashMap<Integer, CachedAd> ads) {
            if (ads != null && ads.size() > 0) {
                List positions = new ArrayList();
                for (Map.Entry<Integer, CachedAd> entry : ads.entrySet()){
                    CachedAd ad = entry.getValue();
                    if (ad.isReported()) {
                        positions.add(entry.getKey());
                    }
                }
                if (positions.size() > 0) {
                    for (Iterator iterator = positions.iterator(); iterator.hasNext();) {
                        Integer pos =  (Integer)iterator.next();
                        CachedAd removed = ads.remove(pos);
                        if (removed != null) {
                            AdLoader loader = removed.loader;
                            String platform = loader.isBidding() ? StringDecoder.decode(new byte[]{}, new byte[]{}) :
                                loader.isPreload() ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{});
                            AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + platform + StringDecoder.decode(new byte[]{}, new byte[]{}) + pos + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getCodeId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                        }
                    }

                }
            }

        }

        /**
         * A higher eCPM replaces the stored ad, and a lower one is ignored. For example, stored
         * 3.0 against new 4.5 stores the new ad, and stored 3.0 against new 2.0 keeps the old one.
         */
        private void keepBest(HashMap<Integer, CachedAd> ads, Integer positionId, CachedAd ad, boolean sorted) {
            if (!ads.containsKey(positionId)) {
                ads.put(positionId, ad);
            } else {
                CachedAd exist = ads.get(positionId);
                // A missing ad or loader counts as price 0, so any positive eCPM replaces it.
                double existPrice = exist != null && exist.loader != null ? exist.loader.getEcpm() : 0d;
                int compare = Double.compare(ad.loader.getEcpm(), existPrice);
                if (compare > 0) {
                    ads.put(positionId, ad);
                } else if (compare == 0) {
                    if (sorted) { // 价格相同时保留原有对象，任一上过报则标记为已上报
                        if (exist.isReported() || ad.isReported()) {
                            // This mutates the pooled object itself, so the flag outlives this
                            // call. Since removeExpired follows in the sorted pass, the position
                            // is dropped. For example, an unreported default ad at 5.0 tied with a
                            // reported alternate ad at 5.0 leaves neither.
                            exist.setReported(true);
                        }
                    } else {
                        // Only a strictly later load time wins; equal times keep the ad merged
                        // first.
                        if (exist.getLoadTime() < ad.getLoadTime()) {
                            ads.put(positionId, ad);
                        }
                    }
                }
            }

        }
        
    }

    /**
     * Same walk as AltPoolSelector, but over the eCPM cache.
     */
    public static final class DefaultPoolSelector implements LoaderSelector {

        private DefaultPoolSelector() {}

        @Override
        public HashMap<Integer, CachedAd> select(LoaderFilter filter, boolean sorted) {
            Collection<? extends SortedSet<CachedAd>> pools = LoaderCache.getEcpmCache().getAllEntries();
            if (pools.size() == 0) {
                AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            HashMap<Integer, CachedAd> ads = new HashMap<Integer, CachedAd>();
            for (SortedSet<CachedAd> pool : pools) {
                for (CachedAd cachedAd : pool) {
                    // 检查广告是否可用
                    if (filter.accept(cachedAd)) {
                        AdLoader loader = cachedAd.loader;
                        int positionId = positionIdOf(loader);
                        if (sorted && cachedAd.isReported()) {
                            //上报短路
                            AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                            ads.put(positionId, cachedAd);
                            break;
                        }
                        if (ads.get(positionId) == null) {
                            AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getEcpm());
                            ads.put(positionId, cachedAd);
                        }
                        break;
                    }
                }
            }

            if (ads.size() > 0) {
                for (Integer positionId : ads.keySet()) {
                    CachedAd cachedAd = ads.get(positionId);
                    AdLoader loader = cachedAd != null ? cachedAd.loader : null;
                    if (loader != null) {
                        AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + positionId + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + loader.getEcpm());
                    }
                }
            } else {
                AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            return ads;
        }
    }

    /**
     * Head of the chain: after expiry and price floor pass, rejects loaders already marked used.
     */
    public static final class AvailabilityFilter extends FilterChain {

        public AvailabilityFilter(LoaderFilter nextFilter) {
            super(nextFilter);
        }

        @Override
        public boolean accept(CachedAd ad) {
            // The inner links run first, and this link's check and log line run only if they
            // accept.
            boolean pass = nextFilter == null || nextFilter.accept(ad);
            if (pass) {
                pass = !ad.loader.isUsed();
                AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{})
                        + ad.loader.getPositionId()
                        + StringDecoder.decode(new byte[]{}, new byte[]{})
                        + ad.loader.getSourceName()
                        + StringDecoder.decode(new byte[]{}, new byte[]{})
                        + ad.loader.isUsed()
                        + StringDecoder.decode(new byte[]{}, new byte[]{})
                        + (pass ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{}) ));
            }
            return pass;
        }

    }
    
    /**
     * End of the chain built in the constructor, since nextFilter is null there. Rejects ads
     * flagged for reload regardless of age, and otherwise ads at or past the age limit.
     */
    public static final class ExpiryFilter extends FilterChain {

        public ExpiryFilter(LoaderFilter nextFilter) {
            super(nextFilter);
        }

        @Override
        public boolean accept(CachedAd ad) {
            boolean pass = nextFilter == null || nextFilter.accept(ad);
            if (pass) {
                // Takes the configured minutes as they are, without clamping; only a missing
                // config falls back to the default.
                int maxAgeMinutes = getConfig() != null ? getConfig().cacheExpireMinutes : DEFAULT_MAX_AGE_MINUTES;
                long loadTime = ad.getLoadTime();
                // loadTime must come from the same elapsedRealtime clock, time since boot, for
                // this difference to be the ad's age.
                long elapsedTime = SystemClock.elapsedRealtime() - loadTime;
                int positionId = positionIdOf(ad.loader);
                String platform = ad.loader.getSourceName();
                if (ad.shouldReload()) {
                    pass = false;
                    AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})
                            + positionId
                            + StringDecoder.decode(new byte[]{}, new byte[]{})
                            + platform
                            + StringDecoder.decode(new byte[]{}, new byte[]{})
                            + (elapsedTime / SECOND_MS)
                            + StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else {
                    // With 10 minutes the limit is 600000 ms: an ad 599000 ms old passes and one
                    // 600000 ms old fails.
                    pass = elapsedTime < maxAgeMinutes * (long) MINUTE_MS;
                    AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                            StringDecoder.decode(new byte[]{}, new byte[]{})
                            + positionId
                            + StringDecoder.decode(new byte[]{}, new byte[]{})
                            + platform
                            + StringDecoder.decode(new byte[]{}, new byte[]{})
                            + (elapsedTime / SECOND_MS)
                            + StringDecoder.decode(new byte[]{}, new byte[]{})
                            + maxAgeMinutes
                            + StringDecoder.decode(new byte[]{}, new byte[]{}) + (pass ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{})));
                }
            }
            return pass;
        }
    }

    /**
     * 按配置中的价格底线过滤，没有对应配置的位置不通过
     */
    public static final class PriceFloorFilter extends FilterChain {

        public PriceFloorFilter(LoaderFilter nextFilter) {
            super(nextFilter);
        }

        @Override
        public boolean accept(CachedAd ad) {
            // Runs only after the expiry link accepts.
            boolean pass = nextFilter == null || nextFilter.accept(ad);
            if (pass) {
                AdLoader loader = ad.loader;
                int positionId = positionIdOf(loader);
                double price = loader.getEcpm();
                List<AdConfig2.PriceFloor> priceFloors = getConfig() != null ? getConfig().priceFloors : null;
                boolean matched = false;
                if (priceFloors != null) {
                    // The first floor whose position matches decides, and later duplicates for the
                    // same position are ignored. For example, a min of 10.0 passes eCPM 12.5 and
                    // 10.0 but fails 9.99.
                    for (AdConfig2.PriceFloor priceFloor : priceFloors) {
                        if (positionId == priceFloor.positionId) {
                            pass = price >= priceFloor.minPrice;
                            AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                    StringDecoder.decode(new byte[]{}, new byte[]{})
                                    + positionId
                                    + StringDecoder.decode(new byte[]{}, new byte[]{})
                                    + loader.getSourceName()
                                    + StringDecoder.decode(new byte[]{}, new byte[]{})
                                    + price
                                    + StringDecoder.decode(new byte[]{}, new byte[]{})
                                    + priceFloor.minPrice
                                    + StringDecoder.decode(new byte[]{}, new byte[]{})
                                    + (pass ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{})));
                            matched = true;
                            break;
                        }
                    }
                }
                // A missing config, missing floor list or no matching position rejects the ad even
                // when the expiry link passed.
                if (!matched) {
                    AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                            StringDecoder.decode(new byte[]{}, new byte[]{})
                            + positionId
                            + StringDecoder.decode(new byte[]{}, new byte[]{})
                            + loader.getSourceName()
                            + StringDecoder.decode(new byte[]{}, new byte[]{})
                            + price
                            + StringDecoder.decode(new byte[]{}, new byte[]{}));
                    return false;
                }
            }
            return pass;
        }
    }


    /** A loader's position id as a number (the config's price floors and listeners key positions by number); -1 if it is none. */
    static int positionIdOf(AdLoader loader) {
        try {
            // A non-numeric id such as "abc" throws NumberFormatException, and a null loader
            // throws NullPointerException. Both are RuntimeExceptions, so each maps to -1, while
            // "1002" gives 1002.
            return Integer.parseInt(loader.getPositionId());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
