package unnamed;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.SortedSet;

/**
 * What every loader cache offers (LoaderCache facets AdLoaderCache, AdLoaderCache3, AdLoaderCache6,
 * AdStateManager): cached entries per key, all entries, adding a loader, and binding another cache as the
 * provider of a key. The defaults describe an empty cache; implementations override them.
 */
public interface AdCache {

    /** Lets {@code provider} supply the entries of {@code key}. */
    default void bindConfigProvider(String key, AdCache provider) {
    }

    /** A loader of {@code key} for the ad id and type, or null. */
    default AdLoader createLoader(String key, String adId, int adType) {
        return null;
    }

    /** The cached entries of {@code key}; {@code validOnly} drops expired ones first. */
    default Set<CachedAd> getLoaders(String key, boolean validOnly) {
        return Collections.emptySet();
    }

    /** The cached entries of {@code key} as they are. */
    default Set<CachedAd> peekEntries(String key) {
        return Collections.emptySet();
    }

    default Collection<? extends SortedSet<CachedAd>> getAllEntries() {
        return Collections.emptyList();
    }

    default void addLoader(String key, AdLoader loader) {
    }

    default void removeLoader(String key, AdLoader loader) {
    }

    default String describeEntries(String key) {
        return String.valueOf(peekEntries(key));
    }

    /** Called when a key's set became empty; {@code price} is the last price it held. */
    default void onSetEmptied(int price) {
    }

    default boolean isCacheEnabled() {
        return true;
    }

    /** Pools that hold loaders as a bounded set (AbstractAdLoaderCache): adds one, false when full. */
    default boolean add(AdLoader loader) {
        return false;
    }

    default int size() {
        return 0;
    }

    default void setMaxCount(int count) {
    }

    /** Takes a loader out of a bounded pool; {@code destroy} also destroys it. */
    default void remove(AdLoader loader, boolean destroy) {
    }
}
