package unnamed;

import android.app.Activity;
import android.os.SystemClock;
import com.talratra.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdPositionManager {
    private static final int DEFAULT_PRIORITY = 8;
    private final String positionId;
    private int requestCount = 0;
    private AdRecord2 config;
    private boolean hasShown;
    private int adPositionType;
    private AdLoader adLoader;

    public String requestId;
    private BidListener bidListener;

    private String adSourceKey;

    private AdLoaderChain adNode;
    private HighEcpmPositionConfigBean.HighEcpmPositionConfigItem highEcpmItem; // nullable.

    private final AdLoadManager loadManager;

    private boolean flag40OrExtra = false;
    private AdLoader cachedLoader = null;

    public Double getBidLimitEcpm() {
        HighEcpmPositionConfigBean.HighEcpmPositionConfigItem item = this.highEcpmItem;
        if (item == null) {
            return null;
        }
        return item.bidLimitEcpm;
    }

    public boolean hasFlag32() {
        return hasFlag(32);
    }

    public void applyLoaderInfo(String str, AdLoader adLoader) {
        AdSlotConfig2 state = this.getSlotState(str);
        AdPositionConfig data = adLoader.getPositionConfig();
        AdPositionConfig data2 = state.getData();
        if (data2 != null) {
            data2.setStrategyId(data.getStrategyId());
            data2.setStrategyName(data.getStrategyName());
            data2.setSourceType(data.getSourceType());
            data2.setSourceId(data.getSourceId());
            data2.setEcpm(data.getEcpm());
            data2.setWeight(data.getWeight());
            data2.setTraceId(data.getTraceId());
        }
    }

    public String getPositionIndexText() {
        return String.valueOf(adPositionType);
    }

    public int getShowCount(String str) {
        return this.getSlotState(str).getHeight();
    }

    public void incrementShowCount(String str) {
        AdSlotConfig2 state = this.getSlotState(str);
        state.setHeight(state.getHeight() + 1);
    }

    public void showAd(Activity activity) {
        this.startLoad(activity, -1, null);
    }

    public boolean hasFlag512() {
        return hasFlag(512);
    }

    public boolean hasAvailableCachedAd() {
        AdLoaderChain loaderChain = this.adNode;
        if (loaderChain != null && loaderChain.isActive()) {
            return !this.isEcpmBelowLimit(null, this.getActiveLoader());
        }
        return false;
    }

    public synchronized void handleLoadResult(String str) {
        AdSlotConfig2 state = this.getSlotState(str);
        boolean slotLoaded = state.isLoaded();
        int slotWidth = state.getWidth();
        int slotOrder = state.getOrder();
        int slotHeight = state.getHeight();
        String slotTitle = state.getTitle();
        AdPositionConfig cfg = state.getData();
        int retryCount = cfg.getRetryCount();
        boolean preloaded = cfg.isPreloaded();
        String extraInfo = cfg.getExtraInfo();

        cfg.setLoadState(this.loadManager.getLoadState());
        boolean shouldRetryLoad;

        if (!slotLoaded) {
            // not yet handled: pick the loader that won
            AdLoader best = this.getActiveLoader();
            long startTs = cfg.getStartTime();
            long uptimeMillis = SystemClock.uptimeMillis();

            // prefer the cached loader of this slot when it bids higher than the active one
            AdLoader cached = this.cachedLoader;
            if (cached != null && cached.getSlotKey().equals(str)
                    && (best == null || best.getEcpm() < this.cachedLoader.getEcpm())) {
                best = this.cachedLoader;
                AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}) + this.positionId,
                        StringDecoder.decode(new byte[]{}, new byte[]{}) + best.getSourceId());
            }

            if (best != null) {
                AdPositionConfig tmpCfg;

                if (best.isFromCache() && !best.getSlotKey().equals(str)) {
                    StringDecoder.decode(new byte[]{}, new byte[]{});
                    AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}) + this.positionId,
                            StringDecoder.decode(new byte[]{}, new byte[]{}));

                    if (this.isEcpmRequired()) {
                        cfg.setWinnerSourceId(cfg.getSourceId());
                        cfg.setWinnerSourceType(cfg.getSourceType());
                        cfg.setWinnerEcpm(cfg.getEcpm());
                        cfg.setWinnerAdType(cfg.getAdType());
                        cfg.setWinnerLoadTime(SystemClock.elapsedRealtime() - this.config.getTimestamp());
                    }
                    tmpCfg = cfg;
                } else {
                    tmpCfg = best.getPositionConfig();
                    tmpCfg.setSourceId(best.getSourceId());

                    if (this.isEcpmRequired()) {
                        tmpCfg.setWinnerSourceId(best.getSourceId());
                        tmpCfg.setWinnerSourceType(best.getAdInfo().getSourceType());
                        tmpCfg.setWinnerEcpm(best.getEcpm());
                        tmpCfg.setWinnerAdType(best.getPositionConfig().getAdType());
                        tmpCfg.setWinnerLoadTime(best.getLoadedTime() - this.config.getTimestamp());
                    }
                }

                AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}) + this.positionId,
                        StringDecoder.decode(new byte[]{}, new byte[]{}) + tmpCfg.getSourceId()
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + tmpCfg.getResourceId()
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + tmpCfg.getEcpm());

                this.applyAdState(tmpCfg, this.getAdStats());

                if (this.isEcpmRequired()) {
                    tmpCfg.setLoadScene(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    tmpCfg.setRecordName(this.config.getName());
                    tmpCfg.setRecordTag(this.config.getTag());
                    tmpCfg.setRecordWeight(this.config.getWeight());
                    tmpCfg.setRecordLabel(this.config.getLabel());
                } else {
                    if (this.hasFlag64()) {
                        tmpCfg.setLoadScene(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    } else if (this.isWaitingLoader()) {
                        tmpCfg.setLoadScene(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    } else if (this.isNotifyPending()) {
                        tmpCfg.setLoadScene(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    } else if (this.hasFlag512()) {
                        tmpCfg.setLoadScene(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    } else if (this.hasFlag2048()) {
                        tmpCfg.setLoadScene(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                }

                if (best.getAdObject() != null) {
                    tmpCfg.setLoaderHash(best.getAdObject().hashCode());
                }

                tmpCfg.setPredictFlagB(cfg.getPredictFlagB());
                tmpCfg.setSlotWidth(slotWidth);
                tmpCfg.setSlotOrder(slotOrder);
                tmpCfg.setSlotHeight(slotHeight);
                tmpCfg.setSlotTitle(slotTitle);
                tmpCfg.setRetryCount(retryCount);
                tmpCfg.setPreloaded(preloaded);
                tmpCfg.setExtraInfo(extraInfo);

                long loadStartTime = state.getLoadStartTime();
                long endTs = uptimeMillis - loadStartTime;
                if (endTs <= 0L) {
                    endTs = SystemClock.uptimeMillis() - loadStartTime;
                }
                this.loadManager.recordLoadDuration(endTs);

                AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
                AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}) + tmpCfg.getSourceId()
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + endTs);
                AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}));

                LoadResultReporter.report(tmpCfg, loadStartTime, uptimeMillis, endTs);
                state.setLoaded(true);
                if (state.isVisible()) {
                    state.setVisible(false);
                    this.loadManager.finishWith(this.adNode);
                }

                AdPositionConfig predCfg = best.getPositionConfig();
                BidRecordCache.getInstance().recordBid(
                        true,
                        predCfg.getChannel(),
                        best.getSourceName(),
                        predCfg.getResourceId(),
                        best.getSourceId(),
                        best.getPlacementCode(),
                        predCfg.getWeight(),
                        predCfg.getSourceType(),
                        false,
                        System.currentTimeMillis()
                );

            } else {
                // no loader available: report the failed slot
                this.applyAdState(cfg, this.getAdStats());

                if (this.isEcpmRequired()) {
                    cfg.setLoadScene(StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else {
                    if (this.hasFlag64()) {
                        cfg.setLoadScene(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    } else if (this.isWaitingLoader()) {
                        cfg.setLoadScene(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    } else if (this.isNotifyPending()) {
                        cfg.setLoadScene(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    } else if (this.hasFlag512()) {
                        cfg.setLoadScene(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    } else if (this.hasFlag2048()) {
                        cfg.setLoadScene(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                }

                cfg.setLoaderHash(this.hashCode());
                cfg.setSlotWidth(slotWidth);
                cfg.setSlotOrder(slotOrder);
                cfg.setSlotHeight(slotHeight);
                cfg.setSlotTitle(slotTitle);
                cfg.setEndTime(SystemClock.uptimeMillis());

                LoadResultReporter.report(cfg, startTs, uptimeMillis, cfg.getLoadDuration());
                AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
                AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}) + this.positionId
                        + StringDecoder.decode(new byte[]{}, new byte[]{}) + cfg.getLoadDuration());
                AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}));
                this.loadManager.recordLoadDuration(cfg.getLoadDuration());

                state.setLoaded(true);
                if (state.isVisible()) {
                    state.setVisible(false);
                    this.loadManager.finishWith(this.adNode);
                }
            }

            shouldRetryLoad = true;
        } else {
            // already loaded
            AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}) + this.positionId,
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
            shouldRetryLoad = false;
        }

        this.dispatchEvent(this.requestId);
        if (shouldRetryLoad) {
            this.retryLoad(null);
        }
    }

    public void resetFlagsAndState() {
        this.resetRequestCount();
        this.addStatusFlag(512);
        this.addStatusFlag(32);
        this.refreshState();
    }

    public AdLoaderChain getCurrentAdState() {
        return this.adNode;
    }

    public String getPlacementId() {
        return this.adSourceKey;
    }

    public void setSelectedLoader(AdLoader adLoader) {
        this.resetRequestCount();
        this.addStatusFlag(8);
        this.adLoader = adLoader;
        this.refreshState();
    }

    public boolean hasFlag64() {
        return hasFlag(64);
    }

    public void resetShowFlags() {
        this.resetRequestCount();
        this.addStatusFlag(256);
        this.addStatusFlag(32);
        this.refreshState();
    }

    public AdLoader selectBestLoader(boolean includeSecondaryFilter, boolean useTieBreaker) {
        String nameOrId = this.getDisplayNameOrId();
        String requestCountText = this.getRequestCountString();
        String loadCount = this.getLoadCount();
        String idx = this.getPositionIndexText();

        List<AdLoader> list = new ArrayList<AdLoader>();

        if (includeSecondaryFilter) {
            list.add(AdCachePools.getLogger().findLoader(requestCountText, useTieBreaker));
        }

        list.add(AdCachePools.getSystemClock().findLoader(loadCount, this.getPositionId(), this.getDisplayName(), useTieBreaker));
        list.add(AdCachePools.getBasicTracker().findLoader(nameOrId, useTieBreaker));

        // an extra pool takes part only when enabled for this position
        PositionConfigBean positionConfigBean = PositionConfigStore.getPositionConfig(this.positionId);
        if (AdStrategyHelper.getInstance().isExtraPoolEnabled(this.positionId, positionConfigBean)) {
            list.add(AdCachePools.getLogSink().findLoader(idx));
        }

        Collections.sort(list, new LoaderComparator());
        return list.get(0);
    }

    public boolean hasFlag2048() {
        return hasFlag(2048);
    }
}
