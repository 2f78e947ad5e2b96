/*
 * Keeps ad loaders grouped by position, with every operation delegating to methods inherited from
 * LoaderCache. The inherited loaderCache map holds one concurrent sorted set of CachedAd per key.
 * Almost every method builds its key by putting a decoded prefix in front of the position, so
 * callers pass bare positions. isLoading is the exception: it keys on the cache key and then
 * matches the position against each cached loader's position manager. Loaders pass through
 * registerLoader on the way in, which marks them cached before storing them.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * Serves as the concrete AdLoaderCache6, whose interface methods are thin wrappers that add the
 * key prefix.
 */
public final class AdLoaderRegistry extends LoaderCache implements AdLoaderCache6 {
    @Override
    public Collection<? extends SortedSet<CachedAd>> getAllEntries() {
        return getAllSets();
    }

    public AdLoaderRegistry() {
        // Appends to the inherited log tag rather than replacing it, so the base tag stays at the
        // front of every log line.
        this.logTag += StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public String describeEntries(String tag) {
        // The header is always returned, even when no set exists under the key.
        StringBuilder sb = new StringBuilder(StringDecoder.decode(new byte[]{}, new byte[]{}));
        String key = StringDecoder.decode(new byte[]{}, new byte[]{}) + tag;
        ConcurrentSkipListSet<CachedAd> cachedSet = this.loaderCache.get(key);
        if (cachedSet != null) {
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            sb.append(key);
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Iterator<CachedAd> it = cachedSet.iterator();
            while (it.hasNext()) {
                // Each loader's description is followed by a separator, so a set with two loaders
                // yields header, key, separator, then two description-plus-separator pairs.
                sb.append(it.next().loader.getDescription());
                sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
        return sb.toString();
    }

    @Override
    public void bindConfigProvider(String pos, AdCache adCache) {
        // Reads the other cache by the bare position but stores the entries here under the
        // prefixed key.
        putLoaders(StringDecoder.decode(new byte[]{}, new byte[]{}) + pos, adCache.peekEntries(pos));
    }

    @Override
    public void cacheLoader(String pos, AdLoader adLoader) {
        // Routes through registerLoader so the loader is marked cached like any other.
        registerLoader(pos, adLoader);
    }

    @Override
    public AdLoader createLoader(String pos, String cacheKey, int i) {
        return findLoader(StringDecoder.decode(new byte[]{}, new byte[]{}) + pos, cacheKey, i);
    }

    @Override
    public Set<CachedAd> getLoaders(String pos, boolean checkValid) {
        return getLoaderSet(StringDecoder.decode(new byte[]{}, new byte[]{}) + pos, checkValid);
    }

    @Override
    public boolean hasLoader(String pos, @Nullable String cacheKey, @Nullable String platform) {
        return hasLoader2(StringDecoder.decode(new byte[]{}, new byte[]{}) + pos, cacheKey, platform);
    }

    @Override
    public void registerLoader(String pos, AdLoader adLoader) {
        // Marks the loader before storing it, so it already carries the cached mark once another
        // thread can see it in the set.
        adLoader.markCached();
        cacheLoader2(StringDecoder.decode(new byte[]{}, new byte[]{}) + pos, adLoader);
    }

    @Override
    public AdLoader[] getLoaders(String pos, @Nullable String cacheKey, @Nullable String platform, @Nullable AdLoader excludeLoader, boolean remove) {
        // Unlike getLoader, this always asks for a loader to be created when none is found,
        // whatever the caller passes.
        return takeLoaders(AdLoaderBuilder.Builder.newBuilder(StringDecoder.decode(new byte[]{}, new byte[]{}) + pos).take(true).cacheKey(cacheKey).platform(platform).excludeLoader(excludeLoader).remove(remove).createIfNotFound(true).build());
    }

    @Override
    public void addLoader(String pos, AdLoader adLoader) {
        registerLoader(pos, adLoader);
    }

    @Override
    public void clearPosition(String pos) {
        clearLoaders(StringDecoder.decode(new byte[]{}, new byte[]{}) + pos);
    }

    @Override
    public Set<CachedAd> peekEntries(String pos) {
        return getLoaders(StringDecoder.decode(new byte[]{}, new byte[]{}) + pos);
    }

    @Override
    public AdLoader getLoader(String pos, @Nullable String cacheKey, @Nullable String platform, @Nullable AdLoader excludeLoader, boolean remove, boolean createIfNotFound) {
        return takeLoader(AdLoaderBuilder.Builder.newBuilder(StringDecoder.decode(new byte[]{}, new byte[]{}) + pos).take(true).cacheKey(cacheKey).platform(platform).excludeLoader(excludeLoader).remove(remove).createIfNotFound(createIfNotFound).build());
    }

    @Override
    public AdLoader peekLoader(String pos, @Nullable String cacheKey, @Nullable String platform) {
        // Leaves exclusion, removal and creation at the builder's defaults, and take(false)
        // distinguishes this peek from the polling variants.
        return takeLoader(AdLoaderBuilder.Builder.newBuilder(StringDecoder.decode(new byte[]{}, new byte[]{}) + pos).take(false).cacheKey(cacheKey).platform(platform).build());
    }

    @Override
    public AdLoader pollLoader(String pos, @Nullable String cacheKey, @Nullable String platform, boolean createIfMissing) {
        return takeLoader(AdLoaderBuilder.Builder.newBuilder(StringDecoder.decode(new byte[]{}, new byte[]{}) + pos).take(true).cacheKey(cacheKey).platform(platform).createIfNotFound(createIfMissing).build());
    }

    @Override
    public boolean isLoading(String pos, String cacheKey) {
        // A null cache key returns false without touching the map.
        if (cacheKey != null) {
            StringBuilder sb = new StringBuilder(StringDecoder.decode(new byte[]{}, new byte[]{}));
            sb.append(cacheKey);
            String key = sb.toString();
            if (this.loaderCache.containsKey(key)) {
                ConcurrentSkipListSet<CachedAd> cachedSet = this.loaderCache.get(key);
                if (cachedSet != null && !cachedSet.isEmpty()) {
                    // Only non-empty sets are pruned, so the scan below works on entries that
                    // survived pruning.
                    pruneSet(cachedSet);
                }
                if (AdSdk.isDebug()) {
                    AdLogger.logInfo(this.logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + key + StringDecoder.decode(new byte[]{}, new byte[]{}) + cachedSet.toString());
                }
                Set<CachedAd> candidates = cachedSet;
                // With the override on, scanning uses a filtered copy, and the stored set is left
                // unchanged.
                if (AdConfigManager.getInstance().isOverrideEnabled()) {
                    // skip backup loaders when the override is enabled
                    candidates = new HashSet<>();
                    for (CachedAd cachedAd : cachedSet) {
                        if (!isBackupLoader(cachedAd.loader)) {
                            candidates.add(cachedAd);
                        }
                    }
                }
                // Returns true at the first loader whose position ID equals the bare position; for
                // example, a set under cache key k holding one loader for position p1 gives true
                // for p1 and false for p2.
                Iterator<CachedAd> it = candidates.iterator();
                while (it.hasNext()) {
                    AdPositionManager positionManager = it.next().loader.getPositionManager();
                    if (positionManager != null && positionManager.getPositionId().equals(pos)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
