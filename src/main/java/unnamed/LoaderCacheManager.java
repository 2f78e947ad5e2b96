/*
 * Maps the AdLoaderCache interface onto the inherited LoaderCache storage. Each keyed method adds
 * one fixed prefix to the ad key and then calls a base-class helper. Reads, takes and writes
 * therefore all use the same stored key. Loaders can be taken (optionally skipping a given
 * loader), only peeked, or collected as an array. When a set empties, the bottom ad pool is
 * refreshed.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.Collection;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentSkipListSet;

public final class LoaderCacheManager extends LoaderCache implements AdLoaderCache {

    /**
     * Only this constructor extends the inherited logTag. The storageKey constructor keeps the
     * base tag.
     */
    public LoaderCacheManager() {
        logTag += StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public String describeEntries(String adKey) {
        String key = StringDecoder.decode(new byte[]{}, new byte[]{}) + adKey;
        StringBuilder sb = new StringBuilder(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Reads the inherited map directly. When no set exists for the key, only the leading text
        // is returned.
        ConcurrentSkipListSet<CachedAd> set = loaderCache.get(key);
        if (set != null) {
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            sb.append(key);
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Iteration over a ConcurrentSkipListSet is in sort order and does not throw
            // ConcurrentModificationException while other threads change the set.
            for (CachedAd cachedAd : set) {
                sb.append(cachedAd.loader.getDescription());
                sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
        return sb.toString();
    }

    @Override
    public int getLoaderPriority(String adKey, boolean preferFresh) {
        return countLoaders2(StringDecoder.decode(new byte[]{}, new byte[]{}) + adKey, preferFresh);
    }

    @Override
    public void bindConfigProvider(String adKey, AdCache cache) {
        // Copies the other cache's entries under this cache's prefixed key. The other cache
        // receives the unprefixed key and applies its own lookup.
        putLoaders(StringDecoder.decode(new byte[]{}, new byte[]{}) + adKey, cache.peekEntries(adKey));
    }

    @Override
    public boolean isCacheEnabled() {
        // Always reports caching as disabled, whatever is stored.
        return false;
    }

    @Override
    public AdLoader getOrCreateLoader(String adKey, @Nullable AdLoader prototype, boolean preload) {
        // The query takes a loader and skips the prototype, which may be null. It passes preload
        // as the remove flag. peekLoader builds the same kind of query with take(false).
        return takeLoader(AdLoaderBuilder.Builder.newBuilder(StringDecoder.decode(new byte[]{}, new byte[]{}) + adKey).take(true)
                .excludeLoader(prototype).remove(preload).build());
    }

    @Override
    public AdLoader createLoader(String adKey, String adId, int adType) {
        return findLoader(StringDecoder.decode(new byte[]{}, new byte[]{}) + adKey, adId, adType);
    }

    @Override
    public void putLoader(String adKey, AdLoader loader) {
        cacheLoader2(StringDecoder.decode(new byte[]{}, new byte[]{}) + adKey, loader);
    }
    @Override
    public AdLoader getLoader(String adKey) {
        // Same as getOrCreateLoader with no loader excluded and preload false.
        return getOrCreateLoader(adKey, null, false);
    }
    @Override
    public Set<CachedAd> getLoaders(String adKey, boolean trimExpired) {
        return getLoaderSet(StringDecoder.decode(new byte[]{}, new byte[]{}) + adKey, trimExpired);
    }

    @Override
    public void onSetEmptied(int adType) {
        // Ignores adType. Any emptied set triggers a refresh of the shared bottom ad pool.
        AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        BottomAdPoolManager.getInstance().refreshPool();
    }

    @Override
    public void removeLoader(String adKey) {
        clearLoaders(StringDecoder.decode(new byte[]{}, new byte[]{}) + adKey);
    }

    @Override
    public void addLoader(String adKey, AdLoader loader) {
        // Goes through cacheLoader, so the loader is marked cached first. putLoader stores without
        // marking.
        cacheLoader(adKey, loader);
    }

    @Override
    public Set<CachedAd> peekEntries(String adKey) {
        // Calls the inherited single-argument getLoaders, not the two-argument override above.
        return getLoaders(StringDecoder.decode(new byte[]{}, new byte[]{}) + adKey);
    }

    @Override
    public boolean hasLoader(String adKey, boolean preferFresh) {
        return hasMatchingLoaders(StringDecoder.decode(new byte[]{}, new byte[]{}) + adKey, preferFresh);
    }

    @Override
    public Collection<? extends SortedSet<CachedAd>> getAllEntries() {
        return getAllSets();
    }

    @Override
    public AdLoader peekLoader(String adKey) {
        return takeLoader(AdLoaderBuilder.Builder.newBuilder(StringDecoder.decode(new byte[]{}, new byte[]{}) + adKey).take(false)
                .build());
    }

    @Override
    public void cacheLoader(String adKey, AdLoader loader) {
        // The mark is set before storing, so the loader is already flagged when other readers can
        // see it.
        loader.markCached();
        cacheLoader2(StringDecoder.decode(new byte[]{}, new byte[]{}) + adKey, loader);
    }
    @Override
    public AdLoader[] getLoaderArray(String adKey, @Nullable AdLoader prototype, boolean preload) {
        // Works like getOrCreateLoader but returns an array. It clears cacheKey and platform and
        // sets createIfNotFound.
        return takeLoaders(AdLoaderBuilder.Builder.newBuilder(StringDecoder.decode(new byte[]{}, new byte[]{}) + adKey).take(true)
                .cacheKey(null).platform(null).excludeLoader(prototype).remove(preload).createIfNotFound(true).build());
    }

    public LoaderCacheManager(String storageKey) {
        super(storageKey);
    }

}
