package unnamed;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * Global ad configuration (mapped from GlobalConfigBeanPb.Resp by AdConfigMapper, kept as JSON by AdConfigCache).
 * Some readers know a value under a second name (the first commit's files name it both ways); each such alias is a
 * field of its own that a getter fills from the main field when the config is written to JSON, so a config read
 * back from the cache answers under both names.
 */
public class AdConfig2 {
    /** JSON list of AdSourceIDConfig (the ad networks' app ids and keys). */
    public String appSourceConfig;
    public String userMustang;
    public String projectId;
    /** Bid price ratio applied to bidding prices (decimal text). */
    public String wiPrice;
    /** Lowest price a bidding ad may bid (decimal text). */
    public String faPrice;
    /** Upload sampling rate in percent (null: 100). */
    public Integer uploadRate;
    /** Positions that are always uploaded, whatever the sampling. */
    public List<String> uploadMissPositionList;
    /** Positions that are closed: no ad is loaded for them. */
    public List<String> closePositionList;
    public List<String> filterEventList;
    public int bidCacheTime;
    /** Per position type: cache expiry and load timeout. */
    public List<AdSlotConfig> positionAdTypes;
    /** Per position type: platform limits. */
    public List<ImpressionLimit> groups;
    public AdReqFreqConfig adReqFreqConfig;
    public List<PoolConfig> basePoolConfigs;
    /** High-eCPM ad pools. */
    public List<PoolConfig> poolConfigs;
    public String ip;
    /** Kuaishou media id, sent with Kuaishou bidding requests. */
    public String ksMediaId;
    public RiskShowConfig riskShowConfig;
    public int waterfallDropNum;
    /** Parallel loads per network. */
    public SettingsEntry settings;
    public int bidCacheLimit;
    public String traceId;
    public int retryCount;
    public int rewardFlag = 1;
    public List<String> adList;
    /** Minutes a cached ad stays valid (0: the loader's own expiry). */
    public int expireMinutes;

    @JSONField(name = "expireMinutes")
    public int getExpireMinutes() {
        if (expireMinutes == 0 && adReqFreqConfig != null) {
            return adReqFreqConfig.cacheExpireMinutes;
        }
        return expireMinutes;
    }

    /** Alias of closePositionList. */
    public List<String> blockedPositions;

    @JSONField(name = "blockedPositions")
    public List<String> getBlockedPositions() {
        return blockedPositions != null ? blockedPositions : closePositionList;
    }

    /** Settings of one position type. */
    public static class AdSlotConfig {
        /** Default cache expiry of a loaded ad, minutes. */
        public static final int DEFAULT_EXPIRE_TIME = 30;
        /** Default load timeout of one level, milliseconds. */
        public static final int DEFAULT_OVER_TIME = 5000;

        public int adType;
        public int expireTime = DEFAULT_EXPIRE_TIME;
        public int overTime = DEFAULT_OVER_TIME;
        /** Number of loaders started together in one level of the waterfall. */
        public int level = 1;
        /** Alias of overTime. */
        public int timeoutMillis = DEFAULT_OVER_TIME;
        /** Lowest bidding eCPM accepted for the position type (0: no floor). */
        public int bidFloor;

        public static AdSlotConfig create() {
            return new AdSlotConfig();
        }

        public static AdSlotConfig getDefault() {
            return new AdSlotConfig();
        }

        @JSONField(name = "timeoutMillis")
        public int getTimeoutMillis() {
            return overTime;
        }
    }

    /** Impression limits of one position type, per platform. */
    public static class ImpressionLimit {
        public String adType;
        public List<PlatformLimit> items;
    }

    /** Minimum interval between two loads of one platform, in seconds. */
    public static class PlatformLimit {
        public String platform;
        public Integer limit;
        /** Whether the limit also applies to bidding loads. */
        public boolean limitedBidding;
        /** Alias: the limit is skipped for loads started asynchronously (bidding) unless limitedBidding. */
        public boolean skipCheck;

        @JSONField(name = "skipCheck")
        public boolean isSkipCheck() {
            return !limitedBidding;
        }
    }

    public static class HighPriceRecycleField {
        public double ecpm;
        public int positionType;
    }

    public static class RiskShowConfig {
        /** Bid floor under which risky platforms are filtered. */
        public double threshold;
    }

    /** Parallel load counts per network; primary..alt are the same numbers by priority slot. */
    public static class SettingsEntry {
        public int csjParallelNum;
        public int gdtParallelNum;
        public int baiduParallelNum;
        public int ksParallelNum;
        public int elsePlatformParallelNum;
        public int primary;
        public int secondary;
        public int tertiary;
        public int quaternary;
        public int alt;

        @JSONField(name = "primary")
        public int getPrimary() {
            return primary != 0 ? primary : csjParallelNum;
        }

        @JSONField(name = "secondary")
        public int getSecondary() {
            return secondary != 0 ? secondary : gdtParallelNum;
        }

        @JSONField(name = "tertiary")
        public int getTertiary() {
            return tertiary != 0 ? tertiary : baiduParallelNum;
        }

        @JSONField(name = "quaternary")
        public int getQuaternary() {
            return quaternary != 0 ? quaternary : ksParallelNum;
        }

        @JSONField(name = "alt")
        public int getAlt() {
            return alt != 0 ? alt : elsePlatformParallelNum;
        }
    }

    /** An ad pool: its position type and the positions it doesn't serve. */
    public static class PoolConfig {
        public int adType;
        public String poolId;
        public List<String> positionIdList;
        /** Alias of adType. */
        public int adPositionType;
        /** Alias of adType. */
        public int positionType;
        /** Alias of positionIdList. */
        public List<String> untreatedSourceList;
        /** Alias of positionIdList. */
        public List<String> names;

        @JSONField(name = "adPositionType")
        public int getAdPositionType() {
            return adPositionType != 0 ? adPositionType : adType;
        }

        @JSONField(name = "positionType")
        public int getPositionType() {
            return positionType != 0 ? positionType : adType;
        }

        @JSONField(name = "untreatedSourceList")
        public List<String> getUntreatedSourceList() {
            return untreatedSourceList != null ? untreatedSourceList
                    : (positionIdList != null ? positionIdList : new ArrayList<String>());
        }

        @JSONField(name = "names")
        public List<String> getNames() {
            return names != null ? names : positionIdList;
        }
    }

    /** A price floor for one position. */
    public static class PriceFloor {
        public int positionId;
        public double minPrice;
    }

    /** Request frequency, sharing, cache and bidding switches. */
    public static class AdReqFreqConfig {
        public int fillSkipRate;
        public List<String> fillAudienceList;
        public int freqTime;
        public int freqAdIdCeil;
        public double shareEcpm;
        public int shareStatus;
        public int mergeStatus;
        public int firstUnshowRecycleStatus;
        public List<HighPriceRecycleField> highPriceUnShowRecycleFields;
        public int highPriceCacheTime;
        public int highPriceBackendNotify;
        public int highPriceUnshowRecycleStatus;
        public int bidCacheStatus;
        public List<String> unusedSharePoolPositionList;
        public int clientBid;
        /** 1: the ad cache monitor runs. */
        public int cacheMode;
        public boolean bidSwitchOn;
        public Double bidRate;
        public boolean overrideEnabled;
        /** Positions that may use a shared cached ad (empty: all). */
        public List<String> allowedPositions;
        public boolean bidEnabled;
        public boolean biddingEnabled;
        public String statsKey;
        public String statsValue;
        public String statsInterval;
        public boolean statsEnabled;
        public int cacheExpireMinutes;
        public List<PriceFloor> priceFloors;
    }
}
