package unnamed;

import androidx.annotation.Nullable;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.Collection;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentSkipListSet;

public final class LoaderCacheManager extends LoaderCache implements AdLoaderCache {

    public LoaderCacheManager() {
        storageKey += StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public String describeEntries(String adKey) {
        String key = StringDecoder.decode(new byte[]{}, new byte[]{}) + adKey;
        StringBuilder sb = new StringBuilder(StringDecoder.decode(new byte[]{}, new byte[]{}));
        ConcurrentSkipListSet<CachedAd> set = loaderCache.get(key);
        if (set != null) {
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            sb.append(key);
            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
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
        bindConfigProvider2(StringDecoder.decode(new byte[]{}, new byte[]{}) + adKey, cache.getProvider(adKey));
    }

    @Override
    public boolean isCacheEnabled() {
        return false;
    }

    @Override
    public AdLoader getOrCreateLoader(String adKey, @Nullable AdLoader prototype, boolean preload) {
        return queryLoader(LoaderQuery.Builder.create(StringDecoder.decode(new byte[]{}, new byte[]{}) + adKey).setConsume(true)
                .setPrototype(prototype).setPreload(preload).build());
    }

    @Override
    public AdLoader createLoader(String adKey, String adId, int adType) {
        return createLoader2(StringDecoder.decode(new byte[]{}, new byte[]{}) + adKey, adId, adType);
    }

    @Override
    public void putLoader(String adKey, AdLoader loader) {
        putLoader2(StringDecoder.decode(new byte[]{}, new byte[]{}) + adKey, loader);
    }
    @Override
    public AdLoader getLoader(String adKey) {
        return getOrCreateLoader(adKey, null, false);
    }
    @Override
    public Set<CachedAd> getLoaders(String adKey, boolean trimExpired) {
        return getLoaders2(StringDecoder.decode(new byte[]{}, new byte[]{}) + adKey, trimExpired);
    }

    @Override
    public void onSetEmptied(int adType) {
        AdLogger.logDebug(storageKey, StringDecoder.decode(new byte[]{}, new byte[]{}));
        BottomAdPoolManager.getInstance().refreshPool();
    }

    @Override
    public void removeLoader(String adKey) {
        removeLoader2(StringDecoder.decode(new byte[]{}, new byte[]{}) + adKey);
    }

    @Override
    public void addLoader(String adKey, AdLoader loader) {
        cacheLoader(adKey, loader);
    }

    @Override
    public Set<CachedAd> listLoaders(String adKey) {
        return listLoaders2(StringDecoder.decode(new byte[]{}, new byte[]{}) + adKey);
    }

    @Override
    public boolean hasLoader(String adKey, boolean preferFresh) {
        return hasLoader2(StringDecoder.decode(new byte[]{}, new byte[]{}) + adKey, preferFresh);
    }

    @Override
    public Collection<? extends SortedSet<CachedAd>> getAllLoaders() {
        return getAllLoaders2();
    }

    @Override
    public AdLoader peekLoader(String adKey) {
        return queryLoader(LoaderQuery.Builder.create(StringDecoder.decode(new byte[]{}, new byte[]{}) + adKey).setConsume(false)
                .build());
    }

    @Override
    public void cacheLoader(String adKey, AdLoader loader) {
        loader.markCached();
        cacheLoader2(StringDecoder.decode(new byte[]{}, new byte[]{}) + adKey, loader);
    }
    @Override
    public AdLoader[] getLoaderArray(String adKey, @Nullable AdLoader prototype, boolean preload) {
        return queryLoaders(LoaderQuery.Builder.create(StringDecoder.decode(new byte[]{}, new byte[]{}) + adKey).setConsume(true)
                .setSourceFilter(null).setLoaderFilter(null).setPrototype(prototype).setPreload(preload).setReturnAll(true).build());
    }

    public LoaderCacheManager(String storageKey) {
        super(storageKey);
    }

}
