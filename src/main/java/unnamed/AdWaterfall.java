/*
 * Builds a price-ordered list of ad loaders for one placement from its configured entries. Loading
 * starts on a background thread and runs createAdItems, sortByPrice, assignRanks, then loadAds.
 * The result is handed back on the main thread. Ranks must be assigned after sorting, because
 * equal neighbouring prices share a rank, and loaders are bound after ranking so each loader
 * receives its item's rank. Each created loader is also appended to the shared request context.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 瀑布流排序广告加载
 */
public class AdWaterfall implements AdLoadStrategy {

    /**
     * Source of the entries that createAdItems reads, and passed on into the loader parameters. It
     * must be non-null before loading starts.
     */
    public PositionConfigBean positionConfig;
    /**
     * Set by setLogInfo. Until then both are null, and string concatenation prints them as "null".
     */
    public String logTag, logPrefix;
    /**
     * Copied into the loader parameters' bidMode flag.
     */
    public boolean preloadEnabled;
    public Session loadCallback;
    public AdLoaderChain requestContext;

    public AdWaterfall(AdLoaderChain requestContext, PositionConfigBean positionConfig, Session loadCallback, boolean preloadEnabled) {
        this.preloadEnabled = preloadEnabled;
        this.positionConfig = positionConfig;
        this.requestContext = requestContext;
        this.loadCallback = loadCallback;
    }

    /**
     * Runs on the background thread posted by loadAds(callback).
     */
    private void loadAndDeliver(AdListCallback<List<AdItem>> callback) {
        AdLogger.logDebug(logTag, logPrefix + Utils.decode(new byte[]{}, new byte[]{}));

        List<AdItem> items = createAdItems();
        items = sortByPrice(items, new EcpmDescComparator());
        items = assignRanks(items);

        AdLogger.logDebug(logTag, logPrefix + Utils.decode(new byte[]{}, new byte[]{}) + items.size());
        List<AdItem> loadedItems = loadAds(items);
        // Only the delivery moves back to the main thread. The loading work above stays on the
        // calling background thread.
        HandlerUtil.postToMainThread(() -> {
            callback.onResult(loadedItems);
        });
    }

    @Override
    public List<AdItem> loadAds(List<AdItem> items) {
        AdLogger.logDebug(logTag, logPrefix + Utils.decode(new byte[]{}, new byte[]{}));
        List<AdItem> list = new ArrayList<>();
        // This local name shadows the field. It holds slot settings looked up by the request
        // context's rank, not the strategy config.
        AdConfig2.AdSlotConfig positionConfig = AdConfigManager.getInstance().getPositionConfig(requestContext.getRank());
        boolean disabled = false;
        // A blocking filter is applied only in debug mode. In other builds null is passed and
        // nothing is filtered.
        BlockedPlatformFilter blockedFilter = AdSdk.isDebug() ? new BlockedPlatformFilter() : null;
        AdChainTracker chainTrace = new AdChainTracker(requestContext.getSlotId());
        AdLoadHelper.LoadParams params = createLoaderParams();
        for (AdItem item : items) {
            AdLoadHelper.LoadResult result = createAdLoader(item.configItem, positionConfig, params, blockedFilter);
            // Once any item reports handled, the flag stays true for the rest of the loop.
            disabled = disabled || result.handled;
            // Items that get no loader are dropped, so the returned list can be shorter than the
            // input, or empty.
            if (result.loader != null) {
                bindLoader(item, result.loader);
                list.add(item);
                // chain log
                chainTrace.attachLoader(result.loader);
                requestContext.appendLoader(result.loader);
            }
        }
        // At most one toast is shown per call, however many items set the flag.
        if (disabled) {
            Toast.makeText(AdSdk.getApp(), Utils.decode(new byte[]{}, new byte[]{}), 0).show();
        }
        if (AdLogger.isEnabled() && list.size() > 0) {
            for (AdItem item : list) {
                AdLogger.logLongDebug(logTag, logPrefix + Utils.decode(new byte[]{}, new byte[]{}) + item.configItem.getAdId() + Utils.decode(new byte[]{}, new byte[]{}) + item.loader.getStatus() + Utils.decode(new byte[]{}, new byte[]{}) + item.loader.rank + Utils.decode(new byte[]{}, new byte[]{}));
            }
        }
        // Callers get a read-only view and cannot add or remove items.
        list = Collections.unmodifiableList(list);
        logResults(list);
        return list;
    }

    /** 设置新的策略配置 */
    @Override
    public void setPositionConfig(PositionConfigBean positionConfig) {
        this.positionConfig = positionConfig;
    }

    /** 创建加载参数 */
    public AdLoadHelper.LoadParams createLoaderParams() {
        // Builds a new parameter object on each call, so each one reflects the request context and
        // config at that moment.
        AdLoadHelper.LoadParams params = new AdLoadHelper.LoadParams();
        params.sceneId = requestContext.slotKey;
        params.bidMode = preloadEnabled;
        params.context = requestContext.context;
        params.positionConfig = positionConfig;
        params.positionInfo = requestContext.adConfig;
        params.listener = requestContext.cursor.getMeta();
        params.requestTime = requestContext.cursor.getTimestamp();
        return params;
    }

    /**
     * 广告排序，按ecpm降序
     *
     * @param items 广告列表数据
     */
    @Override
    public List<AdItem> sortByPrice(List<AdItem> items, Comparator<AdItem> comparator) {
        // Sorts the given list in place, highest price first. Collections.sort is stable, so
        // entries with equal prices keep their configured order.
        Collections.sort(items, new EcpmDescComparator());
        return items;
    }

    /** 绑定加载器到实体 */
    public void bindLoader(AdItem item, AdLoader loader) {
        // The loader carries the item's rank, so assignRanks must run before this.
        loader.rank = item.rank;
        item.loader = loader;
    }


    /**
     * 获取广告排序列表，通过回调返回
     */
    @Override
    public void loadAds(@MainThread AdListCallback<List<AdItem>> callback) {
        // Posting with a zero delay lets the caller return immediately while the work runs off the
        // main thread.
        HandlerUtil.postToBackgroundDelayed(() -> loadAndDeliver(callback), 0);
    }

    public AdLoadHelper.LoadResult createAdLoader(PositionConfigBean.PositionConfigItem configItem, AdConfig2.AdSlotConfig slotConfig,
            AdLoadHelper.LoadParams params, @Nullable AdPlatformFilter filter) {
        AdLoadHelper.LoadResult result = AdLoadHelper.loadItem(params, configItem, slotConfig, filter);
        // A failure is logged only when it carries a non-empty message.
        if (result.loader == null && !TextUtils.isEmpty(result.message)) {
            AdLogger.logDebug(logTag, logPrefix + result.message);
        }
        return result;
    }

    @Override public void setLogInfo(String chainTag, String logPrefix) {
        this.logPrefix = logPrefix;
        // 切换日志 tag
        this.logTag = chainTag;
    }

    /**
     * 创建瀑布排序的数据
     */
    @Override
    public List<AdItem> createAdItems() {
        // Creates one item per configured entry, in config order. A null or empty config list
        // yields an empty list.
        List<AdItem> list = new ArrayList<>();
        ArrayList<PositionConfigBean.PositionConfigItem> positionConfigs = positionConfig.getAdConfig();
        if (positionConfigs != null && positionConfigs.size() > 0) {
            for (PositionConfigBean.PositionConfigItem positionConfig : positionConfigs) {
                AdItem adItem = new AdItem();
                adItem.configItem = positionConfig;
                list.add(adItem);
            }
        }
        return list;
    }

    /**
     * 设置排名，优先级与价格有关
     *
     * @param items 待设置的数据列表，需要让设置好排名
     */
    @Override
    public List<AdItem> assignRanks(List<AdItem> items) {
        // Dense ranking over the sorted list: prices 5.0, 5.0, 3.0, 2.0 get ranks 1, 1, 2, 3. The
        // -999 seed makes the first item rank 1 unless its price is exactly -999.
        double preEcpm = -999;
        int baseRank = 0;
        for (AdItem item : items) {
            PositionConfigBean.PositionConfigItem probeItem = item.configItem;
            double ecpmPrice = probeItem.getEcpmPrice();
            // Uses exact double equality, so only identical prices share a rank.
            if (preEcpm != ecpmPrice) {
                baseRank++;
            }
            item.rank = baseRank;
            if (AdLogger.isEnabled()) {
                AdLogger.logDebug(logTag, logPrefix + Utils.decode(new byte[]{}, new byte[]{}) + item.configItem.getAdId() + Utils.decode(new byte[]{}, new byte[]{}) + ecpmPrice + Utils.decode(new byte[]{}, new byte[]{}) + baseRank);
            }
            preEcpm = ecpmPrice;
        }
        return items;
    }

    /** 打印日志 */
    public void logResults(List<AdItem> list) {
        AdLogger.logDebug(logTag, logPrefix + Utils.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * ecpm降序
     */
    public static final class EcpmDescComparator implements Comparator<AdItem> {

        @Override
        public int compare(AdItem o1, AdItem o2) {
            double lEcpm = o1.configItem.getEcpmPrice();
            double rEcpm = o2.configItem.getEcpmPrice();
            if (o1 == o2) {
                return 0;
            }
            // Arguments are reversed to sort in descending order. With o1 at 2.5 and o2 at 1.0,
            // Double.compare(1.0, 2.5) is negative, so o1 sorts first.
            return Double.compare(rEcpm, lEcpm);
        }
    }

}
