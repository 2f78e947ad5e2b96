package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;

/** Clears the loader caches (AdRefreshManager's timed refresh drops the cached ads so fresh ones are loaded). */
public final class AdCacheHelper {

    private static final AdCacheHelper INSTANCE = new AdCacheHelper();

    private AdCacheHelper() {
    }

    public static AdCacheHelper getInstance() {
        return INSTANCE;
    }

    /** Drops every cached ad of the four loader caches. */
    public void clearCache() {
        clear(LoaderCache.getPreloadBidCache());
        clear(LoaderCache.getPositionCache());
        clear(LoaderCache.getEcpmCache());
        clear(LoaderCache.getBottomPoolCache());
    }

    private static void clear(AdCache cache) {
        List<SortedSet<CachedAd>> sets = new ArrayList<>(cache.getAllEntries());
        for (SortedSet<CachedAd> set : sets) {
            set.clear();
        }
    }
}
