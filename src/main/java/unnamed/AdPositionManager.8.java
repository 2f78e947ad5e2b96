package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdPositionManager {


    private static final int FLAG_FILL_EMPTY = 16;
    private static final int BUFFER_SIZE = 64;
    private static final int FLAG_PENDING = 32;
    private static final int BUFFER_SIZE2 = 2048;
    private static final int FLAG_BIDDING = 2;
    private static final int CACHE_CAPACITY = 128;
    private static final int FLAG_ECPM_PROVIDER = 4;
    private static final int FLAG_DEFAULT = 1;
    private static final int FLAG_BIDDING2 = 512;
    private static final int FLAG_CACHED = 1024;
    private static final int FLAG_EXPIRE = 256;
    private static final int DEFAULT_PRIORITY = 8;
    @Deprecated
    public static final String LOG_TAG = StringDecoder.decode(
            new byte[]{},
            new byte[]{});

    public String requestId;
    private AdLoader adLoader;
    private AdLoaderChain adNode;

    public static long DEFAULT_TIMEOUT_MS = 5000L;

    private Context context;

    private String positionId;
    private AdPositionListener listener;
    private List<AdListener2> listeners = new CopyOnWriteArrayList<>();


    private boolean loading;
    private final AtomicBoolean isDestroyed = new AtomicBoolean();
    private final String appId;


    private int adPositionType;
    private String adPositionTypeName;
    private String cacheKey;


    private long lastLoadTime;



    private long loadStartTime;
    private final String adSourceKey;
    private long expireTime;

    public static final class ControllerHandle {
        private final AdPositionManager outer;

        public ControllerHandle(AdPositionManager outer) {
            this.outer = outer;
        }

        public boolean isReady() {
            return AdPositionManager.isLoadReady(outer);
        }

        public void startLoading() {
            AdPositionManager.getLoadMonitor(outer).loadAd();
        }

        public void stopLoading() {
            AdPositionManager.getLoadMonitor(outer).isShowingFillAd();
        }

        public void addListener(final RouteMatcher.MatchResult result) {
            AdPositionManager.getLoadMonitor(outer).addMatchResult(result);
        }

        public void updateEcpm(final double ecpm, final String sourceId, final String key) {
            final AdPositionConfig config = outer.getSlotState(key).getData();
            if (config != null) {
                config.setEcpm(ecpm);
                config.setOriginalEcpm(ecpm);
                config.setSourceId(sourceId);
                config.setSourceName(sourceId);
            }
        }
    }

    public static class AdLoadCallback implements AdLoadListener3 {

        private final String posId;
        private final AdPositionManager outer;

        public AdLoadCallback(AdPositionManager outer, String posId) {
            this.outer = outer;
            this.posId = posId;
        }

        @Override
        public void onConfigReceived(final PositionConfigBean bean) {
            if (outer == null || outer.isDestroyed2()) {
                return;
            }
            if (AdPositionManager.getConfigListener(outer) != null) {
                AdPositionManager.getConfigListener(outer).onConfigReceived(bean);
            }
            AdPositionManager.setVAdPosId(outer, bean.getVAdPosId());
            AdPositionManager.setAdPositionType(outer, bean.getAdPositionType());
            AdPositionManager.setAdPositionTypeName(outer, bean.getAdPositionTypeName());
            AdPositionManager.getLoadMonitor(outer).onConfigLoaded(bean, posId);
            if (!outer.hasFlag64() && !outer.isWaitingLoader()) {
                outer.requestId = outer.getDisplayNameOrId();
            } else {
                outer.requestId = String.valueOf(bean.getAdPositionType());
            }
            if (bean.isAutoStrategy() || bean.isBidStrategy()) {
                AdLogger.logInfo(EventReporter8.logTag, outer.getPositionLabel() + StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));
                AdConfigManager.getInstance().enableForced();
            }
            if (outer.isLoading()) {
                if (!TextUtils.isEmpty(AdPositionManager.getDisplayName(outer))) {
                    if (AdRequestManager.getInstance().registerRequest(AdPositionManager.getDisplayName(outer), outer)) {
                        AdLogger.logLongVerbose(AdPositionManager.getTag(outer), StringDecoder.decode(
                                new byte[]{},
                                new byte[]{}) + AdPositionManager.getPositionId(outer) + StringDecoder.decode(
                                new byte[]{},
                                new byte[]{}) + AdPositionManager.getDisplayName(outer) + StringDecoder.decode(
                                new byte[]{},
                                new byte[]{}));
                        return;
                    }
                    AdLogger.logLongVerbose(AdPositionManager.getTag(outer), StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}) + AdPositionManager.getPositionId(outer) + StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}) + AdPositionManager.getDisplayName(outer) + StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}));
                }
                AdLoader loader;
                if ((loader = AdPositionManager.createLoader(outer, bean)) != null) {
                    AdPositionManager.delegateApplyAd(outer, bean, loader, posId);
                    return;
                }
            }

            if (outer.isRetryScheduled()) {
                if (AdPositionManager.getAdLoader(outer) != null) {
                    AdPositionManager.bindLoaderToConfig(outer, bean, AdPositionManager.getAdLoader(outer));
                    AdLogger.logLongVerbose(AdPositionManager.getTag(outer), AdPositionManager.getPositionId(outer)
                            + " " + AdPositionManager.getDisplayName(outer) + StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}));
                    return;
                }
            }
            if (outer.isRestarting()) {
                final AdCache tracker = LoaderCache.getBasicTracker();
                if (tracker.getCached(outer.requestId) != null) {
                    AdLogger.logDebug(AdPositionManager.getTag(outer), AdPositionManager.getPositionId(outer)
                            + " " + AdPositionManager.getDisplayName(outer) + StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}));
                    AdPositionManager.getLoadMonitor(outer).onCacheHit(bean);
                    if (AdPositionManager.getAdListener(outer) != null) {
                        AdPositionManager.getAdListener(outer).onAdLoaded();
                    }
                    return;
                }
            }

            AdPositionManager.getLoadMonitor(outer).onLoadRequested(bean);

            final int adPositionType = bean.getAdPositionType();
            final AdConfigManager instance = AdConfigManager.getInstance();
            final AdSlotConfig adBiddingFloor = instance.getPositionConfig(adPositionType);
            final int bidFloor = adBiddingFloor.bidFloor;
            final AdSlotConfig2 slot = outer.getSlotState(posId);
            final long timestamp = slot.getTimestamp();

            if (bean.isEmpty() && !TextUtils.isEmpty(bean.getStgId())) {

                final AdPositionConfig emptyConfig = AdPositionConfig.adPosUuid(bean);
                emptyConfig.setOwnerHash(outer.hashCode());
                EventReporter8.applyPositionLimits(emptyConfig, bean);
                emptyConfig.setPosId(posId);
                emptyConfig.setPositionId(AdPositionManager.getPositionId(outer));
                emptyConfig.setStartTime(SystemClock.uptimeMillis());
                if (outer.isEcpmRequired()) {
                    emptyConfig.setLoadMode(StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}));
                } else if (outer.hasFlag64()) {
                    emptyConfig.setLoadMode(StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}));
                } else if (outer.isWaitingLoader()) {
                    emptyConfig.setLoadMode(StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}));
                } else if (outer.isNotifyPending()) {
                    emptyConfig.setLoadMode(StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}));
                } else if (outer.hasFlag512()) {
                    emptyConfig.setLoadMode(StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}));
                } else if (outer.hasFlag2048()) {
                    emptyConfig.setLoadMode(StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}));
                } else {
                    emptyConfig.setLoadMode(bean.isConfigFromCache() ? StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}) : StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}));
                }
                emptyConfig.setConfigFromCache(bean.isConfigFromCache());
                if (outer.hasFlag64()) {
                    emptyConfig.setRequestTime(AdPositionManager.getLoadStartTime(outer));
                } else {
                    emptyConfig.setRequestTime(SystemClock.uptimeMillis());
                }
                emptyConfig.setResultCode(0);
                emptyConfig.setBidFloor(bidFloor);
                emptyConfig.setFlagBits(outer.getFlagBitsString());
                if (AdPositionManager.getRewardInfo(outer) != null) {
                    emptyConfig.setExtra(AdPositionManager.getRewardInfo(outer).getExtra());
                }
                EventReporter8.reportSkip(emptyConfig);
                AdLogger.logLongVerbose(AdPositionManager.getTag(outer), AdPositionManager.getPositionId(outer)
                        + " " + AdPositionManager.getDisplayName(outer) + StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));
                HandlerUtil.postToMainThread(() -> failWithBean(bean));
                return;
            }

            final long uptimeMillis = SystemClock.uptimeMillis();
            slot.setLoadStartTime(uptimeMillis);
            final AdPositionConfig loadConfig = AdPositionConfig.adPosUuid(bean);
            loadConfig.setPosId(posId);
            loadConfig.setPositionId(AdPositionManager.getPositionId(outer));
            loadConfig.setFillTargetNum(bean.getFillAdTargetNum());
            loadConfig.setStartTime(uptimeMillis);
            if (outer.isEcpmRequired()) {
                loadConfig.setLoadMode(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));
            } else if (outer.hasFlag64()) {
                loadConfig.setLoadMode(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));
            } else if (outer.isWaitingLoader()) {
                loadConfig.setLoadMode(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));
            } else if (outer.isNotifyPending()) {
                loadConfig.setLoadMode(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));
            } else if (outer.hasFlag512()) {
                loadConfig.setLoadMode(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));
            } else if (outer.hasFlag2048()) {
                loadConfig.setLoadMode(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));
            } else {
                loadConfig.setLoadMode(bean.isConfigFromCache() ? StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}) : StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));
            }

            loadConfig.setBidFloor(bidFloor);
            loadConfig.setConfigFromCache(bean.isConfigFromCache());
            loadConfig.setUseLocalStgReason(bean.getUseLocalStgReason());
            loadConfig.setFlagBits(outer.getFlagBitsString());
            if (AdPositionManager.getRewardInfo(outer) != null) {
                loadConfig.setExtra(AdPositionManager.getRewardInfo(outer).getExtra());
            }
            loadConfig.setBidPrice(outer.getBidPrice());
            EventReporter8.applyPositionLimits(loadConfig, bean);
            slot.setData(loadConfig);
            final AdPositionConfig reportConfig = AdPositionConfig.adPosUuid(bean);
            EventReporter8.applyPositionLimits(reportConfig, bean);
            reportConfig.setPosId(posId);
            reportConfig.setOwnerHash(outer.hashCode());
            reportConfig.setPositionId(AdPositionManager.getPositionId(outer));
            reportConfig.setStartTime(timestamp);
            if (outer.isEcpmRequired()) {
                reportConfig.setLoadMode(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));
            } else if (outer.hasFlag64()) {
                reportConfig.setLoadMode(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));
            } else if (outer.isWaitingLoader()) {
                reportConfig.setLoadMode(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));
            } else if (outer.isNotifyPending()) {
                reportConfig.setLoadMode(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));
            } else if (outer.hasFlag512()) {
                reportConfig.setLoadMode(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));
            } else if (outer.hasFlag2048()) {
                reportConfig.setLoadMode(StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));
            } else {
                reportConfig.setLoadMode(bean.isConfigFromCache() ? StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}) : StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));
            }
            reportConfig.setConfigFromCache(bean.isConfigFromCache());
            reportConfig.setUseLocalStgReason(bean.getUseLocalStgReason());
            if (outer.hasFlag64()) {
                reportConfig.setRequestTime(AdPositionManager.getLoadStartTime(outer));
            } else {
                reportConfig.setRequestTime(SystemClock.uptimeMillis());
            }
            reportConfig.setResultCode(0);
            reportConfig.setBidFloor(bidFloor);
            reportConfig.setFlagBits(outer.getFlagBitsString());
            if (AdPositionManager.getRewardInfo(outer) != null) {
                reportConfig.setExtra(AdPositionManager.getRewardInfo(outer).getExtra());
            }
            EventReporter8.reportSkip(reportConfig);
            outer.appendLog(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}) + AdPositionManager.getSlotKey(outer));
            outer.appendLog(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}) + AdPositionManager.getPositionId(outer));
            outer.appendLog(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}) + bean.getCpAdPosId());
            outer.appendLog(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}) + bean.getVAdPosId());
            outer.appendLog(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}) + bean.getAdPosName());
            outer.appendLog(StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}) + bean.getStgId());

            AdLogger.logDebug(AdPositionManager.getTag(outer), StringDecoder.decode(
                    new byte[]{},
                    new byte[]{})
                    + AdPositionManager.getSlotKey(outer) + StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}) + AdPositionManager.getPositionId(outer) + StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}));
            AdLogger.logDebug(AdPositionManager.getTag(outer), StringDecoder.decode(
                    new byte[]{},
                    new byte[]{})
                    + AdPositionManager.getSlotKey(outer) + StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}) + AdPositionManager.getPositionId(outer) + StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}) + bean.getVAdPosId());
            AdPositionManager.loadPosition(outer, posId, bean);
            if (AdPositionManager.getAdNode(outer) == null) {
                AdLogger.logError(AdPositionManager.getTag(outer), StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}) + AdPositionManager.getSlotKey(outer) + StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}) + AdPositionManager.getPositionId(outer) + StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}));
                HandlerUtil.postToMainThread(() -> failNotLoaded());
                return;
            }
            AdPositionManager.dispatchFailure(outer, posId);
            AdLogger.logDebug(AdPositionManager.getTag(outer), StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}) + AdPositionManager.getPositionId(outer));
            AdPositionManager.setLoading(outer, false);
            AdPositionManager.getAdNode(outer).onRelease();
            final int chainLength = outer.getLoaderChainLength();
            AdPositionManager.getMainHandler(outer).removeCallbacksAndMessages(null);
            AdPositionManager.getMainHandler(outer).postDelayed(() -> AdPositionManager.startLoad(outer),
                    AdPositionManager.getAdNode(outer).getTimeout() * chainLength);
        }
    }
}
