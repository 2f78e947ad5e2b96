package unnamed;

import androidx.annotation.Nullable;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.Set;

/**
 * Position-keyed loader cache facet (LoaderCache.getPositionCache(), implemented by AdLoaderRegistry2).
 */
public interface AdStateManager extends AdCache {

    /** Caches a loaded loader under {@code key}. */
    void putLoader(String key, AdLoader loader);

    /** The best cached loader of {@code key} other than {@code exclude}; takes it out unless {@code keep}. */
    AdLoader createLoaderWithFlags(String key, @Nullable AdLoader exclude, boolean allowSubLoaders, boolean keep);

    /** The best cached loader of {@code key} and its runner-up. */
    AdLoader[] createLoaders(String key, @Nullable AdLoader exclude, boolean useDefaultOnFailure);

    boolean containsLoader(String key);

    /** Takes the best cached loader of {@code key}. */
    AdLoader createLoader(String key, boolean allowSubLoaders);

    /** Looks at the best cached loader of {@code key} without taking it. */
    AdLoader getDefaultLoader(String key);

    void removeByKey(String key);

    /** The first cached loader of {@code key} that can still show, left in the cache; null if none. */
    default AdLoader peekLoader(String key) {
        Set<CachedAd> entries = peekEntries(key);
        if (entries == null) {
            return null;
        }
        for (CachedAd entry : entries) {
            if (entry.loader != null && entry.loader.isReady()) {
                return entry.loader;
            }
        }
        return null;
    }
}
