/*
 * Turns one ad position's configuration into a tree of ad loaders. loadAds first walks the bid
 * configs and routes each usable loader into a single bid-side manager: AdLoadReporter in bid
 * mode, AdShowController otherwise. It then walks the normal items and groups runs of equal
 * priority into AdLoaderChain nodes linked through setParent. For normal items, loadItem gates
 * each item and gets its loader from loadAdForItem, which resolves the platform adapter and tries
 * the factories through createLoader. One Session.Stats object is shared by every Session built in
 * a call, and the bid-side manager, when it exists, becomes the returned root with the normal
 * chain as its sub-chain.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.ArrayList;

/**
 * 广告加载帮助类
 * 
 * 功能简介：
 *  - 根据广告配置和位置信息，创建广告加载器
 *  - 支持自动策略、竞价策略等多种加载模式
 *  - 实现广告平台过滤、ECPM 控制、显示次数控制
 *  - 构建广告加载链
 */
public class AdLoadHelper {

    /**
     * 加载参数
     * 
     * 包含广告加载所需的配置信息
     */
    public static final class LoadParams {
        /** 场景 ID */
        public String sceneId;
        /** 竞价模式 */
        public boolean bidMode;
        /** 上下文 */
        public Context context;
        /** 位置配置 */
        public PositionConfigBean positionConfig;
        /** 位置管理器 */
        public AdPositionManager positionInfo;
        /** 场景名称 */
        public String sceneName;
        /**
         * Holds a StringHolder. loadAds and loadItem hand it to each loader through setHolder, and
         * loadAds also stores it as the meta of the shared Session.Stats.
         */
        public StringHolder listener;
        /** 请求时间 */
        public long requestTime;
    }

    /**
     * 加载结果
     * 
     * 包含单次加载操作的结果信息
     */
    public static final class LoadResult {
        /** 广告加载实例 */
        public AdLoader loader;
        /** 结果信息 */
        public String message;
        /** 是否被调试过滤器拦截 */
        public boolean handled;
    }

    /**
     * 创建广告加载器
     * 
     * 依次尝试各加载器工厂，均未创建时返回 AdSourceLoader
     * 
     * @param context 上下文
     * @param api 广告平台适配器
     * @param config 广告项配置
     * @param listener 广告加载监听器
     * @param info 广告策略信息
     * @param name 广告位 ID
     * @return AdLoader 实例
     */
    public static AdLoader createLoader(Context context, PluginBase api,
                PositionConfigBean.PositionConfigItem config, AdListener2 listener,
                AdParams info, String name) {
        // Factories are tried in a fixed order and the first non-null result wins, so a loader
        // from AdLoaderFactory always shadows one AdLoaderFactoryUtil could build for the same
        // config.
        AdLoader loader = AdLoaderFactory.createAdLoader(context, api, config, listener, info, name);
        if (loader != null) {
            return loader;
        }
        AdLoader customLoader = AdLoaderFactoryUtil.createAdLoader(context, api, config, listener, info, name);
        if (customLoader != null) {
            return customLoader;
        }
        // This default is never null, so callers always get a loader; loadAdForItem treats an
        // AdSourceLoader result as no platform-specific match and discards it.
        return new AdSourceLoader(context, api, config, listener, info, name);
    }

    /**
     * 加载广告项
     * 
     * 根据广告项配置创建并检查单个广告加载器
     * 
     * @param params 加载参数
     * @param item 广告项配置
     * @param config 位置级别配置
     * @param filter 广告平台过滤器
     * @return LoadResult 加载结果
     */
    public static LoadResult loadItem(
                LoadParams params, PositionConfigBean.PositionConfigItem item,
                AdConfig2.AdSlotConfig config, @Nullable AdPlatformFilter filter) {
        // The result starts with loader null and handled false, and every early return below
        // leaves loader null, so callers test result.loader to learn whether the item was
        // accepted.
        LoadResult result = new LoadResult();

        String sceneId = params.sceneId;
        boolean bidMode = params.bidMode;
        Context context = params.context;
        PositionConfigBean positionConfig = params.positionConfig;
        AdPositionManager positionInfo = params.positionInfo;
        // The position id from the manager, not params.sceneName, is what gets passed on as the
        // loader's name.
        String sceneName = positionInfo.getPositionId();
        AdListener listener = positionInfo.getLoadListener();
        AdParams strategy = positionInfo.getStrategy();
        StringHolder holder = params.listener;
        long timestamp = params.requestTime;
        // Both values come from the slot config the caller looked up: level reaches the loader
        // through setLevel, and timeout is stored as the report extra once every gate has passed.
        int level = config.level;
        int timeout = config.timeoutMillis;

        // 过滤广告平台
        if (filter != null) {
            // Only this debug filter sets handled; loadAds ORs it into its blocked flag to decide
            // whether to show a toast after building.
            if (filter.filter(item)) {
                result.handled = true;
                result.message = StringDecoder.decode(new byte[]{}, new byte[]{});
                return result;
            }
        }

        // 检查 ECPM 是否满足要求
        Double thirdEcpm = item.getThirdEcpm();
        // When the position requires an ECPM check and both prices are known, an item whose
        // third-party ECPM does not exceed the current bid price is dropped before any loader is
        // created. Example: with a bid of 12.0, an item ECPM of 10.0 or 12.0 is skipped and 15.0
        // goes on. A null on either side lets the item through.
        if (positionInfo.isEcpmRequired()) {
            if (positionInfo.getBidPrice() != null && thirdEcpm != null
                    && positionInfo.getBidPrice() >= thirdEcpm) {
                result.message = StringDecoder.decode(new byte[]{}, new byte[]{}) + item.getAdId()
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + thirdEcpm
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + positionInfo.getBidPrice()
                        + StringDecoder.decode(new byte[]{}, new byte[]{});
                return result;
            }
        }

        // 加载广告实例
        AdLoader loader = loadAdForItem(sceneId, context, item,
                listener, strategy, holder, timestamp,
                sceneName, positionInfo, level
        );
        // A null loader means either no adapter is registered for the platform or only the default
        // AdSourceLoader matched; loadAdForItem has already reported fill code 501 or 502.
        if (loader == null) {
            AdLogger.logError(null, result.message
                    = StringDecoder.decode(new byte[]{}, new byte[]{}) + item.getAdPlatform());
            return result;
        }

        // Every accepted loader carries the whole position config, not just its own item.
        loader.setConfig(positionConfig);

        // 如果是竞价模式但不可用，直接返回
        if (bidMode && !loader.isAvailable()) {
            loader.setAvailable(false);
            EventReporter8.reportFill(loader.getReportInfo(), 508,
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            AdLogger.logError(null, result.message
                    = StringDecoder.decode(new byte[]{}, new byte[]{}) + item.getAdPlatform());
            return result;
        }

        AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));

        // 平台过滤逻辑
        AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), item.getAdId());

        // The loader is created before these checks because each rejection reports a status
        // through its report info: 1 for excluded, 2 for blocked, 3 for deferred. The checks run
        // in that order and the first match wins.
        PlatformFilter innerFilter = new PlatformFilter();
        // 准入过滤
        if (innerFilter.isExcluded(item)) {
            EventReporter8.reportStatus(loader.getReportInfo(), 1);
            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            result.message = StringDecoder.decode(new byte[]{}, new byte[]{});
            return result;
        } else if (innerFilter.isBlocked(item)) {
            EventReporter8.reportStatus(loader.getReportInfo(), 2);
            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            result.message = StringDecoder.decode(new byte[]{}, new byte[]{});
            return result;
        } else if (innerFilter.isDeferred(item)) {
            EventReporter8.reportStatus(loader.getReportInfo(), 3);
            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            result.message = StringDecoder.decode(new byte[]{}, new byte[]{});
            return result;
        }

        // 显示次数控制
        loader.setRecordShown(false);
        AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        // No show cap applies when the item has no show-count key, when the position's ECPM limit
        // is Integer.MAX_VALUE, or when the item's ECPM is null or below the limit.
        String uuid = item.getRecordShowCountKey();
        if (uuid == null) {
            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + uuid);
            int limit = positionConfig.getEcpmLimit();
            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + limit);
            if (limit == Integer.MAX_VALUE) {
                AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
                AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}) + thirdEcpm);
                if (thirdEcpm != null) {
                    // The Double is unboxed and compared with the int limit, so an ECPM equal to
                    // the limit is capped. Example: limit 50, ECPM 80, max count 3. Two recorded
                    // shows keep the loader with recordShown on; three or more report status 4 and
                    // drop it.
                    if (thirdEcpm >= limit) {
                        AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                StringDecoder.decode(new byte[]{}, new byte[]{}));

                        int count = item.getMaxShowCount();
                        AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                StringDecoder.decode(new byte[]{}, new byte[]{}) + count);

                        // Shows are counted per key in the AdStatistics singleton, so items that
                        // share a key share one budget.
                        int show = AdStatistics.getInstance().getStringCount(uuid);
                        AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                StringDecoder.decode(new byte[]{}, new byte[]{}) + show);
                        // Set before the limit test, but the rejecting branch returns without the
                        // loader, so only loaders still under their cap leave with this flag on.
                        loader.setRecordShown(true);
                        if (show >= count) {
                            EventReporter8.reportStatus(loader.getReportInfo(), 4);
                            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                    StringDecoder.decode(new byte[]{}, new byte[]{}));
                            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                    StringDecoder.decode(new byte[]{}, new byte[]{}));
                            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                    StringDecoder.decode(new byte[]{}, new byte[]{}));
                            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                    StringDecoder.decode(new byte[]{}, new byte[]{}));
                            result.message = StringDecoder.decode(new byte[]{}, new byte[]{});
                            return result;
                        }
                    } else {
                        AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                StringDecoder.decode(new byte[]{}, new byte[]{}));
                        AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                                StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                } else {
                    AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                            StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
        }
        AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));

        // Only loaders that passed every gate get the slot timeout as their report extra.
        loader.getReportInfo().setExtra(timeout);
        result.loader = loader;
        return result;
    }

    /**
     * 为广告项创建广告加载器
     * 
     * @param sceneId 场景 ID
     * @param context 上下文
     * @param item 广告项配置
     * @param listener 加载监听器
     * @param strategy 广告策略信息
     * @param holder 传给加载器的持有对象
     * @param timestamp 请求时间戳
     * @param sceneName 广告位 ID
     * @param positionInfo 广告位管理器
     * @param level 等级
     * @return 广告加载器实例，无可用加载器时返回 null
     */
    private static AdLoader loadAdForItem(String sceneId, Context context,
                PositionConfigBean.PositionConfigItem item,
                AdListener listener, AdParams strategy, StringHolder holder, long timestamp,
                String sceneName, AdPositionManager positionInfo, int level) {
        // The platform string selects the adapter from the AdPlatformManager singleton; a missing
        // adapter ends the attempt with null.
        String value = item.getAdPlatform();
        PluginBase api = AdPlatformManager.getInstance().getAdapter(value);
        if (api == null) {
            AdLogger.logError(null, StringDecoder.decode(new byte[]{}, new byte[]{}) + value);
            // The FallbackAdapter and AdSourceLoader here only supply report info for fill code
            // 501; the loader is never returned.
            api = new FallbackAdapter(value);
            // 创建兜底广告加载器，上报无广告
            final AdSourceLoader adSourceLoader
                    = new AdSourceLoader(context, api, item, listener, strategy,
                    sceneName
            );
            EventReporter8.reportFill(adSourceLoader.getReportInfo(), 501,
                    StringDecoder.decode(new byte[]{}, new byte[]{})
            );
            return null;
        }
        final AdLoader adLoader = createLoader(context, api, item, listener, strategy, sceneName);
        // These setters run before the AdSourceLoader test, so a 502 report below already carries
        // the scene id. The scene name is set to sceneId, while the sceneName argument serves only
        // as the constructor's name.
        adLoader.setHolder(holder);
        adLoader.setRequestTime(timestamp);
        adLoader.bindPosition(positionInfo, sceneId);
        adLoader.setSceneName(sceneId);
        adLoader.setLevel(level);
        adLoader.getReportInfo().setSceneId(sceneId);
        // An AdSourceLoader means neither factory matched the config. It is reported with fill
        // code 502 and null is returned, so callers never receive the default loader.
        if (adLoader instanceof AdSourceLoader) {
            // 没有匹配到具体平台的加载器，上报无广告
            EventReporter8.reportFill(adLoader.getReportInfo(), 502,
                    StringDecoder.decode(new byte[]{}, new byte[]{})
            );
            return null;
        }
        return adLoader;
    }

    /**
     * 加载广告列表
     * 
     * 根据位置配置创建广告加载器，构建加载链
     * 
     * @param params 加载参数
     * @return 广告加载链
     */
    public static AdLoaderChain loadAds(LoadParams params) {
        String sceneId = params.sceneId;
        boolean bidMode = params.bidMode;
        Context context = params.context;
        PositionConfigBean positionConfig = params.positionConfig;
        AdPositionManager positionInfo = params.positionInfo;
        String scene = positionInfo.getPositionId();
        String name = params.sceneName;
        AdListener listener = positionInfo.getLoadListener();
        AdParams strategy = positionInfo.getStrategy();
        StringHolder holder = params.listener;
        long timestamp = params.requestTime;
        // autoType, autoLoad, autoId and cachedSet are copied onto every Session built below, for
        // both the bid manager and the chain nodes.
        int autoType = positionConfig.getAutoStrategyType();
        boolean autoLoad = positionConfig.isAutoStrategy();
        boolean cachedSet = positionConfig.isBidStrategy();
        // fallback holds only for a bid-strategy position that has at least one bid config and
        // whose configuration did not come from cache. Example: bid strategy with 2 bid configs
        // and a fresh config gives true; the same config from cache gives false.
        boolean fallback = cachedSet && positionConfig.getBidConfigs() != null
                && positionConfig.getBidConfigs().size() > 0
                && !positionConfig.isConfigFromCache();

        // 调试日志
        if (AdLogger.isEnabled() && cachedSet && !fallback) {
            if (positionConfig.isConfigFromCache()) {
                AdLogger.logWarn(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}) + scene
                                + StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                AdLogger.logWarn(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}) + scene
                                + StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }

        String autoId = positionConfig.getAutoStrategyId();
        AdChainTracker tracker = new AdChainTracker(scene);
        // The position type picks the slot config from the AdConfigManager singleton. Its level
        // goes to every loader, and its timeout goes to every chain node and manager.
        int level = positionConfig.getAdPositionType();
        AdConfig2.AdSlotConfig config = AdConfigManager.getInstance().getPositionConfig(level);
        int group = config.level;
        int timeout = config.timeoutMillis;
        // Null lists become empty ones, so the matching loop below does nothing instead of
        // failing.
        ArrayList<PositionConfigBean.PositionConfigItem> bidConfigs = positionConfig.getBidConfigs() != null ? positionConfig.getBidConfigs() : new ArrayList<>();
        ArrayList<PositionConfigBean.PositionConfigItem> items = positionConfig.getAdConfig() != null ? positionConfig.getAdConfig() : new ArrayList<>();
        // In fallback mode the normal items are replaced by one blank item, so the second loop
        // builds exactly one chain node and attaches no loaders to it.
        if (fallback) {
            items = new ArrayList();
            items.add(new PositionConfigBean.PositionConfigItem());
        }

        AdPlatformFilter filter = null;
        // blocked is set only when this debug-only filter rejects an item, so the toast at the end
        // can appear only when AdSdk.isDebug() is true.
        if (AdSdk.isDebug()) {
            filter = new BlockedPlatformFilter();
        }

        // One Stats object is shared by every Session made in this call.
        Session.Stats stats = new Session.Stats();
        stats.setMeta(params.listener);
        stats.setTimestamp(params.requestTime);
        AdLoadReporter reporter = null;
        AdShowController loader = null;
        boolean blocked = false;

        // 首先处理竞价配置
        for (PositionConfigBean.PositionConfigItem config2 : bidConfigs) {
            if (filter != null) {
                if (filter.filter(config2)) {
                    blocked = true;
                    continue;
                }
            }
            AdLoader adLoader = loadAdForItem(sceneId, context,
                    config2, listener,
                    strategy, holder,
                    timestamp, scene,
                    positionInfo, group
            );
            if (adLoader == null) {
                String platform = config2.getAdPlatform();
                AdLogger.logError(null, StringDecoder.decode(new byte[]{}, new byte[]{}) + platform);
                AdLogger.logError(null, platform + StringDecoder.decode(new byte[]{}, new byte[]{}));
                continue;
            }

            adLoader.setConfig(positionConfig);
            // bidEnabled marks loaders that came from the bid configs rather than the normal
            // items.
            adLoader.bidEnabled = true;

            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));

            // 平台过滤逻辑
            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), config2.getAdId());

            PlatformFilter innerFilter = new PlatformFilter();
            if (innerFilter.isExcluded(config2)) {
                EventReporter8.reportStatus(adLoader.getReportInfo(), 1);
                AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
                AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
                continue;
            } else if (innerFilter.isBlocked(config2)) {
                EventReporter8.reportStatus(adLoader.getReportInfo(), 2);
                AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
                AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
                continue;
            } else if (innerFilter.isDeferred(config2)) {
                EventReporter8.reportStatus(adLoader.getReportInfo(), 3);
                AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
                AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
                continue;
            }
            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));

            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));

            // Loaders whose needsChain() is false are created and configured but attached to
            // nothing.
            if (adLoader.needsChain()) {
                // A Session with size 0 is built for every chained bid loader, but only the first
                // one reaches a manager, because the manager is created once and then reused.
                Session api = new Session();
                api.setSettings(positionInfo);
                api.setSize(0);
                api.setName(scene);
                api.setPath(name);
                api.setError(listener);
                api.setContext(context);
                api.setSource(strategy);
                api.setTitle(positionConfig.getStgId());
                api.setPriority(level);
                api.setEtag(sceneId);
                api.setOffset(positionConfig.getFillAdTargetNum());
                api.setStats(stats);
                api.setLoaded(autoLoad);
                api.setPage(autoType);
                api.setMimeType(autoId);
                api.setCached(cachedSet);

                // Bid mode checks availability and reports fill code 508 before attaching; the
                // non-bid branch attaches without that check.
                if (bidMode) {
                    if (!adLoader.isAvailable()) {
                        adLoader.setAvailable(false);
                        EventReporter8.reportFill(adLoader.getReportInfo(), 508,
                                StringDecoder.decode(new byte[]{}, new byte[]{}));
                        AdLogger.logError(null, StringDecoder.decode(new byte[]{}, new byte[]{})
                                + config2.getAdPlatform()
                        );
                        continue;
                    }
                    // The manager is created lazily on the first eligible loader. If no bid loader
                    // qualifies, it stays null and only the normal chain is returned.
                    if (reporter == null) {
                        reporter = new AdLoadReporter(api);
                        reporter.setTimeout(timeout);
                        reporter.setTimeoutScheduler(wrapStrategy(reporter, autoLoad, fallback));
                    }
                    reporter.appendLoader(adLoader);
                    // The manager's timeout is cast to int and stored as the report extra of each
                    // loader it receives.
                    adLoader.getReportInfo().setExtra((int) reporter.getTimeout());
                } else {
                    if (loader == null) {
                        loader = new AdShowController(api);
                        loader.setTimeout(timeout);
                        loader.setTimeoutScheduler(wrapStrategy(loader, autoLoad, fallback));
                    }
                    loader.appendLoader(adLoader);
                    adLoader.getReportInfo().setExtra((int) loader.getTimeout());
                }
            }
        }

        AdLoaderChain head = null;
        AdLoaderChain tail = null;
        // cycle holds the priority of the current tail node and starts at -1 before any node
        // exists.
        int cycle = -1;
        // 然后处理正常配置
        for (PositionConfigBean.PositionConfigItem config2 : items) {
            int type = -1;
            // Type 1 (auto strategy or fallback) builds no loader here and maps every item to
            // priority 1, so at most one node is created. Type 0 loads each item through loadItem.
            boolean required = autoLoad || fallback;
            if (required) {
                type = 1;
            } else {
                type = 0;
            }
            AdLoader loader2 = null;
            if (type == 0) {
                LoadResult result = loadItem(params, config2, config, filter);
                blocked |= result.handled;
                loader2 = result.loader;
                if (loader2 == null) {
                    // Rejected items are skipped before the priority check, so they neither open a
                    // node nor change cycle.
                    continue;
                }
                tracker.attachLoader(loader2);
            }
            int value = config2.getPriorityS();
            if (type != 0) {
                value = 1;
            }
            // A node opens whenever the priority differs from that of the previous accepted item,
            // so only adjacent equal priorities share a node. Example: priorities 1,1,2,1 give
            // three nodes holding [1,1], [2] and [1].
            if (cycle != value) {
                Session api = new Session();
                api.setSettings(positionInfo);
                api.setSize(value);
                api.setName(scene);
                api.setPath(name);
                api.setError(listener);
                api.setContext(context);
                api.setSource(strategy);
                api.setTitle(positionConfig.getStgId());
                api.setEtag(sceneId);
                api.setStats(stats);
                api.setPriority(level);
                api.setOffset(positionConfig.getFillAdTargetNum());
                api.setStats(stats);
                api.setLoaded(autoLoad);
                api.setPage(autoType);
                api.setMimeType(autoId);
                api.setCached(cachedSet);

                AdLoaderChain chain;
                // Auto strategy picks FallbackAdSource or AutoStrategyLoader, fallback (required
                // without auto) picks AdSourceAdapter or BidSourceAdapter, and the plain case
                // picks AdLoaderStrategy or AdShowController2. Within each pair, bidMode selects
                // the first.
                if (autoLoad) {
                    if (bidMode) {
                        chain = new FallbackAdSource(api, positionConfig);
                    } else {
                        chain = new AutoStrategyLoader(api, positionConfig);
                    }
                } else if (required) {
                    if (bidMode) {
                        chain = new AdSourceAdapter(api, positionConfig);
                    } else {
                        chain = new BidSourceAdapter(api, positionConfig);
                    }
                } else {
                    if (bidMode) {
                        chain = new AdLoaderStrategy(api);
                    } else {
                        chain = new AdShowController2(api);
                    }
                }
                final AdWaterfallManager manager;
                // The current mode's bid-side manager observes every node; it is still null here
                // when no bid loader qualified.
                if (bidMode) {
                    manager = reporter;
                } else {
                    manager = loader;
                }
                if (manager != null) {
                    chain.addObserver(manager);
                }
                chain.setTimeout(timeout);
                // 按优先级把新节点接到链尾
                if (head == null) {
                    head = chain;
                } else {
                    // Calling setParent on the old tail links the new node after it, so nodes run
                    // in the order their items appear.
                    tail.setParent(chain);
                }
                tail = chain;
                cycle = value;
            }
            if (type == 0) {
                if (loader2 != null) {
                    // loader2 was already attached to the tracker above; here it joins the node
                    // for its priority.
                    tail.appendLoader(loader2);
                }
            }
        }
        if (blocked) {
            ToastUtils.showShort(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        // 构建广告位追踪链
        AdWaterfallManager root = null;
        if (bidMode) {
            root = reporter;
        } else {
            root = loader;
        }
        // The tracker is bound only outside auto strategy, and the root it receives may be null.
        if (!autoLoad) {
            tracker.bindId(root, scene);
        }
        // The manager is returned as the root, with the whole normal chain as its sub-chain.
        // Without a manager the chain head is returned, which is null when no node was built.
        if (root != null) {
            if (head != null) {
                root.setSubChain(head);
            }
            return root;
        }
        return head;
    }

    /**
     * 包装策略
     * 
     * 根据策略类型创建对应的超时调度器
     * 
     * @param root 广告瀑布流管理器
     * @param autoLoad 是否自动加载
     * @param fallback 是否兜底
     * @return 广告加载监听器
     */
    private static AdLoadListener wrapStrategy(
                AdWaterfallManager root, boolean autoLoad, boolean fallback) {
        // autoLoad takes precedence over fallback; the returned listener becomes the manager's
        // timeout scheduler.
        if (autoLoad) {
            return new AdLoadController(root);
        } else if (fallback) {
            return new AdLoadTask(root);
        } else {
            return new AdLoadHandler(root);
        }
    }

    /**
     * 广告平台过滤器
     * 
     * 用于过滤不符合条件的广告平台
     */
    public static final class PlatformFilter {
        /**
         * The private constructor means only AdLoadHelper can create instances, and it makes a
         * fresh one for each item checked.
         */
        private PlatformFilter() {
        }

        /**
         * 检查广告平台是否被阻止
         * 
         * @param source 广告项配置
         * @return true 表示被阻止
         */
        public boolean isBlocked(PositionConfigBean.PositionConfigItem source) {
            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            String platform = source.getAdPlatform();
            source.getAdPositionType();
            // equals is called on the platform string, so an item with a null ad platform throws
            // here.
            if (platform.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            return false;
        }

        /**
         * 检查广告平台是否被延迟
         * 
         * @param source 广告项配置
         * @return true 表示被延迟
         */
        public boolean isDeferred(PositionConfigBean.PositionConfigItem source) {
            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            return false;
        }

        /**
         * 检查广告平台是否被排除
         * 
         * @param source 广告项配置
         * @return true 表示被排除
         */
        public boolean isExcluded(PositionConfigBean.PositionConfigItem source) {
            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            String value = source.getAdPlatform();
            // equals is called on the platform string, so an item with a null ad platform throws
            // here.
            if (value.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            return false;
        }
    }
}
