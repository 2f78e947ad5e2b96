/*
 * Picks the ad loader to serve for a scene from up to four candidate sources: preload bidding, the
 * ecpm cache, the position cache and the bottom ad pool. Each source is queried only when its own
 * switch or config check passes. selectBestLoader keeps the highest-ecpm candidate.
 * selectLoaderPair ranks the candidates and the invoker in a TreeSet of PrioritizedAdLoader. Both
 * then weigh the winner against the invoking loader by ecpm, breaking ties with getPriority, and
 * call markUsed on a winner unless it is a preload. getSortedItems lists every cached candidate of
 * the enabled sources for a scene and business type, sorted by LoaderComparator.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.NavigableSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * 加载器选择封装器
 */
public class LoaderSelector {

    /**
     * Wraps each non-null loader in a PrioritizedAdLoader and adds it to the collection; a null
     * array adds nothing. With a TreeSet as target, a wrapper that compares equal to one already
     * present is not added.
     */
    private static void addLoaders(Collection<PrioritizedAdLoader> queue, AdLoader... loaders) {
        if (loaders == null) {
            return;
        }

        for (AdLoader loader : loaders) {
            if (loader == null) {
                continue;
            }
            queue.add(new PrioritizedAdLoader(loader));
        }
    }

    /**
     * Returns a two-slot array. Slot 0 holds the loader to switch to, or null when the invoker
     * should stay. Slot 1 holds a runner-up, or the rejected winner when that winner was cheaper
     * than the invoker. Slot 0 is filled only on the final path, which also calls markUsed when
     * isPreload is false.
     */
    public static AdLoader[] selectLoaderPair(String scene, AdPositionManager positionManager, AdLoader invokerLoader, boolean checkAnim, boolean isPreload) {
        // A null invoker counts as ecpm -1, so any candidate with a non-negative ecpm passes the
        // price floor below.
        double invokerEcpm = invokerLoader != null ? invokerLoader.getEcpm() : -1;

        // The config may be null; the cache stage then stays off, and the preload and bottom-pool
        // checks receive the null as given.
        PositionConfigBean positionConfigBean = AdConfigCache.getPositionConfig(scene);
        String vAdPosId = positionManager.getVAdPosId();
        String bidPid = positionManager.getBidPid();
        String ecpmPid = positionManager.getEcpmPid();
        String cachePositionId = positionManager.getCachePositionId();
        String tag = positionManager.getLogTag();

        AdLoader[] bidLoaders = null;
        AdLoader[] ecpmLoaders = null;
        AdLoader[] cacheLoaders = null;
        AdLoader[] bottomAdPoolLoaders = null;
        // Both slots start null; the array is always returned non-null, whatever path is taken.
        AdLoader[] loaderPair = new AdLoader[2];

        // The do/while(false) blocks exist only so break can leave a stage early; a break never
        // skips a later stage, and the four stages run independently of one another.
        do {
            /**
             * 1. 广告位竞价-只针对预加载
             */
            //预加载
            boolean preloadFlag = PositionPreloader.getInstance().shouldLoadAd(scene, positionConfigBean);
            if (preloadFlag) {
                AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Only slot 0 of the returned array decides the log line, but every non-null entry
                // of the array later joins the ranking queue.
                bidLoaders = LoaderCache.getPreloadBidCache().parseLoader3(bidPid, invokerLoader, checkAnim);
                if (bidLoaders != null && bidLoaders[0] != null) {
                    AdLoader bidLoader = bidLoaders[0];
                    AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                            new byte[]{}) + bidLoader.getPositionId());
                    AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                            new byte[]{}) + bidLoader.getEcpm());
                    break;
                }
                AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                break;
            }
            AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                    new byte[]{}));
        } while (false);

        do {
            /**
             * 2. ecpm 排序
             */
            //ecpm开关
            if (AdConfigManager.isBidSwitchOn()) {
                AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                // The ecpm stage depends only on the global bid switch, not on the position
                // config, and passes the manager's ecpm parameter through to the cache.
                ecpmLoaders = LoaderCache.getEcpmCache().getLoaders(ecpmPid, scene, positionManager.getEcpmParam(), invokerLoader, checkAnim);
                if (ecpmLoaders != null && ecpmLoaders[0] != null) {
                    AdLoader ecpmLoader = ecpmLoaders[0];
                    AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                            new byte[]{}) + ecpmLoader.getPositionId());
                    AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                            new byte[]{}) + ecpmLoader.getEcpm());
                    break;
                }
                AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                break;
            }
            AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                    new byte[]{}));
        } while (false);

        do {
            /**
             * 3. 广告位缓存
             */
            //缓存开关
            if (positionConfigBean != null && positionConfigBean.isEnableCache()) {
                AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                //缓存
                cacheLoaders = LoaderCache.getPositionCache().createLoaders(vAdPosId, invokerLoader, checkAnim);
                // The cache stage runs only when the position config exists and enables caching; a
                // null config leaves cacheLoaders null.
                if (cacheLoaders != null && cacheLoaders[0] != null) {
                    AdLoader cacheLoader = cacheLoaders[0];
                    AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                            new byte[]{}) + cacheLoader.getPositionId());
                    AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                            new byte[]{}) + cacheLoader.getEcpm());
                    break;
                }
                AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                break;
            }
            AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                    new byte[]{}));
        } while (false);

        do {
            /**
             * 4. 底部广告池
             */
            //底部广告池的开关
            if (BottomAdPoolManager.getInstance().checkAdPosition(scene, positionConfigBean)) {
                AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                //底部广告池
                bottomAdPoolLoaders = LoaderCache.getBottomPoolCache().getLoaderArray(cachePositionId, invokerLoader, checkAnim);
                // The bottom-pool lookup uses the manager's cache position id rather than
                // vAdPosId.
                if (bottomAdPoolLoaders != null && bottomAdPoolLoaders[0] != null) {
                    AdLoader bottomAdPoolLoader = bottomAdPoolLoaders[0];
                    AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                            new byte[]{}) + bottomAdPoolLoader.getPositionId());
                    AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                            new byte[]{}) + bottomAdPoolLoader.getEcpm());
                    break;
                }
                AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                break;
            }
            AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                    new byte[]{}));
        } while (false);


        /**
         * 5. 比较并挑选价格高者
         */
        PrioritizedAdLoader topLoader = null;
        // The set orders entries by PrioritizedAdLoader's comparison, so first() is the lowest
        // entry by that order. The insertion order (cache, bid, bottom pool, ecpm) matters only in
        // one case: entries comparing equal to an earlier one are dropped.
        NavigableSet<PrioritizedAdLoader> queue = new TreeSet<>();
        addLoaders(queue, cacheLoaders);
        addLoaders(queue, bidLoaders);
        addLoaders(queue, bottomAdPoolLoaders);
        addLoaders(queue, ecpmLoaders);
        if (!queue.isEmpty()) {
            // The top pick is taken before the invoker is added, so the invoker can win only if
            // one of the caches itself returned it.
            topLoader = queue.first();
        }
        AdLoader first = topLoader != null ? topLoader.loader : null;

        // The invoker joins the set only now, so it can be chosen as the runner-up but not as the
        // top pick.
        addLoaders(queue, invokerLoader);
        PrioritizedAdLoader secondLoader = null;
        if (topLoader != null && !queue.isEmpty()) {
            // higher() returns the next entry after the top pick in set order, which may be the
            // invoker, or null when the top pick is the only entry.
            secondLoader = queue.higher(topLoader);
        }
        AdLoader second = secondLoader != null ? secondLoader.loader : null;

        //数据填充
        loaderPair[0] = null;
        // The runner-up goes out on every path except the price-floor path, which overwrites it
        // with the winner.
        loaderPair[1] = second;

        //选中的为空
        if (first == null) {
            // No candidate from any enabled source: the result is [null, runner-up], and since no
            // top pick exists the runner-up is also null.
            return loaderPair;
        }

        //选中的就是调用方自身
        if (first == invokerLoader) {
            // The caches handed back the invoker itself, so there is nothing to switch to; slot 0
            // stays null.
            AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            //返回空
            return loaderPair;
        }

        double firstEcpm = first.getEcpm();
        AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                new byte[]{}) + first.getSourceName() + StringDecoder.decode(new byte[]{},
                new byte[]{}) + first.getPositionId() + StringDecoder.decode(new byte[]{},
                new byte[]{}) + firstEcpm);

        //跳过价格比较
        if (checkAnim && invokerLoader != null && LoaderSwitchChecker.shouldSkipEcpmCheck(invokerLoader)) {
            // With checkAnim set and the invoker allowing it through LoaderSwitchChecker, the
            // price floor and the tie rule are both skipped and the winner is accepted whatever
            // its ecpm.
            AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                    new byte[]{}) + firstEcpm);
        } else {
            // For example, winner ecpm 4.0 against invoker ecpm 5.0 returns [null, winner], so the
            // caller keeps the invoker and learns which loader lost.
            if (firstEcpm < invokerEcpm) {
                //如果低于兜底价,直接返回
                AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                        new byte[]{}) + firstEcpm + StringDecoder.decode(new byte[]{},
                        new byte[]{}) + invokerEcpm + StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                //只返回兜底
                loaderPair[1] = first;
                //返回
                return loaderPair;
            }

            //等于兜底价时,比较优先级
            if (firstEcpm == invokerEcpm) {
                // On an exact ecpm tie, the state priority decides. A loader not yet loaded scores
                // 10, above a loaded, ready one at 9.
                int firstPriority = getPriority(first);
                int secondPriority = getPriority(invokerLoader);
                // The invoker keeps its place when its priority is equal or higher. With a null
                // invoker (ecpm -1), its priority is -1 and it never wins this tie.
                if (secondPriority >= firstPriority) {
                    AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                            new byte[]{}) + firstEcpm + StringDecoder.decode(new byte[]{},
                            new byte[]{}) + first.getPositionId() + StringDecoder.decode(new byte[]{},
                            new byte[]{}) + invokerLoader.getPositionId() + StringDecoder.decode(new byte[]{},
                            new byte[]{}));
                    //直接返回
                    return loaderPair;
                }
            }
        }

        // Preload calls leave the winner unmarked, so the same loader can still be chosen by a
        // later non-preload call.
        if (!isPreload) {
            first.markUsed();
        }
        //填充数据
        loaderPair[0] = first;
        return loaderPair;
    }

    /**
     * Builds the full list of cached candidates for a scene without choosing one, using bizType as
     * the id for the bid, ecpm and bottom-pool caches.
     */
    public static List<AdStatus> getSortedItems(@NonNull String scene, int bizType) {
        PositionConfigBean positionConfigBean = AdConfigCache.getPositionConfig(scene);
        String vAdPosId = positionConfigBean != null ? positionConfigBean.getVAdPosId() : null;
        // Falls back to the scene name as the position id when the config is missing or has an
        // empty virtual position id.
        if (TextUtils.isEmpty(vAdPosId)) {
            vAdPosId = scene;
        }

        // All three ids are the same decimal string of bizType, e.g. 3 becomes "3".
        String bidPid = String.valueOf(bizType);
        String ecpmPid = String.valueOf(bizType);
        String cachePositionId = String.valueOf(bizType);

        List<AdStatus> sortedItems = new ArrayList<>();

        Set<CachedAd> ecpm = null;
        Set<CachedAd> bidding = null;
        Set<CachedAd> cache = null;
        Set<CachedAd> bottomPool = null;

        //预加载
        boolean preloadFlag = PositionPreloader.getInstance().shouldLoadAd(scene, positionConfigBean);
        //ecpm
        boolean ecpmFlag = AdConfigManager.isBidSwitchOn();
        //缓存
        boolean cacheFlag = positionConfigBean != null && positionConfigBean.isEnableCache();
        //底部池
        boolean bottomAdPoolFlag = BottomAdPoolManager.getInstance().checkAdPosition(scene, positionConfigBean);

        //缓存
        if (cacheFlag) {
            // Each enabled source adds all its cached entries. Sources are added in the order
            // cache, bidding, bottom pool, ecpm, and that order survives the stable sort for equal
            // entries.
            cache = LoaderCache.getPositionCache().getLoaders(vAdPosId, true);
            addItems(sortedItems, cache);
        }

        //竞价
        if (preloadFlag) {
            bidding = LoaderCache.getPreloadBidCache().getLoaders(bidPid, true);
            addItems(sortedItems, bidding);
        }

        //底部
        if (bottomAdPoolFlag) {
            bottomPool = LoaderCache.getBottomPoolCache().getLoaders(cachePositionId, true);
            addItems(sortedItems, bottomPool);
        }

        //ecpm
        if (ecpmFlag) {
            ecpm = LoaderCache.getEcpmCache().getLoaders(ecpmPid, true);
            addItems(sortedItems, ecpm);
        }

        // Collections.sort is stable, so entries that LoaderComparator ranks equal keep their
        // insertion order.
        Collections.sort(sortedItems, new LoaderComparator());
        return sortedItems;
    }

    /**
     * Wraps the loader of each CachedAd in a new AdStatus; a null or empty set adds nothing.
     */
    private static void addItems(List<AdStatus> data, Set<CachedAd> loaders) {
        if (loaders == null || loaders.size() == 0) {
            return;
        }
        for (CachedAd cachedAd : loaders) {
            data.add(new AdStatus(cachedAd.loader));
        }
    }

    //状态优先级,数值越大越优先
    private static int getPriority(@Nullable AdLoader loader) {
        // -1 sits below every state value, so a missing loader never wins a tie.
        if (loader == null) {
            return -1;
        }

        boolean readingStatus = loader.isLoading();
        boolean preparingStatus = loader.isLoading();
        boolean isExpandStatus = loader.isExpired();
        boolean isAllTKStatus = loader.isLoaded();

        // A loader counts as ready only when it is loaded, not loading and not expired.
        boolean readyFullVideoStatus = isAllTKStatus && !readingStatus && !preparingStatus && !isExpandStatus;

        // Results: not loaded gives 10; loaded and ready gives 9; loaded and still loading gives
        // 8; loaded, expired and not loading gives 6.
        int loaderPriority = 0;
        if (!loader.isLoaded()) {
            loaderPriority = 10;
        } else {
            if (readyFullVideoStatus) {
                loaderPriority = 9;
            } else {
                if (readingStatus) {
                    loaderPriority = 8;
                } else {
                    if (preparingStatus) {
                        loaderPriority = 7;
                    } else if (isExpandStatus) {
                        loaderPriority = 6;
                    }
                }
            }
        }
        return loaderPriority;
    }


    /**
     * Same as selectBestLoader with isPreload false, so a chosen loader is always marked used.
     */
    public static AdLoader selectLoader(String scene, AdPositionManager positionManager, AdLoader invokerLoader,
                                        boolean checkAnim) {
        return selectBestLoader(scene, positionManager, invokerLoader, checkAnim, false);
    }

    /**
     * 取两个广告中价高者
     *
     * @return 如果b为空 或者 a不小于b,则返回a，否则返回b
     */
    private static AdLoader pickHigherEcpm(AdLoader a, AdLoader b) {
        // Either argument may be null; the other one is returned, so two nulls give null.
        if (b == null) {
            return a;
        } else {
            if (a == null) {
                return b;
            }
            // A tie keeps a, so in nested calls the outer argument wins ties.
            return (a.getEcpm() >= b.getEcpm()) ? a : b;
        }
    }

    /**
     * Returns the loader to switch to, or null when there is no candidate, the candidate is the
     * invoker itself, it is cheaper than the invoker, or it loses the tie-break. Each source
     * yields a single loader here, not an array.
     */
    public static AdLoader selectBestLoader(String scene, AdPositionManager positionManager, AdLoader invokerLoader,
                                            boolean checkAnim, boolean isPreload) {
        double invokerEcpm = invokerLoader != null ? invokerLoader.getEcpm() : -1;

        PositionConfigBean positionConfigBean = AdConfigCache.getPositionConfig(scene);
        String vAdPosId = positionManager.getVAdPosId();
        String bidPid = positionManager.getBidPid();
        String ecpmPid = positionManager.getEcpmPid();
        String cachePositionId = positionManager.getCachePositionId();
        String tag = positionManager.getLogTag();

        AdLoader bidLoader = null;
        AdLoader ecpmLoader = null;
        AdLoader cacheLoader = null;
        AdLoader bottomAdPoolLoader = null;

        do {
            /**
             * 1. 广告位竞价-只针对预加载
             */
            //预加载
            boolean preloadFlag = PositionPreloader.getInstance().shouldLoadAd(scene, positionConfigBean);
            if (preloadFlag) {
                AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                // The extra true argument is passed only on this single-loader path; the pair path
                // calls parseLoader3 without it.
                bidLoader = LoaderCache.getPreloadBidCache().parseLoader4(bidPid, invokerLoader, checkAnim, true);
                if (bidLoader != null) {
                    AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                            new byte[]{}) + bidLoader.getPositionId());
                    AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                            new byte[]{}) + bidLoader.getEcpm());
                } else {
                    AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                            new byte[]{}));
                }
            } else {
                AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            }
        } while (false);

        do {
            /**
             * 2. ecpm 排序
             */
            //ecpm开关
            if (AdConfigManager.isBidSwitchOn()) {
                AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                ecpmLoader = LoaderCache.getEcpmCache().getLoader(ecpmPid, scene, positionManager.getEcpmParam(), invokerLoader, checkAnim, true);
                if (ecpmLoader != null) {
                    AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                            new byte[]{}) + ecpmLoader.getPositionId());
                    AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                            new byte[]{}) + ecpmLoader.getEcpm());
                } else {
                    AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                            new byte[]{}));
                }
            } else {
                AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            }
        } while (false);

        do {
            /**
             * 3. 广告位缓存
             */
            //缓存开关
            if (positionConfigBean != null && positionConfigBean.isEnableCache()) {
                AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                //缓存
                cacheLoader = LoaderCache.getPositionCache().createLoaderWithFlags(vAdPosId, invokerLoader, checkAnim, true);
                if (cacheLoader != null) {
                    AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                            new byte[]{}) + cacheLoader.getPositionId());
                    AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                            new byte[]{}) + cacheLoader.getEcpm());
                } else {
                    AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                            new byte[]{}));
                }
            } else {
                AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            }
        } while (false);

        do {
            /**
             * 4. 底部广告池
             */
            //底部广告池的开关
            if (BottomAdPoolManager.getInstance().checkAdPosition(scene, positionConfigBean)) {
                AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                //底部广告池
                bottomAdPoolLoader = LoaderCache.getBottomPoolCache().getOrCreateLoader(cachePositionId, invokerLoader, checkAnim);
                if (bottomAdPoolLoader != null) {
                    AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                            new byte[]{}) + bottomAdPoolLoader.getPositionId());
                    AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                            new byte[]{}) + bottomAdPoolLoader.getEcpm());
                } else {
                    AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                            new byte[]{}));
                }
            } else {
                AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                        new byte[]{}));
            }
        } while (false);

        // Nesting sets the tie order: cache over bid over bottom pool over ecpm. For example, with
        // cache 3, bid 3, bottom 5 and ecpm 5, the inner call keeps bottom (5 >= 5), bid 3 loses
        // to bottom 5, and cache 3 loses to bottom 5.
        AdLoader finalLoader = pickHigherEcpm(cacheLoader, pickHigherEcpm(bidLoader, pickHigherEcpm(bottomAdPoolLoader,
                ecpmLoader)));

        // Everything below runs only for a non-null winner; otherwise the method falls through to
        // return null.
        if (finalLoader != null) {
            //选中的就是调用方自身
            if (finalLoader == invokerLoader) {
                AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                //返回空
                return null;
            }

            double finalLoaderEcpm = finalLoader.getEcpm();
            AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                    new byte[]{}) + finalLoader.getSourceName() + StringDecoder.decode(new byte[]{},
                    new byte[]{}) + finalLoader.getPositionId() + StringDecoder.decode(new byte[]{},
                    new byte[]{}) + finalLoaderEcpm);

            //跳过价格比较
            if (checkAnim && invokerLoader != null && LoaderSwitchChecker.shouldSkipEcpmCheck(invokerLoader)) {
                AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                        new byte[]{}) + finalLoaderEcpm);
            } else {
                // Here a winner below the invoker's ecpm simply yields null, unlike the pair path,
                // which reports it in slot 1.
                if (finalLoaderEcpm < invokerEcpm) {
                    //如果低于兜底价,直接返回null
                    AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                            new byte[]{}) + finalLoaderEcpm + StringDecoder.decode(new byte[]{},
                            new byte[]{}) + invokerEcpm + StringDecoder.decode(new byte[]{},
                            new byte[]{}));
                    //返回null
                    return null;
                }

                //等于兜底价时,比较优先级
                if (finalLoaderEcpm == invokerEcpm) {
                    // The same tie rule as the pair path applies: the invoker stays unless the
                    // winner's state priority is strictly higher.
                    int finalLoaderPriority = getPriority(finalLoader);
                    int invokerLoaderPriority = getPriority(invokerLoader);
                    if (invokerLoaderPriority >= finalLoaderPriority) {
                        AdLogger.logDebug(tag, StringDecoder.decode(new byte[]{},
                                new byte[]{}) + finalLoaderEcpm + StringDecoder.decode(new byte[]{},
                                new byte[]{}) + finalLoader.getPositionId() + StringDecoder.decode(new byte[]{},
                                new byte[]{}) + invokerLoader.getPositionId() + StringDecoder.decode(new byte[]{},
                                new byte[]{}));
                        //直接返回空
                        return null;
                    }
                }
            }

            // Only non-preload calls mark the winner used; preload callers get the loader without
            // consuming it.
            if (!isPreload) {
                finalLoader.markUsed();
            }

            return finalLoader;
        }

        // No source was enabled or none produced a candidate.
        return null;
    }

}
