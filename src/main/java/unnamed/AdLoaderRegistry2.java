/*
 * Keeps ad loaders in string-keyed sets on top of LoaderCache and implements AdStateManager mostly
 * by handing each call to an inherited method. The take and create methods each build a query with
 * AdLoaderBuilder.Builder, always with take(true), and pass it to takeLoader or takeLoaders.
 * bindConfigProvider reads another cache's set for a source id. When the bid switch is on and a
 * bid rate exists, it drops expired loaders and moves ready loaders whose eCPM meets the rate into
 * the shared eCPM cache. It always finishes by passing the remaining set and the removed items to
 * replaceLoaders.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * 广告加载器缓存
 * <p>
 * 竞价开关开启时，按竞价门槛筛选缓存中的广告加载器
 */
public final class AdLoaderRegistry2 extends LoaderCache implements AdStateManager {

    @Override
    public void putLoader(String key, AdLoader adLoader) {
        cacheLoader2(key, adLoader);
    }

    @Override
    public AdLoader createLoaderWithFlags(String key, @Nullable AdLoader adLoader, boolean allowSubLoaders, boolean skipChecks) {
        // The parameters map onto builder options under different names: allowSubLoaders drives
        // remove and skipChecks drives createIfNotFound, while adLoader is the loader to exclude.
        return takeLoader(AdLoaderBuilder.Builder
                .newBuilder(key)
                .take(true)
                .excludeLoader(adLoader)
                .remove(allowSubLoaders)
                .createIfNotFound(skipChecks)
                .build());
    }

    @Override
    public Set<CachedAd> peekEntries(String key) {
        return getLoaders(key);
    }

    @Override
    public void addLoader(String key, AdLoader loader) {
        // Routes through putLoader, so both entry points store a loader through cacheLoader2.
        putLoader(key, loader);
    }

    @Override
    public AdLoader[] createLoaders(String key, @Nullable AdLoader customLoader, boolean useDefaultOnFailure) {
        // Unlike the single-loader variants, cacheKey and platform are cleared to null and
        // createIfNotFound is always true. Only useDefaultOnFailure varies, and it controls
        // remove.
        return takeLoaders(AdLoaderBuilder.Builder
                .newBuilder(key)
                .take(true)
                .cacheKey(null)
                .platform(null)
                .excludeLoader(customLoader)
                .remove(useDefaultOnFailure)
                .createIfNotFound(true)
                .build());
    }

    /**
     * This constructor has no explicit super call, so LoaderCache's no-argument constructor runs
     * before the log tag is changed.
     */
    public AdLoaderRegistry2() {
        // 在日志标签后追加后缀，以区分不同的缓存
        logTag += StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public boolean containsLoader(String key) {
        return hasLoaders(key);
    }

    @Override
    public AdLoader createLoader(String key, boolean allowSubLoaders) {
        // Nothing is excluded and remove is false, so the boolean only decides createIfNotFound.
        return takeLoader(AdLoaderBuilder.Builder
                .newBuilder(key)
                .take(true)
                .excludeLoader(null)
                .remove(false)
                .createIfNotFound(allowSubLoaders)
                .build());
    }

    /**
     * Entries come from the adCache argument, not from this registry, and replaceLoaders is called
     * for the same sourceId.
     */
    @Override
    public void bindConfigProvider(String sourceId, AdCache adCache) {
        // 获取当前缓存
        Set<CachedAd> cachedAds = adCache.peekEntries(sourceId);
        
        // 如果没有广告加载器，直接返回
        if (cachedAds == null || cachedAds.isEmpty()) {
            // An empty or null set ends the call here, before the bid check, and replaceLoaders is
            // not reached.
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + sourceId + StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }

        // 新的待删除集合
        Set<CachedAd> replaceItems = new HashSet<>();

        // 竞价开关开启时按竞价门槛筛选
        if (AdConfigManager.isBidSwitchOn()) {
            // A null rate skips all filtering, but replaceLoaders still runs with an empty removal
            // set.
            Double bidRate = AdConfigManager.getBidRate();
            if (bidRate != null) {
                double bidRateValue = bidRate;
                AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + bidRateValue);

                // 遍历所有广告加载器，查找符合竞价条件的
                for (CachedAd item : cachedAds) {
                    AdLoader currentLoader = item.loader;

                    // An expired loader is marked for removal without checking its readiness or
                    // eCPM, and it never reaches the eCPM cache.
                    if (currentLoader.isExpired()) {
                        replaceItems.add(item);
                    } else {
                        String adLoaderId = currentLoader.getLoaderId();

                        // 清理满足竞价条件的广告加载器
                        if (currentLoader.isReady() && currentLoader.getEcpm() >= bidRateValue) {
                            AdLogger.logDebug(logTag, currentLoader.getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + currentLoader.getEcpm() + StringDecoder.decode(new byte[]{}, new byte[]{}) + bidRateValue);
                            // The key is String.valueOf of the loader id, so a null id is stored
                            // under the text "null".
                            LoaderCache.getEcpmCache().addLoader(String.valueOf(adLoaderId), currentLoader);
                            replaceItems.add(item);
                        } else if (!currentLoader.isReady()) {
                            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + currentLoader.getPositionId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + currentLoader.getSourceName() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                        }
                    }
                }
                
                // 更新原始缓存集合
                if (!replaceItems.isEmpty()) {
                    // Removal waits until the loop ends, so the for-each never changes the set it
                    // is walking.
                    if (!cachedAds.removeAll(replaceItems)) {
                        for (CachedAd item : replaceItems) {
                            cachedAds.remove(item);
                        }
                    }
                }

                AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + cachedAds.size() + StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        } else {
            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        // 处理完成后更新缓存
        replaceLoaders(sourceId, cachedAds, replaceItems);
    }

    @Override
    public AdLoader getDefaultLoader(String key) {
        // Same as createLoaderWithFlags with no excluded loader and both flags false.
        return createLoaderWithFlags(key, null, false, false);
    }

    @Override
    public void removeByKey(String key) {
        clearLoaders(key);
    }

    @Override
    public void removeLoader(String sourceId, AdLoader adLoader) {
        super.removeLoader(sourceId, adLoader);
    }

    @Override
    public AdLoader createLoader(String key, String tag, int value) {
        // The tag and int are passed unchanged to the inherited findLoader.
        return findLoader(key, tag, value);
    }

    @Override
    public Set<CachedAd> getLoaders(String key, boolean cacheOnly) {
        return getLoaderSet(key, cacheOnly);
    }

    @Override
    public Collection<? extends SortedSet<CachedAd>> getAllEntries() {
        return getAllSets();
    }

    @Override
    public void pruneSet(ConcurrentSkipListSet<CachedAd> adLoaderKey) {
        super.pruneSet(adLoaderKey);
    }

    public AdLoaderRegistry2(String name) {
        super(name);
    }

    public AdLoaderRegistry2(String name, boolean shared) {
        super(name);
        // shared is set only after super(name) has run. The one-argument constructor leaves it at
        // the inherited default.
        this.shared = shared;
    }
}
