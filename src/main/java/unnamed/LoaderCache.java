/*
 * Keeps pools of cached ad loaders in loaderCache, with one ConcurrentSkipListSet of CachedAd per
 * string key, ordered however CachedAd compares. Loaders enter through cacheLoader2 or
 * replaceLoaders, which add them and then call trimCache to cut unused cache-type-0 entries once a
 * set grows past the configured maximum. They leave through takeLoader, takeLoaders, removeLoader
 * or clearLoaders. Several read paths first call pruneSet, which removes entries due for reload or
 * already used, reports them, passes expired loaders to onLoaderDiscarded, and calls onSetEmptied
 * when a set ends up empty. Providers holds one shared instance of each cache kind, while the
 * create methods build separate instances for a single request.
 */
package unnamed;

import android.os.SystemClock;
import android.text.TextUtils;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * Declared abstract, so it is reached only through a subclass. Every method here works on the one
 * loaderCache map. The hook onSetEmptied and the public, non-final isCacheEnabled are the points a
 * subclass can change.
 */
public abstract class LoaderCache {


    /**
     * Base tag passed to most logging calls in this class. The suffix constructor extends it.
     * onLoaderDiscarded and trimCache instead pass their own decoded tags as the first logging
     * argument.
     */
    public String logTag = StringDecoder.decode(new byte[]{ }, new byte[]{ });

    /**
     * While true, trimCache returns at once, so sets are not cut down to the configured maximum.
     * Nothing in this class sets it.
     */
    public boolean closed = false;

    /** A cache shared by positions (set by the subclass that takes the flag). */
    public boolean shared;

    /**
     * 缓存池
     */
    public final Map<String, ConcurrentSkipListSet<CachedAd>> loaderCache =
            new ConcurrentHashMap<>();

    /**
     * Holder for the shared instances. Its static fields are created when the nested class is
     * first initialized, and the private constructor keeps it from being instantiated.
     */
    public static class Providers {

        /**
         * Each field keeps one instance for the whole process, stored under its declared interface
         * type. Every caller of the matching getter gets the same object.
         */
        private static final AdLoaderCache3 preloadBidCache =
                new AdLoaderCache5();
        private static final AdStateManager positionCache =
                new AdLoaderRegistry2();
        private static final AdLoaderCache6 ecpmCache =
                new AdLoaderRegistry();
        private static final AdLoaderCache bottomPoolCache =
                new LoaderCacheManager();

        private Providers() {

        }

        public static AdStateManager getPositionCache() {
            return positionCache;
        }

        public static AdLoaderCache6 getEcpmCache() {
            return ecpmCache;
        }

        public static AdLoaderCache getBottomPoolCache() {
            return bottomPoolCache;
        }

        public static AdLoaderCache3 getPreloadBidCache() {
            return preloadBidCache;
        }
    }

    /**
     * These static forwarders return the same shared instances as Providers, so callers need not
     * name the nested class.
     */
    public static AdStateManager getPositionCache() {
        return Providers.getPositionCache();
    }

    public static AdLoaderCache6 getEcpmCache() {
        return Providers.getEcpmCache();
    }

    public static AdLoaderCache getBottomPoolCache() {
        return Providers.getBottomPoolCache();
    }

    public static AdLoaderCache3 getPreloadBidCache() {
        return Providers.getPreloadBidCache();
    }


    /**
     * Unlike the shared instance in Providers, each call builds a new cache. Its log suffix is a
     * fixed decoded prefix followed by requestId, so log lines from different requests can be told
     * apart.
     */
    public static AdLoaderCache3 createPreloadBidCache(
            String requestId) {
        return new AdLoaderCache5(StringDecoder.decode(new byte[]{ },
                new byte[]{ }) + requestId);
    }

    /**
     * Builds a new, unshared position cache for one request. The true flag is passed to that
     * constructor as given.
     */
    public static AdStateManager createPositionCache(
            String requestId) {
        return new AdLoaderRegistry2(requestId, true);
    }

    /**
     * Builds a new bottom-pool cache whose log suffix is a fixed decoded prefix plus requestId.
     */
    public static AdLoaderCache createBottomPoolCache(String requestId) {
        return new LoaderCacheManager(StringDecoder.decode(new byte[]{ },
                new byte[]{ }) + requestId);
    }

    /**
     * Empty hook for subclasses. pruneSet and takeLoader call it when their own removals leave a
     * set empty, passing the show count of the last entry they examined.
     */
    public void onSetEmptied(int state) {

    }


    public LoaderCache() {

    }

    /**
     * Appends a decoded separator and the suffix to the default tag. Instances made by the create
     * methods use this constructor, so their log lines carry the request id.
     */
    public LoaderCache(String logSuffix) {
        logTag = logTag
                + StringDecoder.decode(new byte[]{ }, new byte[]{ })
                + logSuffix;
    }

    /**
     * Reports one loader whose entry is being dropped. Callers pass state 1 for an entry due for
     * reload and 2 for one already used. They call this before removing the entry, so the snapshot
     * from describeEntries still lists it. The snapshot is taken under the position manager's
     * cache key, which need not be the key the entry sits under in this instance. A null loader is
     * ignored.
     */
    private void reportLoaderStatus(com.talratra.guang.adcore.ad.loader.AdLoader loader, int state) {
        if (null == loader) {
            return;
        }
        AdPositionConfig config = loader.getReportInfo();
        String entryDescription = null;
        if (null != loader.getPositionManager()) {
            entryDescription = loader.getPositionManager().getCacheKey();
        }

        if (!TextUtils.isEmpty(entryDescription)) {
            config.setEntryDescription(describeEntries(entryDescription));
        }
        EventReporter8.reportResult(config,
                entryDescription, state, loader.getCodeId());
    }


    /**
     * Type 1 accepts loaders in client or server bidding. Any other type accepts only loaders
     * doing neither. For example, type 0 with isBidding false and isServerBidding false gives
     * true.
     */
    private boolean checkLoaderState(com.talratra.guang.adcore.ad.loader.AdLoader loader, int type) {

        if (type == 1) {
            return loader.isBidding() || loader.isServerBidding();
        }

        return !loader.isBidding() && !loader.isServerBidding();

    }


    /**
     * Builds a header, then the key and each loader's code id in set iteration order. When the key
     * has no set, only the header is returned.
     */
    public String describeEntries(String key) {
        StringBuilder logBuilder = new StringBuilder(StringDecoder.decode(
                new byte[]{ },
                new byte[]{ }));
        ConcurrentSkipListSet<CachedAd> set = loaderCache.get(key);
        if (set != null) {
            logBuilder.append(StringDecoder.decode(new byte[]{ },
                    new byte[]{ })).append(key)
                    .append(StringDecoder.decode(new byte[]{ },
                            new byte[]{ }));
            for (CachedAd item : set) {

                logBuilder.append(item.loader.getCodeId())
                        .append(StringDecoder.decode(new byte[]{ },
                                new byte[]{ }));
            }
        }
        return logBuilder.toString();
    }

    /**
     * Returns the live set without pruning, or null for an absent or null key. Changing the
     * returned set changes the cache.
     */
    public Set<CachedAd> getLoaders(String key) {

        return getLoaderSet(key, false);
    }

    /**
     * Backups count toward the answer only when the cache override is off, because includeBackup
     * is the negation of isCacheEnabled.
     */
    public boolean hasLoaders(String key) {

        return hasMatchingLoader(key, null, null, !isCacheEnabled());
    }

    public boolean hasLoader2(String key, String sourceName, String sectionName) {

        return hasMatchingLoader(key, sourceName, sectionName, !isCacheEnabled());
    }

    /**
     * Merges without a result set, so no used entries are collected or filtered out.
     */
    public void putLoaders(String key, Set<CachedAd> set) {

        replaceLoaders(key, set, null);
    }


    /**
     * Merges the caller's set into the set under key, trims it, then empties the caller's set. A
     * null or empty input returns before any set is created for the key. When resultSet is given,
     * used entries are collected into it and then left out of the merge.
     */
    public void replaceLoaders(String key, Set<CachedAd> set,
            Set<CachedAd> resultSet) {
        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{ },
                new byte[]{ }) + key
                + StringDecoder.decode(new byte[]{ },
                new byte[]{ }));

        if (set == null || set.isEmpty()) {
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{ },
                    new byte[]{ }) + key + StringDecoder.decode(
                    new byte[]{ },
                    new byte[]{ }));
            return;
        }

        // Only used entries are collected, and only when the caller passed a resultSet to receive
        // them.
        for (CachedAd item : set) {
            if (item != null && item.loader.isUsed() && resultSet != null) {
                resultSet.add(item);
            }
        }


        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{ },
                new byte[]{ }) + key + StringDecoder.decode(
                new byte[]{ },
                new byte[]{ }) + set.toString());
        ConcurrentSkipListSet<CachedAd> existingSet = loaderCache.get(key);


        // Creates and registers a set for a new key, so the entries added below are stored in the
        // map.
        if (existingSet == null) {
            existingSet = new ConcurrentSkipListSet<>();
            loaderCache.put(key, existingSet);
        }

        // With no resultSet, or one that stayed empty, every incoming entry is added. Otherwise
        // any entry found in resultSet is skipped with a warning, whether it was just collected or
        // was already there from the caller.
        if (resultSet == null || resultSet.size() == 0) {
            existingSet.addAll(set);
        } else {
            for (CachedAd item : set) {
                if (!resultSet.contains(item)) {
                    existingSet.add(item);
                } else {
                    AdLogger.logWarn(logTag, StringDecoder.decode(
                            new byte[]{ },
                            new byte[]{ }) + key
                            + StringDecoder.decode(
                            new byte[]{ },
                            new byte[]{ }) + item.loader.getCodeId()
                            + StringDecoder.decode(
                            new byte[]{ },
                            new byte[]{ }));

                }
            }
        }

        // The set was checked to be non-empty above, so next() cannot throw. Which entry counts as
        // first depends on the iteration order of the caller's Set.
        CachedAd firstAd = set.iterator().next();

        com.talratra.guang.adcore.ad.loader.AdLoader primaryLoader = firstAd.loader;

        // The first incoming loader acts as the primary loader whose position manager decides, in
        // trimCache, which surplus backups may stay.
        trimCache(existingSet, primaryLoader);

        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{ },
                new byte[]{ }) + key
                + StringDecoder.decode(new byte[]{ },
                new byte[]{ }) + existingSet.toString());

        // Clears the caller's set, so after this call the entries are held only by the cache.
        set.clear();

        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{ },
                new byte[]{ }) + key
                + StringDecoder.decode(new byte[]{ },
                new byte[]{ }) + set.toString());

    }


    /**
     * Returns the loader with the higher ecpm. On a tie the first argument wins: with ecpm 5.0 and
     * 5.0, first is returned. If either argument is null, the other one is returned.
     */
    private AdLoader pickHigherPriority(AdLoader first, AdLoader second) {

        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        if (first.getEcpm() >= second.getEcpm()) {
            return first;
        }
        return second;
    }

    /**
     * Writes a single info line: the request's key, position and section, then each candidate's
     * position id, secondary id, code id, loader name, ecpm and load time, in list order.
     */
    private void logSelection(List<CachedAd> cachedAds, String key,
            String sourceName, String sectionName) {
        StringBuilder builder = new StringBuilder();
        builder.append(StringDecoder.decode(new byte[]{ },
                new byte[]{ })).append(key)
                .append(StringDecoder.decode(new byte[]{ },
                        new byte[]{ })).append(StringDecoder.decode(
                new byte[]{ },
                new byte[]{ })).append(sourceName)
                .append(StringDecoder.decode(new byte[]{ },
                        new byte[]{ }))
                .append(sectionName).append(StringDecoder.decode(
                new byte[]{ },
                new byte[]{ })).append(StringDecoder.decode(
                new byte[]{ },
                new byte[]{ }));

        SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder.decode(
                new byte[]{ },
                new byte[]{ }),
                Locale.CHINA);
        for (CachedAd item : cachedAds) {
            builder.append(StringDecoder.decode(new byte[]{ },
                    new byte[]{ }))
                    .append(StringDecoder.decode(
                            new byte[]{ },
                            new byte[]{ }))
                    .append(item.loader.getPositionId()).append(StringDecoder.decode(
                    new byte[]{ },
                    new byte[]{ })).append(item.loader.getSecondaryId())
                    .append(StringDecoder.decode(
                            new byte[]{ },
                            new byte[]{ })).append(item.loader.getCodeId())
                    .append(StringDecoder.decode(
                            new byte[]{ },
                            new byte[]{ }))
                    .append(item.loader.getLoaderName()).append(
                            StringDecoder.decode(new byte[]{ }, new byte[]{ })).append(
                    item.loader.getEcpm()).append(StringDecoder.decode(
                    new byte[]{ },
                    new byte[]{ }))
                    .append(item.getLoadTime())

                    .append(StringDecoder.decode(
                            new byte[]{ },
                            new byte[]{ }))

                    .append(StringDecoder.decode(new byte[]{ },
                            new byte[]{ }));
        }

        builder.append(StringDecoder.decode(new byte[]{ },
                new byte[]{ }));

        AdLogger.logInfo(logTag, builder.toString());
    }

    /**
     * Given the entry a caller chose, gathers the other usable entries of the same priority and
     * prefers one matching the requested position id, then the section id, then the earliest load
     * time. The chosen entry is returned unchanged when both ids are empty or when no peer
     * qualifies.
     */
    private CachedAd pickEntry(AdLoaderBuilder builder,
            CachedAd selected,
            ConcurrentSkipListSet<CachedAd> cacheSet) {
        CachedAd result = selected;

        String key = builder.getKey();

        String sourceName = builder.getAdPosId();

        String sectionName = builder.getSecondaryId();

        boolean forced = builder.isForced();

        boolean skipStates = builder.shouldSkipStates();
        if (TextUtils.isEmpty(sourceName) && TextUtils.isEmpty(
                sectionName)) {
            return selected;
        }

        List<CachedAd> cachedAds = new ArrayList<>();

        // The chosen entry's priority defines the peer group. Only entries with exactly this
        // priority are compared.
        double attribute = selected.loader.getPriority();

        // Entries are skipped if they have no loader, are due for reload, are used, or are the
        // chosen entry itself. Backups are also skipped unless the request is forced or the
        // override is off, and so are loaders within the interval when skipStates is set.
        for (CachedAd cachedItem : cacheSet) {
            com.talratra.guang.adcore.ad.loader.AdLoader loader = cachedItem.loader;


            if (null == loader) {
                continue;
            }
            if (cachedItem.shouldReload() || loader.isUsed()) {
                continue;
            }

            if (cachedItem == selected) {
                continue;
            }
            if (!forced && isCacheEnabled() && isBackupLoader(loader)) {
                String uid = loader.getPositionManager() == null ? "" : loader.getPositionManager()
                        .getDisplayNameOrId();
                AdLogger.logInfo(logTag, new StringBuilder().append(StringDecoder.decode(
                        new byte[]{ },
                        new byte[]{ })).append(
                        key).append(StringDecoder.decode(new byte[]{ },
                                new byte[]{ })).append(
                        loader.getCodeId()).append(StringDecoder.decode(
                        new byte[]{ },
                        new byte[]{ })).append(uid)
                        .append(StringDecoder.decode(new byte[]{ },
                                new byte[]{ })).toString());
                continue;
            }

            if (skipStates && AdLoaderStates.isWithinInterval(loader)) {
                continue;
            }

            // Stops at the first eligible entry with a different priority. Only the unbroken run
            // of equal priority in iteration order is compared, and later entries with the same
            // priority are never reached.
            if (attribute != loader.getPriority()) {
                break;
            }

            // The chosen entry joins the list just before its first peer, so it is compared only
            // when at least one peer exists.
            if (cachedAds.size() == 0) {
                cachedAds.add(selected);
            }

            cachedAds.add(cachedItem);

        }


        if (cachedAds.size() > 0) {

            // A position match outranks a section match, and ties at each level go to the earlier
            // load time. For example, two position matches loaded at 500 and 300 sort as 300
            // first. A position match beats an entry matching only the section. Two entries
            // matching neither also sort by load time.
            Collections.sort(cachedAds, (cached1, cached2) -> {
                boolean cacheSource1Eq = cached1.loader.getPositionId().equals(sourceName);
                boolean cacheSource2Eq = cached2.loader.getPositionId().equals(sourceName);
                boolean cacheSection1Eq = cached1.loader.getSecondaryId() != null
                        ? cached1.loader.getSecondaryId().equals(sectionName)
                        : false;
                boolean cacheSection2Eq = cached2.loader.getSecondaryId() != null
                        ? cached2.loader.getSecondaryId().equals(sectionName)
                        : false;

                if (cacheSource1Eq && cacheSource2Eq) {

                    return Long.compare(cached1.getLoadTime(), cached2.getLoadTime());
                } else if (cacheSource1Eq) {
                    return -1;
                } else if (cacheSource2Eq) {
                    return 1;
                }

                if (cacheSection1Eq && cacheSection2Eq) {
                    return Long.compare(cached1.getLoadTime(), cached2.getLoadTime());
                } else if (cacheSection1Eq) {
                    return -1;
                } else if (cacheSection2Eq) {
                    return 1;
                }

                return Long.compare(cached1.getLoadTime(), cached2.getLoadTime());

            });

            logSelection(cachedAds, key, sourceName, sectionName);
            result = cachedAds.get(0);

        } else {
            // No peer qualified, so the chosen entry stands.
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{ },
                    new byte[]{ })
                    + key + StringDecoder.decode(
                    new byte[]{ },
                    new byte[]{ })
                    + selected.loader.getCodeId());
            return result;
        }

        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{ },
                new byte[]{ })
                + key + StringDecoder.decode(
                new byte[]{ },
                new byte[]{ })
                + result.loader.getPositionId()
                + StringDecoder.decode(new byte[]{ },
                new byte[]{ })
                + result.loader.getCodeId());

        return result;
    }


    /**
     * Empties the set but keeps the key mapped to it, so containsKey stays true and later adds
     * reuse the same set. A null key does nothing.
     */
    public void clearLoaders(String key) {

        if (key == null) {
            return;
        }
        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{ },
                new byte[]{ })
                + key + StringDecoder.decode(
                new byte[]{ },
                new byte[]{ }));

        if (loaderCache.containsKey(key)) {
            ConcurrentSkipListSet<CachedAd> set = loaderCache.get(key);
            if (set != null) {
                set.clear();
                if (AdSdk.isDebug()) {
                    AdLogger.logInfo(logTag, StringDecoder.decode(
                            new byte[]{ },
                            new byte[]{ })
                            + key + StringDecoder.decode(
                            new byte[]{ },
                            new byte[]{ })
                            + set.toString());
                }
            }
        }
    }

    /**
     * Dumps only keys that do not start with the fixed decoded prefix, each written as key,
     * separator and set contents followed by a blank line. dumpPrefixedCache covers the other
     * keys.
     */
    public String dumpCache() {


        StringBuffer buffer = new StringBuffer(StringDecoder.decode(
                new byte[]{  },
                new byte[]{  }));
        for (String key : loaderCache.keySet()) {
            if (key.startsWith(StringDecoder.decode(new byte[]{  },
                    new byte[]{  }))) {
                continue;
            }

            ConcurrentSkipListSet<CachedAd> set = loaderCache.get(key);

            if (set == null) {
                continue;
            }

            buffer.append(key).append(StringDecoder.decode(new byte[]{  },
                    new byte[]{  })).append(set.toString())
                    .append("\n")
                    .append("\n");

        }

        return buffer.toString();
    }

    /**
     * Returns the map's live values view rather than a copy.
     */
    public Collection<? extends SortedSet<CachedAd>> getAllSets() {


        return loaderCache.values();
    }

    /**
     * Mirror of dumpCache for keys that start with the prefix. Between them, the two dumps list
     * every key whose set is present.
     */
    public String dumpPrefixedCache() {


        StringBuffer buffer = new StringBuffer(StringDecoder.decode(
                new byte[]{  },
                new byte[]{  }));
        for (String key : loaderCache.keySet()) {
            if (!key.startsWith(StringDecoder.decode(new byte[]{  },
                    new byte[]{  }))) {
                continue;
            }

            ConcurrentSkipListSet<CachedAd> set1 = loaderCache.get(key);

            if (set1 == null) {
                continue;
            }

            buffer.append(key).append(StringDecoder.decode(new byte[]{  },
                    new byte[]{  })).append(set1.toString())
                    .append("\n")
                    .append("\n");
        }

        return buffer.toString();
    }

    /**
     * Prunes first, then counts entries that have a loader. With log true backups are counted too;
     * with false they are left out. For example, three remaining entries with one backup give 3
     * and 2. A null or absent key gives 0.
     */
    public int countLoaders2(String key, boolean log) {

        if (key == null) {
            return 0;
        }
        if (loaderCache.containsKey(key)) {
            ConcurrentSkipListSet<CachedAd> cacheSet = loaderCache.get(key);

            if (cacheSet != null && !cacheSet.isEmpty()) {
                pruneSet(cacheSet);
            }

            List<CachedAd> validList = new ArrayList<>();

            if (cacheSet != null) {
                for (CachedAd item : cacheSet) {
                    com.talratra.guang.adcore.ad.loader.AdLoader loaders = item.loader;
                    if (loaders != null) {

                        if (log) {
                            validList.add(item);
                        } else {

                            if (!isBackupLoader(loaders)) {
                                validList.add(item);
                            }
                        }

                    }
                }
            }

            return validList.size();

        }
        return 0;
    }


    /**
     * Both conditions are needed: cache type 0 and the loader's own backup flag. A null loader is
     * not a backup.
     */
    public boolean isBackupLoader(com.talratra.guang.adcore.ad.loader.AdLoader loader) {

        return loader != null && loader.getCacheType() == 0 && loader.isBackup();
    }

    /**
     * Prunes, then answers whether the key holds a usable entry. For a prefixed key with an
     * allowed position, it needs an entry whose position id equals sourceName or whose secondary
     * id equals sectionName, skipping backups unless includeBackup is true. For other keys, any
     * entry suffices when includeBackup is true; otherwise some entry must have cache type above
     * 0.
     */
    public boolean hasMatchingLoader(String key, String sourceName,
            String sectionName,
            boolean includeBackup) {

        if (key == null) {
            return false;
        }

        if (loaderCache.containsKey(key)) {

            ConcurrentSkipListSet<CachedAd> cacheSet = loaderCache.get(key);

            if (cacheSet != null && !cacheSet.isEmpty()) {
                pruneSet(cacheSet);
            }

            // Checked again because pruning can leave the set empty, which yields false.
            if (cacheSet != null && !cacheSet.isEmpty()) {
                boolean check;


                // The matching mode applies only when the key starts with the fixed prefix and the
                // config allows sourceName. If no entry matches in that mode, the result is false
                // without falling back to the other mode.
                check = key.startsWith(StringDecoder.decode(new byte[]{ },
                        new byte[]{ }))
                        && AdConfigManager.getInstance().isAllowedPosition(
                        sourceName);

                if (check) {


                    for (CachedAd item : cacheSet) {

                        com.talratra.guang.adcore.ad.loader.AdLoader cached = item.loader;

                        if (!includeBackup && isBackupLoader(cached)) {
                            continue;
                        }

                        // Since && binds tighter than ||, this reads as a non-empty equal position
                        // id or a non-empty equal secondary id. Either match is enough.
                        check = !TextUtils.isEmpty(cached.getPositionId())
                                && cached.getPositionId().equals(
                                sourceName)
                                || (!TextUtils.isEmpty(cached.getSecondaryId())
                                && cached.getSecondaryId().equals(sectionName));

                        if (check) {
                            return true;
                        }

                    }

                } else {

                    // When backups count, any remaining entry qualifies.
                    if (includeBackup) {
                        return true;
                    }

                    // Only an entry with cache type above 0 counts here. A cache-type-0 entry that
                    // is not flagged as a backup still does not count.
                    for (CachedAd item : cacheSet) {
                        if (item.loader.getCacheType() > 0) {

                            return true;
                        }
                    }
                }

            }
        } else {
            return false;
        }

        return false;
    }

    public boolean hasMatchingLoaders(String key, boolean includeBackup) {

        return hasMatchingLoader(key, null, null, includeBackup);
    }



    /**
     * Reads the global config on every call. onLoaderDiscarded reads the same flag directly, so an
     * override of this method does not affect it.
     */
    public boolean isCacheEnabled() {
        return AdConfigManager.getInstance().isOverrideEnabled();
    }

    /**
     * Adds one loader under key and re-indexes the set. Null, non-cacheable and used loaders are
     * rejected with only a debug log. The loader is tagged by the first matching flag of its
     * position manager. The stored object is the loader returned by toCacheLoader, wrapped with
     * the current time.
     */
    public void cacheLoader2(String key, com.talratra.guang.adcore.ad.loader.AdLoader loader) {

        if (loader == null) {
            return;
        }

        if (!loader.isCacheable()) {
            if (AdSdk.isDebug()) {
                String uid = loader.getPositionManager() == null ? "" : loader.getPositionManager()
                        .getDisplayNameOrId();
                AdLogger.logInfo(logTag, new StringBuilder().append(StringDecoder.decode(
                        new byte[]{ },
                        new byte[]{ })).append(key)
                        .append(StringDecoder.decode(new byte[]{ },
                                new byte[]{ })).append(loader.getCodeId())
                        .append(StringDecoder.decode(new byte[]{ },
                                new byte[]{ })).append(uid)
                        .append(StringDecoder.decode(new byte[]{ },
                                new byte[]{ })).toString());
            }

            return;
        }

        if (loader.isUsed()) {
            if (AdSdk.isDebug()) {
                String uid = loader.getPositionManager() == null ? "" : loader.getPositionManager()
                        .getDisplayNameOrId();
                AdLogger.logInfo(logTag, new StringBuilder().append(StringDecoder.decode(
                        new byte[]{ },
                        new byte[]{ })).append(key)
                        .append(StringDecoder.decode(new byte[]{ },
                                new byte[]{ })).append(loader.getCodeId())
                        .append(StringDecoder.decode(new byte[]{ },
                                new byte[]{ })).append(uid)
                        .append(StringDecoder.decode(new byte[]{ },
                                new byte[]{ })).toString());
            }

            return;
        }

        boolean trimWhenAdd = true;

        AdPositionManager config = loader.getPositionManager();

        if (null != config) {
            // Checks run in order and the first match wins. A requested load or flag 64 gives a
            // normal cache that is trimmed. Flag 512 gives a shared cache and flag 2048 a preload
            // cache, and neither of those is trimmed on add.
            if (config.isLoadRequested() || config.hasFlag64()) {
                loader.markNormalCache();
            } else if (config.hasFlag512()) {
                loader.markSharedCache();
                trimWhenAdd = false;
            } else if (config.hasFlag2048()) {
                loader.markPreloadCache();
                trimWhenAdd = false;
            }
        }

        com.talratra.guang.adcore.ad.loader.AdLoader wrapLoader = loader.toCacheLoader();

        ConcurrentSkipListSet<CachedAd> existingSet;

        // ConcurrentHashMap never holds null values, so get returns null here only if another
        // thread removed the key after containsKey. The put below registers the new set in that
        // case.
        if (loaderCache.containsKey(key)) {
            existingSet = loaderCache.get(key);

            if (existingSet == null) {
                existingSet = new ConcurrentSkipListSet<>();
            }

        } else {
            existingSet = new ConcurrentSkipListSet<>();
            loaderCache.put(key, existingSet);
        }

        existingSet.add(CachedAd.createNow(wrapLoader));

        if (AdSdk.isDebug()) {
            String uid = wrapLoader.getPositionManager() == null ? "" : wrapLoader.getPositionManager()
                    .getDisplayNameOrId();
            AdLogger.logInfo(logTag, new StringBuilder().append(StringDecoder.decode(
                    new byte[]{ },
                    new byte[]{ })).append(key)
                    .append(StringDecoder.decode(new byte[]{ },
                            new byte[]{ })).append(wrapLoader.getCodeId())
                    .append(StringDecoder.decode(new byte[]{ },
                            new byte[]{ })).append(wrapLoader.getPriority())
                    .append(StringDecoder.decode(new byte[]{ },
                            new byte[]{ })).append(uid)
                    .append(StringDecoder.decode(new byte[]{ },
                            new byte[]{ })).toString());
        }

        if (trimWhenAdd) {

            // The original loader, not the wrapped one, is the primary loader for trimming.
            trimCache(existingSet, loader);
        }

        // Indexing starts at 1 when an auction takes the first slot
        int startIndex = null != config && config.isCompeteBased() && loader.getSecondLoader() != null ? 1 : 0;

        // Numbers the entries that survived trimming in iteration order, so indexes have no gaps.
        assignPositions(existingSet, startIndex);
        loaderCache.put(key, existingSet);

        if (AdSdk.isDebug()) {
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{ },
                    new byte[]{ })
                    + key + StringDecoder.decode(
                    new byte[]{ },
                    new byte[]{ })
                    + existingSet.toString());
        }
    }

    /**
     * Handles an expired or trimmed loader. With the override off it only logs. With it on, only a
     * cache-type-0 loader that has a position manager is passed to AdLoadChain.chainLoaders
     * together with consumable, which may be null. Other cache types are just logged.
     */
    private void onLoaderDiscarded(com.talratra.guang.adcore.ad.loader.AdLoader discard,
            com.talratra.guang.adcore.ad.loader.AdLoader consumable) {

        if (!AdConfigManager.getInstance().isOverrideEnabled()) {

            AdLogger.logDebug(StringDecoder.decode(new byte[]{ },
                    new byte[]{ }),
                    StringDecoder.decode(new byte[]{ },
                            new byte[]{ })
                            + discard.getLoaderName()
                            + StringDecoder.decode(new byte[]{ },
                            new byte[]{ }) + discard.getPositionId()
                            + " " + discard.getCodeId() + " "
                            + discard.getPriority() + StringDecoder.decode(
                            new byte[]{ },
                            new byte[]{ }));

            AdLogger.logDebug(StringDecoder.decode(new byte[]{ },
                    new byte[]{ }),
                    StringDecoder.decode(new byte[]{ },
                            new byte[]{ })
                            + discard.getPositionId()
                            + " " + discard.getCodeId()
                            + StringDecoder.decode(new byte[]{ },
                            new byte[]{ }));

            return;
        }

        AdLogger.logDebug(StringDecoder.decode(new byte[]{ },
                new byte[]{ }),
                StringDecoder.decode(
                        new byte[]{ },
                        new byte[]{ }));

        // A loader with any cache type other than 0 is logged and not chained.
        if (discard == null || !(discard.getCacheType() == 0)) {

            AdLogger.logDebug(StringDecoder.decode(new byte[]{ },
                    new byte[]{ }),
                    StringDecoder.decode(new byte[]{ },
                            new byte[]{ })
                            + discard.getLoaderName()
                            + StringDecoder.decode(new byte[]{ },
                            new byte[]{ }) + discard.getPositionId()
                            + " " + discard.getCodeId() + " "
                            + discard.getPriority() + StringDecoder.decode(
                            new byte[]{ },
                            new byte[]{ }));
            return;
        }

        AdLogger.logDebug(StringDecoder.decode(new byte[]{ },
                new byte[]{ }),
                StringDecoder.decode(new byte[]{ },
                        new byte[]{ })
                        + discard.getLoaderName()
                        + StringDecoder.decode(new byte[]{ },
                        new byte[]{ }) + discard.getPositionId()
                        + " " + discard.getCodeId() + " "
                        + discard.getPriority() + StringDecoder.decode(
                        new byte[]{ },
                        new byte[]{ }));



        if (discard.getPositionManager() != null) {

            AdLoadChain.chainLoaders(discard, consumable);

        } else {
            AdLogger.logWarn(StringDecoder.decode(new byte[]{ },
                    new byte[]{ }),
                    StringDecoder.decode(new byte[]{ },
                            new byte[]{ }));
        }

        AdLogger.logDebug(StringDecoder.decode(new byte[]{ },
                new byte[]{ }),
                StringDecoder.decode(new byte[]{ },
                        new byte[]{ })
                        + discard.getLoaderName()
                        + StringDecoder.decode(new byte[]{ },
                        new byte[]{ }) + discard.getPositionId()
                        + " " + discard.getCodeId() + " "
                        + discard.getPriority() + StringDecoder.decode(
                        new byte[]{ },
                        new byte[]{ }));

    }


    /**
     * Fallback for removeLoader when removing an equal probe failed. It finds the first entry
     * holding the same loader instance, then replaces the map value with a new set that lacks it.
     * Anyone still holding the old set object no longer sees the cache.
     */
    private void removeEntryFromCache(String key, ConcurrentSkipListSet<CachedAd> set,
            CachedAd entry) {

        if (entry == null) {
            return;
        }

        AdLogger.logWarn(logTag, StringDecoder.decode(new byte[]{ },
                new byte[]{ })
                + entry.loader.getCodeId());

        List<CachedAd> list = new ArrayList<>(set);
        CachedAd removeAd = null;

        for (CachedAd cached : list) {

            if (cached.loader == entry.loader) {
                removeAd = cached;
                break;
            }
        }
        if (removeAd != null) {
            list.remove(removeAd);
        }

        loaderCache.put(key, new ConcurrentSkipListSet<>(list));
    }

    /**
     * Cuts a set that has grown past the configured maximum. Entries that cannot be trimmed are
     * always kept. Entries due for reload are removed and discarded. Unused cache-type-0 entries
     * beyond the best-ranked maximum are removed unless a position manager accepts them or they
     * are still referenced. All other entries are kept.
     */
    private void trimCache(ConcurrentSkipListSet<CachedAd> set,
            com.talratra.guang.adcore.ad.loader.AdLoader loader) {

        if (this.closed) {
            return;
        }

        if (set == null || set.size() < 1) {
            return;
        }

        com.talratra.guang.adcore.ad.loader.AdLoader primaryLoader;

        // With no loader given, the set's first entry provides the primary loader.
        if (loader == null) {
            primaryLoader = set.first().loader;
        } else {
            primaryLoader = loader;
        }


        // The limit is read from config on every call. A set at or under it is left alone, even if
        // it holds expired entries.
        int lastCount = AdConfigManager.getInstance()
                .getCacheMaxSize();

        if (set.size() <= lastCount) {
            return;


        }

        ConcurrentSkipListSet<CachedAd> listSet = new ConcurrentSkipListSet<>();

        AdLogger.logDebug(StringDecoder.decode(new byte[]{ },
                new byte[]{ }),
                StringDecoder.decode(new byte[]{ },
                        new byte[]{ })
                        + lastCount + StringDecoder.decode(
                        new byte[]{ }, new byte[]{ })
                        + set.size());

        // The set's first entry is passed as the consumable to onLoaderDiscarded for every entry
        // discarded in this pass.
        CachedAd primaryCached = set.first();

        ArrayList<CachedAd> backupList = new ArrayList<>();

        for (CachedAd cached : set) {

            com.talratra.guang.adcore.ad.loader.AdLoader param = cached.loader;

            // Non-trimmable entries are kept even when due for reload, because this check comes
            // first.
            if (!param.isTrimmable()) {

                listSet.add(cached);
                continue;

            }

            // Removed from the live set at once, so the set shrinks while it is being scanned.
            if (cached.shouldReload()) {

                boolean deleted = set.remove(cached);

                AdLogger.logDebug(StringDecoder.decode(new byte[]{ },
                        new byte[]{ }),
                        StringDecoder.decode(new byte[]{ },
                                new byte[]{ })
                                + param.getPositionId()
                                + StringDecoder.decode(new byte[]{ },
                                new byte[]{ })
                                + param.getCodeId()
                                + StringDecoder.decode(new byte[]{ },
                                new byte[]{ })
                                + param.getPriority()
                                + StringDecoder.decode(new byte[]{ },
                                new byte[]{ })
                                + deleted
                                + StringDecoder.decode(new byte[]{ },
                                new byte[]{ })
                                + Integer.toHexString(cached.hashCode()
                        ));

                onLoaderDiscarded(cached.loader, primaryCached.loader);

                continue;
            }

            // Only unused cache-type-0 entries compete for the capped slots. Used ones fall
            // through and are kept.
            if (param.getCacheType() == 0) {

                if (!cached.loader.isUsed()) {
                    backupList.add(cached);
                    continue;
                }
            }

            listSet.add(cached);
        }

        // Higher ecpm ranks first, and on equal ecpm the newer load time ranks first, since the
        // load times are compared in reverse.
        Collections.sort(backupList, (cached1, cached2) -> {
            if (cached1.loader.getEcpm() > cached2.loader.getEcpm()) {
                return -1;
            } else if (cached1.loader.getEcpm() < cached2.loader.getEcpm()) {
                return 1;
            }
            return Long.compare(cached2.getLoadTime(), cached1.getLoadTime());
        });

        AdLogger.logDebug(StringDecoder.decode(new byte[]{ },
                new byte[]{ }),
                StringDecoder.decode(new byte[]{ },
                        new byte[]{ })
                        + backupList.size());

        // The cap applies to the backup list, not to the whole set. For example, with max 3, one
        // non-trimmable entry and backups at ecpm 9, 7, 7, 4 and 2, the top three are kept. The
        // entries at 4 and 2 are removed only if neither manager accepts them and their reference
        // count is 0 or less, leaving four entries.
        if (backupList.size() > lastCount) {

            int count = 0;

            for (CachedAd cached : backupList) {

                ++count;

                if (count <= lastCount) {

                    listSet.add(cached);

                    continue;
                }

                com.talratra.guang.adcore.ad.loader.AdLoader param = cached.loader;

                boolean matchWithAuction = false;

                boolean matchWithBid = false;

                // A surplus backup survives if the primary loader's position manager or its own
                // position manager accepts it.
                if (null != primaryLoader.getPositionManager()
                        && primaryLoader.getPositionManager().acceptLoader(param)) {
                    matchWithAuction = true;
                }

                if (null != param.getPositionManager()
                        && param.getPositionManager().acceptLoader(param)) {
                    matchWithBid = true;
                }

                // A positive reference count also keeps the entry.
                if (!matchWithAuction && !matchWithBid && param.getReferenceCount() <= 0) {

                    boolean deleted = set.remove(cached);

                    AdLogger.logDebug(StringDecoder.decode(
                            new byte[]{ },
                            new byte[]{ }),
                            StringDecoder.decode(new byte[]{ },
                                    new byte[]{ })
                                    + param.getPositionId()
                                    + StringDecoder.decode(
                                    new byte[]{ },
                                    new byte[]{ })
                                    + param.getCodeId()
                                    + StringDecoder.decode(
                                    new byte[]{ },
                                    new byte[]{ })
                                    + param.getPriority()
                                    + StringDecoder.decode(
                                    new byte[]{ },
                                    new byte[]{ }) + deleted
                                    + StringDecoder.decode(new byte[]{ },
                                    new byte[]{ })
                                    + Integer.toHexString(cached.hashCode()));

                    onLoaderDiscarded(cached.loader, primaryCached.loader);

                    continue;
                }

                listSet.add(cached);

                AdLogger.logDebug(StringDecoder.decode(new byte[]{ },
                        new byte[]{ }),
                        StringDecoder.decode(new byte[]{ },
                                new byte[]{ })
                                + param.getPositionId()
                                + StringDecoder.decode(new byte[]{ },
                                new byte[]{ })
                                + param.getCodeId()
                                + StringDecoder.decode(new byte[]{ },
                                new byte[]{ })
                                + param.getPriority()
                                + StringDecoder.decode(new byte[]{ },
                                new byte[]{ })
                                + Integer.toHexString(cached.hashCode()));

            }

        } else {

            listSet.addAll(backupList);
        }

        // Every scanned entry either went to listSet or was removed from the set, so the sizes
        // differ only if the set changed during the scan. The set is then rewritten to exactly
        // listSet. An empty listSet leaves the set untouched.
        if (listSet.size() > 0 && listSet.size() != set.size()) {
            set.clear();
            set.addAll(listSet);
        }

        // Debug dump of each survivor. Its age is elapsedRealtime minus load time, integer-divided
        // by 1000; for example, 12500 ms logs as 12.
        if (AdSdk.isDebug()) {

            for (CachedAd entry : set) {
                com.talratra.guang.adcore.ad.loader.AdLoader s1 = entry.loader;

                AdLogger.logDebug(StringDecoder.decode(new byte[]{ },
                        new byte[]{ }),
                        new StringBuilder().append(StringDecoder.decode(
                                new byte[]{ },
                                new byte[]{ })).append(s1.getPositionId())
                                .append(StringDecoder.decode(new byte[]{ },
                                        new byte[]{ }))
                                .append(s1.getCodeId())
                                .append(StringDecoder.decode(new byte[]{ },
                                        new byte[]{ }))
                                .append(Integer.toHexString(entry.hashCode()))
                                .append(StringDecoder.decode(new byte[]{ },
                                        new byte[]{ }))
                                .append(s1.getCacheType() == 0)
                                .append(StringDecoder.decode(
                                        new byte[]{ },
                                        new byte[]{ }))
                                .append((SystemClock.elapsedRealtime() - entry.getLoadTime()) / 1000L)

                                .append(StringDecoder.decode(new byte[]{ },
                                        new byte[]{ }))
                                .append(s1.getEcpm()).toString());

            }


        }

    }

    /**
     * Numbers loaders in iteration order from startIndex. For example, start 1 over three entries
     * gives indexes 1, 2 and 3. A null set is ignored.
     */
    private void assignPositions(ConcurrentSkipListSet<CachedAd> set, int startIndex) {

        if (set == null) {
            return;
        }

        int base = startIndex;

        Iterator<CachedAd> itr = set.iterator();
        CachedAd item;

        while (itr.hasNext()) {
            item = itr.next();


            item.loader.setCacheIndex(base++);
        }
    }

    /**
     * Removes every entry that is due for reload or used, reporting each with state 1 or state 2.
     * Expired loaders are passed to onLoaderDiscarded together with a fallback from related keys.
     * onSetEmptied runs only if this pass removed something and left the set empty. For example,
     * entry A due for reload and entry B used both go, and the hook gets B's show count.
     */
    public void pruneSet(ConcurrentSkipListSet<CachedAd> cacheSet) {
        if (cacheSet == null) {
            return;
        }

        boolean changed = false;
        int freqC = -1;
        CachedAd firstCached;

        for (CachedAd cached : cacheSet) {

            firstCached = cached;
            com.talratra.guang.adcore.ad.loader.AdLoader wrapper = firstCached.loader;

            // Holds the show count of the last entry iterated, whether or not that entry was
            // removed.
            freqC = wrapper.getShowCount();

            if (firstCached.shouldReload()) {

                reportLoaderStatus(wrapper, 1);

                // Looked up before the removal. If this set lives under one of the related keys,
                // its own expiring entry can be the one returned.
                CachedAd backupLoader = findFallbackEntry(firstCached);

                boolean expired = cacheSet.remove(firstCached);

                AdLogger.logDebug(StringDecoder.decode(new byte[]{ },
                        new byte[]{ }),
                        StringDecoder.decode(new byte[]{ },
                                new byte[]{ })
                                + wrapper.getPositionId()
                                + StringDecoder.decode(new byte[]{ },
                                new byte[]{ })
                                + wrapper.getCodeId()
                                + StringDecoder.decode(new byte[]{ },
                                new byte[]{ })
                                + wrapper.getPriority()
                                + StringDecoder.decode(new byte[]{ },
                                new byte[]{ }) + expired);

                CachedAd cached1 = backupLoader;
                // The fallback's loader becomes the consumable, or null when no related set had
                // entries.
                onLoaderDiscarded(firstCached.loader,
                        cached1 != null ? cached1.loader : null);
                changed = true;
            } else if (wrapper.isUsed()) {

                reportLoaderStatus(wrapper, 2);
                cacheSet.remove(firstCached);
                changed = true;
            }
        }

        if (changed && cacheSet.size() == 0) {
            onSetEmptied(freqC);
        }
    }

    /**
     * Builds three related keys from the entry's position manager: prefix plus display name,
     * prefix plus slot key, and display name or id. It compares the first entry of each matching
     * set and keeps the highest ecpm, with ties keeping the one found earlier. Without a position
     * manager, all three keys are empty strings.
     */
    private CachedAd findFallbackEntry(CachedAd cached) {


        String keyOfS2sOrDspName = cached.loader.getPositionManager() != null ? StringDecoder.decode(
                new byte[]{ },
                new byte[]{ })
                + cached.loader.getPositionManager().getDisplayName() : "";

        String keyOfApp = cached.loader.getPositionManager() != null ? StringDecoder.decode(
                new byte[]{ },
                new byte[]{ })
                + AdPositionManager.getSlotKey(cached.loader.getPositionManager()) : "";

        String keyOfS2s = cached.loader.getPositionManager() != null
                ? cached.loader.getPositionManager().getDisplayNameOrId()
                : "";


        ConcurrentSkipListSet<CachedAd> existingSet;
        CachedAd topAdCache = null;

        // An exception from first() ends the whole scan, and the best entry found so far is
        // returned.
        try {
            for (String key : this.loaderCache.keySet()) {

                if (key.equals(keyOfS2sOrDspName) || key.equals(keyOfApp) || key.equals(
                        keyOfS2s)) {

                    existingSet = loaderCache.get(key);

                    if (existingSet == null || existingSet.size() == 0) {
                        continue;
                    }

                    if (topAdCache == null) {
                        topAdCache = existingSet.first();
                    } else {

                        if (topAdCache.loader.getEcpm() < existingSet.first().loader.getEcpm()) {
                            topAdCache = existingSet.first();
                        }

                    }
                }
            }
        }catch (NoSuchElementException e){
            // first() throws when a set is emptied concurrently
        }

        return topAdCache;
    }


    /**
     * Removes one loader from the set under key. It first tries to remove an equal probe built
     * with CachedAd.createNow. If that finds nothing, it falls back to removal by loader identity,
     * which replaces the set object. Nothing happens for a null or absent key or an empty set.
     */
    public void removeLoader(String key, com.talratra.guang.adcore.ad.loader.AdLoader loader) {

        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{ },
                new byte[]{ })
                + key);
        if (key == null) {
            return;
        }

        if (loaderCache.containsKey(key)) {

            ConcurrentSkipListSet<CachedAd> set = loaderCache.get(key);

            if (AdSdk.isDebug()) {
                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{ },
                        new byte[]{ })
                        + key + StringDecoder.decode(
                        new byte[]{ },
                        new byte[]{ })
                        + set.toString());
            }

            if (set.isEmpty()) {
                return;
            }
            // Whether this probe equals the stored entry depends on CachedAd's own equality.
            CachedAd item = CachedAd.createNow(loader);

            boolean result = set.remove(item);

            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{ },
                    new byte[]{ })
                    + result);

            if (result) {
                AdLogger.logInfo(logTag, new StringBuilder().append(StringDecoder.decode(
                        new byte[]{ },
                        new byte[]{ })).append(key)
                        .append(StringDecoder.decode(new byte[]{ },
                                new byte[]{ })).append(loader.getCodeId())
                        .append(StringDecoder.decode(new byte[]{ },
                                new byte[]{ }))
                        .append(loader.getPositionManager() == null ? "" : loader.getPositionManager().getDisplayNameOrId())
                        .append(StringDecoder.decode(
                                new byte[]{ },
                                new byte[]{ })).toString());
                if (AdSdk.isDebug()) {
                    AdLogger.logInfo(logTag, StringDecoder.decode(
                            new byte[]{ },
                            new byte[]{ })
                            + key + StringDecoder.decode(
                            new byte[]{ },
                            new byte[]{ })
                            + set.toString());
                }
            } else {
                removeEntryFromCache(key, set, item);

                if (AdSdk.isDebug()) {
                    AdLogger.logInfo(logTag, StringDecoder.decode(
                            new byte[]{ },
                            new byte[]{ })
                            + key + StringDecoder.decode(
                            new byte[]{ },
                            new byte[]{ })
                            + loaderCache.get(key).toString());
                }
            }

        }

    }

    /**
     * Returns the first live, unused loader whose request id equals requestId and whose bidding
     * state fits type, per checkLoaderState. Expired and used entries are skipped but not removed,
     * and nothing is marked used. A null requestId gives null.
     */
    public AdLoader findLoader(String key, String requestId, int type) {

        if (requestId == null) {
            return null;
        }

        if (loaderCache.containsKey(key)) {
            ConcurrentSkipListSet<CachedAd> set = loaderCache.get(key);
            if (set == null) {
                return null;
            }

            for (CachedAd s : set) {
                if (s.shouldReload()) {
                    continue;
                }
                AdLoader item = s.loader;

                if (item == null) {
                    continue;
                }

                if (item.isUsed()) {
                    continue;
                }

                if (requestId.equals(item.getRequestId()) && checkLoaderState(item,
                        type)) {

                    return item;
                }
            }
        }

        return null;
    }

    /**
     * Returns the live set, pruned first only when prune is true and the set is non-empty. A null
     * or absent key gives null.
     */
    public Set<CachedAd> getLoaderSet(String key, boolean prune) {

        if (key == null) {
            return null;
        }

        if (loaderCache.containsKey(key)) {
            ConcurrentSkipListSet<CachedAd> result = loaderCache.get(key);

            if (prune && result != null && result.size() > 0) {
                pruneSet(result);
            }

            return result;
        }
        return null;
    }

    /**
     * Prunes, then reports whether any remaining entry has cache type above 0.
     */
    private boolean hasLoadedEntries(String key) {

        if (key == null) {
            return false;
        }

        if (loaderCache.containsKey(key)) {
            ConcurrentSkipListSet<CachedAd> set = loaderCache.get(key);
            if (set != null && !set.isEmpty()) {
                pruneSet(set);

            }

            List<CachedAd> cachedAds = new ArrayList<>();

            if (set != null) {

                for (CachedAd entry : set) {
                    com.talratra.guang.adcore.ad.loader.AdLoader currentLoader = entry.loader;


                    if (currentLoader != null && currentLoader.getCacheType() > 0) {
                        cachedAds.add(entry);
                    }
                }
            }
            if (cachedAds.isEmpty()) {
                return false;
            }

            return true;
        }
        return false;
    }

    /**
     * Hands out one loader for the request. It prunes the set, then walks it. Entries outside the
     * requested position or section are skipped for prefixed, allowed keys. Expired or used
     * entries are removed, and backups are passed over unless the request is forced or the
     * override is off. The first usable entry may be swapped by pickEntry for a better
     * same-priority peer. The result is marked used unless peeking.
     */
    public AdLoader takeLoader(AdLoaderBuilder builder) {

        String key = builder.getKey();
        boolean isPeeking = builder.isPeek();

        String adPosId = builder.getAdPosId();

        String sectionName = builder.getSecondaryId();

        AdLoader targetLoder = builder.getPreferredLoader();

        boolean shouldCheckCacheSkipState =  builder.shouldSkipStates();

        boolean forceUse = builder.isForced();

        if (!loaderCache.containsKey(key)) {
            return null;
        }

        ConcurrentSkipListSet<CachedAd> set = loaderCache.get(key);

        if (set == null || set.isEmpty()) {
            return null;
        }

        pruneSet(set);

        if (set.isEmpty()) {
            return null;
        }

        // Computed once per call and applied to every entry below.
        boolean found = key.startsWith(
                StringDecoder.decode(new byte[]{ }, new byte[]{ })
        ) && AdConfigManager.getInstance().isAllowedPosition(adPosId);

        int freq = -1;
        boolean deleted = false;
        boolean first = false;

        // The iterator's remove is used, so removals happen during the walk without restarting it.
        for (Iterator<CachedAd> iterator = set.iterator(); iterator.hasNext(); ) {

            CachedAd firstCachedAd = iterator.next();

            com.talratra.guang.adcore.ad.loader.AdLoader tmpLoader = firstCachedAd.loader;
            freq = tmpLoader.getShowCount();

            if (found) {

                boolean match = !TextUtils.isEmpty(tmpLoader.getPositionId()) && tmpLoader.getPositionId().equals(
                        adPosId);

                match = match || (!TextUtils.isEmpty(tmpLoader.getSecondaryId()) && tmpLoader.getSecondaryId().equals(sectionName));

                if (!match) {
                    continue;
                }

            }

            if (firstCachedAd.shouldReload()) {
                if (AdSdk.isDebug()) {
                    if (isPeeking) {
                        AdLogger.logInfo(logTag, new StringBuilder().append(
                                StringDecoder.decode(new byte[]{ }, new byte[]{ })).append(key)
                                .append(StringDecoder.decode(new byte[]{ }, new byte[]{ }))
                                .append(tmpLoader.getCodeId())
                                .append(StringDecoder.decode(new byte[]{ }, new byte[]{ }))
                                .append(tmpLoader.getPositionManager() == null ? "" : tmpLoader.getPositionManager()
                                        .getDisplayNameOrId())
                                .append(StringDecoder.decode(new byte[]{ }, new byte[]{ }))
                                .toString());
                    } else {
                        AdLogger.logInfo(logTag, new StringBuilder().append(
                                StringDecoder.decode(new byte[]{ }, new byte[]{ })).append(key)
                                .append(StringDecoder.decode(new byte[]{ }, new byte[]{ }))
                                .append(tmpLoader.getCodeId())
                                .append(StringDecoder.decode(new byte[]{ }, new byte[]{ }))
                                .append(tmpLoader.getPositionManager() == null ? "" : tmpLoader.getPositionManager()
                                        .getDisplayNameOrId())
                                .append(StringDecoder.decode(new byte[]{ }, new byte[]{ }))
                                .toString());
                    }

                }
                reportLoaderStatus(tmpLoader, 1);
                iterator.remove();
                deleted = true;
                onLoaderDiscarded(tmpLoader, null);

            } else if (tmpLoader.isUsed()) {
                if (AdSdk.isDebug()) {
                    if (isPeeking) {
                        AdLogger.logInfo(logTag, new StringBuilder().append(
                                StringDecoder.decode(new byte[]{ }, new byte[]{ })).append(key)
                                .append(StringDecoder.decode(new byte[]{ }, new byte[]{ }))
                                .append(tmpLoader.getCodeId())
                                .append(StringDecoder.decode(new byte[]{ }, new byte[]{ }))
                                .append(tmpLoader.getPositionManager() == null ? "" : tmpLoader.getPositionManager()
                                        .getDisplayNameOrId())
                                .append(StringDecoder.decode(new byte[]{ }, new byte[]{ }))
                                .toString());
                    } else {
                        AdLogger.logInfo(logTag, new StringBuilder().append(
                                StringDecoder.decode(new byte[]{ }, new byte[]{ })).append(key)
                                .append(StringDecoder.decode(new byte[]{ }, new byte[]{ }))
                                .append(tmpLoader.getCodeId())
                                .append(StringDecoder.decode(new byte[]{ }, new byte[]{ }))
                                .append(tmpLoader.getPositionManager() == null ? "" : tmpLoader.getPositionManager()
                                        .getDisplayNameOrId())
                                .append(StringDecoder.decode(new byte[]{ }, new byte[]{ }))
                                .toString());
                    }
                }
                reportLoaderStatus(tmpLoader, 2);
                iterator.remove();
                deleted = true;
            } else {

                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{ }, new byte[]{ })
                        + adPosId + StringDecoder.decode(new byte[]{ }, new byte[]{ })
                        + sectionName);

                // Backups are passed over while the override is on, unless the request forces use.
                if (!forceUse && isCacheEnabled() && isBackupLoader(tmpLoader)) {
                    AdLogger.logInfo(logTag, new StringBuilder().append(
                            StringDecoder.decode(new byte[]{ }, new byte[]{ })).append(key)
                            .append(StringDecoder.decode(new byte[]{ }, new byte[]{ }))
                            .append(tmpLoader.getCodeId())
                            .append(StringDecoder.decode(new byte[]{ }, new byte[]{ }))
                            .append(tmpLoader.getPriority())
                            .append(StringDecoder.decode(new byte[]{ }, new byte[]{ }))
                            .append(tmpLoader.getPositionManager() == null ? "" : tmpLoader.getPositionManager()
                                    .getDisplayNameOrId())
                            .append(StringDecoder.decode(new byte[]{ }, new byte[]{ }))
                            .toString());
                    continue;
                }

                // For example, take a set of X (used), then Y and Z, both priority 2, positions p1
                // and p2, with a request for p2 under a key without the prefix. X is removed with
                // state 2. Y is reached first, pickEntry gathers Y and Z, and Z wins on position.
                // Z is returned and Y stays cached, assuming neither is a backup and no interval
                // applies.
                com.talratra.guang.adcore.ad.loader.AdLoader selected =
                        pickEntry(builder, firstCachedAd, set).loader;

                // A selection still within its interval is skipped and the walk goes on. If it was
                // the preferred loader, first records that so the later selection can report it as
                // skipped.
                if (shouldCheckCacheSkipState && AdLoaderStates.isWithinInterval(selected)) {

                    AdLogger.logDebug(logTag, StringDecoder.decode(
                            new byte[]{ },
                            new byte[]{ })
                            + key + StringDecoder.decode(
                            new byte[]{ },
                            new byte[]{ })
                            + selected.getCodeId()
                            + StringDecoder.decode(new byte[]{ },
                            new byte[]{ }) + selected.getShowCount()
                            + StringDecoder.decode(new byte[]{ }, new byte[]{ })
                            + selected.getRequestId() + StringDecoder.decode(
                            new byte[]{ },
                            new byte[]{ }));

                    if (targetLoder != null && selected == targetLoder) {
                        first = true;
                        continue;
                    }

                    EventReporter8.reportSkip(selected.getReportInfo(), 1);
                    continue;
                }

                // first is set only when targetLoder is non-null, so this report always has a
                // loader to use.
                if (first && selected != targetLoder) {
                    EventReporter8.reportSkip(targetLoder.getReportInfo(), 1);
                }

                if (AdSdk.isDebug()) {
                    if (isPeeking) {
                        AdLogger.logInfo(logTag, new StringBuilder().append(
                                StringDecoder.decode(new byte[]{ }, new byte[]{ })).append(key)
                                .append(StringDecoder.decode(new byte[]{ }, new byte[]{ }))
                                .append(selected.getCodeId())
                                .append(StringDecoder.decode(new byte[]{ }, new byte[]{ }))
                                .append(selected.getPositionManager() == null ? "" : selected.getPositionManager()
                                        .getDisplayNameOrId())
                                .append(StringDecoder.decode(new byte[]{ }, new byte[]{ }))
                                .toString());
                    } else {
                        AdLogger.logInfo(logTag, new StringBuilder().append(
                                StringDecoder.decode(new byte[]{ }, new byte[]{ })).append(key)
                                .append(StringDecoder.decode(new byte[]{ }, new byte[]{ }))
                                .append(selected.getCodeId())
                                .append(StringDecoder.decode(new byte[]{ }, new byte[]{ }))
                                .append(selected.getPositionManager() == null ? "" : selected.getPositionManager()
                                        .getDisplayNameOrId())
                                .append(StringDecoder.decode(new byte[]{ }, new byte[]{ }))
                                .toString());
                    }
                }

                if (AdSdk.isDebug()) {
                    AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{ },
                            new byte[]{ })
                            + key + StringDecoder.decode(
                            new byte[]{ },
                            new byte[]{ })
                            + set.toString());
                }

                // A peek returns the loader without marking it used, so it stays available.
                if (!isPeeking) {
                    selected.markUsed();
                }

                selected.getReportInfo().setPriorityValue(-1);

                return selected;

            }
        }

        // Reached only when nothing was returned. The hook fires if removals in this call, or in
        // earlier calls, left the set empty.
        if (deleted && set.size() == 0) {
            onSetEmptied(freq);
        }

        return null;
    }

    /**
     * Hands out up to two loaders, with unfilled slots left null. It prunes, then walks the set,
     * removing expired and used entries and skipping non-matching ones, until two are collected.
     * Unlike takeLoader, it does not pass over backups and does not report the entries it removes.
     * pickEntry then may substitute or reorder results before they are marked used.
     */
    public AdLoader[] takeLoaders(AdLoaderBuilder builder) {

        String key = builder.getKey();
        boolean peek = builder.isPeek();
        String adPosId = builder.getAdPosId();
        String sectionName = builder.getSecondaryId();

        AdLoader preferred = builder.getPreferredLoader();
        boolean doCheck = builder.shouldSkipStates();

        AdLoader[] results = new AdLoader[2];

        if (!loaderCache.containsKey(key)) {
            return results;
        }

        ConcurrentSkipListSet<CachedAd> cacheSet = loaderCache.get(key);

        int index = 0;
        CachedAd selectedCache = null;

        if (cacheSet != null && !cacheSet.isEmpty()) {

            pruneSet(cacheSet);

            if (cacheSet.isEmpty()) {
                return results;
            }

            CachedAd cachedWrapper;
            boolean flag1 = key.startsWith(
                    StringDecoder.decode(new byte[]{ }, new byte[]{ })
            ) && AdConfigManager.getInstance().isAllowedPosition(adPosId);
            Iterator<CachedAd> iterator = cacheSet.iterator();
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{ },
                    new byte[]{ }));

            // The walk ends as soon as two loaders are collected, so later expired or used entries
            // stay in the set.
            while (iterator.hasNext() && index < 2) {

                AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{ },
                        new byte[]{ })
                        + index);

                cachedWrapper = iterator.next();
                com.talratra.guang.adcore.ad.loader.AdLoader loader = cachedWrapper.loader;
                if (flag1 && !((!TextUtils.isEmpty(loader.getPositionId()) && loader.getPositionId().equals(adPosId) ||
                        ((!TextUtils.isEmpty(loader.getSecondaryId())) && loader.getSecondaryId().equals(sectionName))))) {

                    continue;
                }

                if (cachedWrapper.shouldReload()) {
                    if (AdSdk.isDebug()) {
                        if (peek) {
                            AdLogger.logInfo(logTag, new StringBuilder().append(
                                    StringDecoder.decode(new byte[]{ }, new byte[]{ })).append(
                                    key)
                                    .append(StringDecoder.decode(new byte[]{ }, new byte[]{ }))
                                    .append(loader.getCodeId())
                                    .append(StringDecoder.decode(new byte[]{ }, new byte[]{ }))
                                    .append(loader.getPositionManager() == null ? "" : loader.getPositionManager()
                                            .getDisplayNameOrId())
                                    .append(StringDecoder.decode(new byte[]{ }, new byte[]{ }))
                                    .toString());
                        } else {
                            AdLogger.logInfo(logTag, new StringBuilder().append(
                                    StringDecoder.decode(new byte[]{ }, new byte[]{ })).append(
                                    key)
                                    .append(StringDecoder.decode(new byte[]{ }, new byte[]{ }))
                                    .append(loader.getCodeId())
                                    .append(StringDecoder.decode(new byte[]{ }, new byte[]{ }))
                                    .append(loader.getPositionManager() == null ? "" : loader.getPositionManager()
                                            .getDisplayNameOrId())
                                    .append(StringDecoder.decode(new byte[]{ }, new byte[]{ }))
                                    .toString());
                        }
                    }
                    iterator.remove();
                    onLoaderDiscarded(loader, null);
                } else if (loader.isUsed()) {
                    if (AdSdk.isDebug()) {

                        if (peek) {
                            AdLogger.logInfo(logTag, new StringBuilder().append(
                                    StringDecoder.decode(new byte[]{ }, new byte[]{ })).append(key)
                                    .append(StringDecoder.decode(new byte[]{ }, new byte[]{ }))
                                    .append(loader.getCodeId())
                                    .append(StringDecoder.decode(new byte[]{ }, new byte[]{ }))
                                    .append(loader.getPositionManager() == null ? "" : loader.getPositionManager()
                                            .getDisplayNameOrId())
                                    .append(StringDecoder.decode(new byte[]{ }, new byte[]{ }))
                                    .toString());
                        } else {
                            AdLogger.logInfo(logTag, new StringBuilder().append(
                                    StringDecoder.decode(new byte[]{ }, new byte[]{ })).append(key)
                                    .append(StringDecoder.decode(new byte[]{ }, new byte[]{ }))
                                    .append(loader.getCodeId())
                                    .append(StringDecoder.decode(new byte[]{ }, new byte[]{ }))
                                    .append(loader.getPositionManager() == null ? "" : loader.getPositionManager()
                                            .getDisplayNameOrId())
                                    .append(StringDecoder.decode(new byte[]{ }, new byte[]{ }))
                                    .toString());
                        }

                    }
                    iterator.remove();
                } else if (doCheck && AdLoaderStates.isWithinInterval(
                        loader)) {

                    AdLogger.logDebug(logTag, StringDecoder.decode(
                            new byte[]{ },
                            new byte[]{ })
                            + key + StringDecoder.decode(
                            new byte[]{ },
                            new byte[]{ })
                            + loader.getCodeId()
                            + StringDecoder.decode(new byte[]{ },
                            new byte[]{ }) + loader.getShowCount()
                            + StringDecoder.decode(new byte[]{ }, new byte[]{ })
                            + loader.getRequestId() + StringDecoder.decode(
                            new byte[]{ },
                            new byte[]{ }));

                    // The preferred loader, when still within its interval, is only logged. Any
                    // other such loader is reported as skipped. Neither is collected.
                    if (preferred != null && loader == preferred) {

                        AdLogger.logDebug(StringDecoder.decode(
                                new byte[]{ },
                                new byte[]{ }),
                                StringDecoder.decode(new byte[]{ },
                                        new byte[]{ })
                                        + loader.getPositionId()
                                        + StringDecoder.decode(new byte[]{ },
                                        new byte[]{ })
                                        + loader.getCodeId()
                                        + StringDecoder.decode(new byte[]{ },
                                        new byte[]{ }));

                    } else {
                        EventReporter8.reportSkip(loader.getReportInfo(), 1);
                    }

                } else {

                    if (AdSdk.isDebug()) {
                        if (peek) {
                            AdLogger.logInfo(logTag, new StringBuilder().append(
                                    StringDecoder.decode(new byte[]{ }, new byte[]{ })).append(key)
                                    .append(StringDecoder.decode(new byte[]{ }, new byte[]{ }))
                                    .append(loader.getCodeId())
                                    .append(StringDecoder.decode(new byte[]{ }, new byte[]{ }))
                                    .append(loader.getPositionManager() == null ? "" : loader.getPositionManager()
                                            .getDisplayNameOrId())
                                    .append(StringDecoder.decode(new byte[]{ }, new byte[]{ }))
                                    .toString());
                        } else {
                            AdLogger.logInfo(logTag, new StringBuilder().append(
                                    StringDecoder.decode(new byte[]{ }, new byte[]{ })).append(key)
                                    .append(StringDecoder.decode(new byte[]{ }, new byte[]{ }))
                                    .append(loader.getCodeId())
                                    .append(StringDecoder.decode(new byte[]{ }, new byte[]{ }))
                                    .append(loader.getPositionManager() == null ? "" : loader.getPositionManager()
                                            .getDisplayNameOrId())
                                    .append(StringDecoder.decode(new byte[]{ }, new byte[]{ }))
                                    .toString());
                        }
                    }

                    if (AdSdk.isDebug()) {
                        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{ },
                                new byte[]{ })
                                + key + StringDecoder.decode(
                                new byte[]{ },
                                new byte[]{ })
                                + cacheSet.toString());
                    }

                    loader.getReportInfo().setPriorityValue(-1);

                    results[index++] = loader;
                    selectedCache = cachedWrapper;
                }
            }
        }

        // Re-ranking needs at least one result and at least one of the two ids. pickEntry starts
        // from the last collected entry, not the first.
        if (index > 0 && !(TextUtils.isEmpty(adPosId) && TextUtils.isEmpty(
                sectionName))) {
            CachedAd topCache = pickEntry(builder, selectedCache, cacheSet);
            com.talratra.guang.adcore.ad.loader.AdLoader topLoader = topCache.loader;

            // With one result, the top peer takes slot 0.
            if (index != 2) {
                results[0] = topLoader;
            } else {

                AdLoader firstLoader = results[0];
                AdLoader secondLoader = results[1];

                // With two results and a top peer outside them, equal priorities give [top, first]
                // and unequal ones give [first, top], so the second loader is dropped. If the top
                // peer is the second result and the priorities are equal, the two swap. If it is
                // the first result, the order stays.
                boolean firstMatched = topLoader == firstLoader || topLoader == secondLoader;

                if (!firstMatched) {


                    if (firstLoader.getPriority() == secondLoader.getPriority()) {
                        results[0] = topLoader;
                        results[1] = firstLoader;
                    } else {
                        results[1] = topLoader;
                    }

                } else if (firstLoader.getPriority() == secondLoader.getPriority()
                        && secondLoader == topLoader) {

                    com.talratra.guang.adcore.ad.loader.AdLoader temp = results[0];
                    results[0] = results[1];
                    results[1] = temp;
                }
            }
        }

        // Marking happens after re-ranking, so a substituted peer is marked used while a dropped
        // loader is not. Only loaders collected in the walk had their priority value reset to -1.
        if (!peek) {
            for (int i = 0; i < 2; i++) {
                if (results[i] != null) {
                    results[i].markUsed();
                }
            }
        }
        return results;
    }


}
