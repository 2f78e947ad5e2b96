/*
 * Converts protobuf config responses into the SDK's in-memory config objects: convertGlobalConfig
 * turns a global response into an AdConfig2, and convertAdConfig turns one position's response
 * into a PositionConfigBean. Each public method builds a fresh target and fills it field by field.
 * Nested lists and messages go to private helpers, which return null for null input and otherwise
 * a new list or object. The class has no fields, so no state carries between calls and the two
 * converters can be called in any order.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.data.pb.AdConfigProto;
import com.talratra.guang.adcore.ad.data.pb.GlobalConfigBeanPb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdConfigMapper {

    /**
     * 全局配置
     */
    public static AdConfig2 convertGlobalConfig(GlobalConfigBeanPb.Resp bean) {
        // A null response gives null rather than an empty AdConfig2, so callers must check before
        // reading fields.
        if (bean == null) {
            return null;
        }
        AdConfig2 adConfig = new AdConfig2();


        adConfig.appSourceConfig = bean.getAppSourceConfig();
        adConfig.userMustang = bean.getUserMustang();
        adConfig.projectId = bean.getProjectId();
        // Both prices are stored in their String.valueOf form, so the target holds text rather
        // than the number the response carries.
        adConfig.wiPrice = String.valueOf(bean.getWiPrice());
        adConfig.faPrice = String.valueOf(bean.getFaPrice());
        adConfig.uploadRate = bean.getUploadRate();

        adConfig.uploadMissPositionList = bean.getUploadMissPositionList();

        adConfig.closePositionList = bean.getClosePositionListList();

        adConfig.filterEventList = bean.getFilterEventListList();

        adConfig.bidCacheTime = bean.getBidCacheTime();

        // Nested parts go through the helpers below, each of which maps null to null, so a missing
        // part leaves the matching field null.
        adConfig.positionAdTypes = convertPositionAdTypes(bean.getPositionAdTypeConfigsList());
        adConfig.groups = convertImpressionLimits(bean.getImpressionLimitsList());
        adConfig.adReqFreqConfig = convertAdReqFreqConfig(bean.getAdReqFreqConfigDto());
        // Base and high pool lists share one converter and land in basePoolConfigs and poolConfigs
        // respectively.
        adConfig.basePoolConfigs = convertPoolConfigs(bean.getBasePoolConfigListList());
        adConfig.poolConfigs = convertPoolConfigs(bean.getHighPoolConfigListList());
        adConfig.ip = bean.getIp();
        adConfig.ksMediaId = bean.getKsMediaId();

        adConfig.riskShowConfig = convertRiskShow(bean.getRiskShowEcpm());
        adConfig.waterfallDropNum = bean.getWaterfallDropNum();
        adConfig.settings = convertWaterfallParallel(bean.getWaterfallParallelNum());

        adConfig.bidCacheLimit = bean.getBidCacheLimit();

        adConfig.waterfallDropNum = bean.getWaterfallDropNum();
        adConfig.settings = convertWaterfallParallel(bean.getWaterfallParallelNum());

        // In debug builds the finished config is serialized with fastjson and logged under a
        // decoded tag inside a task handed to TaskExecutor.execute. The lambda captures adConfig
        // itself, so it logs the object as it is when the task runs.
        if (AdSdk.isDebug()) {
            TaskExecutor.execute(() -> {
                AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        StringDecoder.decode(new byte[]{}, new byte[]{}) + JSON.toJSONString(adConfig));
            });
        }

        return adConfig;
    }

    /**
     * Builds one AdSlotConfig per entry, in input order, starting from AdSlotConfig.create(). The
     * ad type arrives as a string and must parse as an int: "3" becomes 3, while "" or "banner"
     * makes parseInt throw, and the NumberFormatException is rethrown as a RuntimeException that
     * aborts the whole global conversion.
     */
    private static List<AdConfig2.AdSlotConfig> convertPositionAdTypes(List<GlobalConfigBeanPb.PositionAdTypeConfig> bean) {
        if (bean == null) {
            return null;
        }
        List<AdConfig2.AdSlotConfig> list = new ArrayList<>();
        AdConfig2.AdSlotConfig adSlotConfig = null;
        for (GlobalConfigBeanPb.PositionAdTypeConfig item : bean) {
            adSlotConfig = AdConfig2.AdSlotConfig.create();
            int type = 0;
            try {
                type = Integer.parseInt(item.getAdType());
                adSlotConfig.adType = type;
            } catch (NumberFormatException e) {
                throw new RuntimeException(e);
            }
            // Expire and over times replace create()'s values only when positive; 0 or a negative
            // number keeps whatever create() set.
            if (item.getExpireTime() > 0) {
                adSlotConfig.expireTime = item.getExpireTime();
            }
            if (item.getOverTime() > 0) {
                adSlotConfig.overTime = item.getOverTime();
            }
            list.add(adSlotConfig);
        }
        return list;
    }

    /**
     * Called by convertImpressionLimits for each impression limit's platform list; the response's
     * limitedPlatform and limitedTime become platform and limit.
     */
    private static List<AdConfig2.PlatformLimit> convertPlatformLimits(List<GlobalConfigBeanPb.PlatformLimitVO> bean) {
        if (bean == null) {
            return null;
        }
        List<AdConfig2.PlatformLimit> list = new ArrayList<>();
        for (GlobalConfigBeanPb.PlatformLimitVO item : bean) {
            AdConfig2.PlatformLimit platformLimit = new AdConfig2.PlatformLimit();
            platformLimit.limitedBidding = item.getLimitedBidding();
            platformLimit.platform = item.getLimitedPlatform();
            platformLimit.limit = item.getLimitedTime();
            list.add(platformLimit);
        }
        return list;
    }

    /**
     * Each ImpressionLimit takes its adType from the response's position type and its items from
     * convertPlatformLimits, so a two-level response becomes a two-level list.
     */
    private static List<AdConfig2.ImpressionLimit> convertImpressionLimits(List<GlobalConfigBeanPb.ImpressionLimitVO> bean) {
        if (bean == null) {
            return null;
        }
        List<AdConfig2.ImpressionLimit> list = new ArrayList<>();
        for (GlobalConfigBeanPb.ImpressionLimitVO item : bean) {
            AdConfig2.ImpressionLimit impressionLimit = new AdConfig2.ImpressionLimit();
            impressionLimit.adType = item.getAdPositionType();
            impressionLimit.items = convertPlatformLimits(item.getPlatformLimitsList());
            list.add(impressionLimit);
        }
        return list;
    }


    /**
     * Maps one rule into a PositionConfigItem. Strings are set only when non-empty and adStyle
     * only when non-zero, so those values leave the item's own defaults in place; the remaining
     * fields are always copied. Several names change on the way: outSort becomes priorityS, inSort
     * becomes weightL and ecpm becomes thirdEcpm.
     */
    private static PositionConfigBean.PositionConfigItem convertAdRule(AdConfigProto.AdConfigResp.AdRuleConfig item) {
        if (item == null) return null;
        PositionConfigBean.PositionConfigItem model = new PositionConfigBean.PositionConfigItem();
        if (!TextUtils.isEmpty(item.getAdId())) {
            model.setAdId(item.getAdId());
        }
        if (!TextUtils.isEmpty(item.getAdName())) {
            model.setAdName(item.getAdName());
        }
        if (!TextUtils.isEmpty(item.getAdPlatform())) {
            model.setAdPlatform(item.getAdPlatform());
        }
        if (item.getAdStyle() != 0) {
            model.setAdStyle(item.getAdStyle());
        }
        model.setAdType(item.getAdType());
        if (!TextUtils.isEmpty(item.getAdTypeName())) {
            model.setAdTypeName(item.getAdTypeName());
        }
        model.setOpenShare(item.getOpenShare());
        model.setPriorityS(item.getOutSort());
        model.setProperty(item.getProperty());
        model.setRevealEcpm(item.getRevealEcpm());
        model.setShakeStatus(item.getShakeStatus());
        model.setThirdEcpm(item.getEcpm());
        model.setUseIcon(item.getUseIcon());
        model.setWeightL(item.getInSort());
        return model;
    }

    /**
     * Copies ecpm and position type for each recycle field; used by convertAdReqFreqConfig.
     */
    private static List<AdConfig2.HighPriceRecycleField> convertHighPriceRecycleFields(List<GlobalConfigBeanPb.HighPriceUnShowRecycleField> gen) {
        if (gen == null) {
            return null;
        }
        List<AdConfig2.HighPriceRecycleField> gen2 = new ArrayList<>();
        for (GlobalConfigBeanPb.HighPriceUnShowRecycleField item : gen) {
            AdConfig2.HighPriceRecycleField field = new AdConfig2.HighPriceRecycleField();
            field.ecpm = item.getEcpm();
            field.positionType = item.getPositionType();
            gen2.add(field);
        }
        return gen2;
    }

    /**
     * Converts one position's response. The configs and bid configs lists are converted only when
     * non-empty, so an empty list leaves the bean's list unset rather than empty.
     */
    public static PositionConfigBean convertAdConfig(AdConfigProto.AdConfigResp response) {
        if (response == null) {
            return null;
        }
        PositionConfigBean model = new PositionConfigBean();
        if (response.getConfigsList() != null && response.getConfigsList().size() > 0) {
            ArrayList<PositionConfigBean.PositionConfigItem> list = new ArrayList<>();
            List<AdConfigProto.AdConfigResp.AdRuleConfig> items = response.getConfigsList();
            for (AdConfigProto.AdConfigResp.AdRuleConfig item : items) {
                list.add(convertAdRule(item));
            }
            model.setAdConfig(list);
        }
        model.setAdPositionType(response.getAdPositionType());
        if (!TextUtils.isEmpty(response.getAdPositionTypeName())) {
            model.setAdPositionTypeName(response.getAdPositionTypeName());
        }
        if (!TextUtils.isEmpty(response.getAdPosName())) {
            model.setAdPosName(response.getAdPosName());
        }
        // The crowd id is written twice, here as audienceId and further down as crowdId.
        if (!TextUtils.isEmpty(response.getCrowdId())) {
            model.setAudienceId(response.getCrowdId());
        }
        if (response.getBidConfigsList() != null && response.getBidConfigsList().size() > 0) {
            ArrayList<PositionConfigBean.PositionConfigItem> list = new ArrayList<>();
            List<AdConfigProto.AdConfigResp.AdRuleConfig> items = response.getBidConfigsList();
            for (AdConfigProto.AdConfigResp.AdRuleConfig item : items) {
                list.add(convertAdRule(item));
            }
            model.setBidConfigs(list);
        }
        // cacheAfterShow feeds cacheEmptyAutoPush and priceRatioStatus feeds
        // cacheNotEmptyAutoBidding; the names differ between the two sides.
        model.setCacheEmptyAutoPush(response.getCacheAfterShow());
        model.setCacheNotEmptyAutoBidding(response.getPriceRatioStatus());
        if (!TextUtils.isEmpty(response.getCpAdPosId())) {
            model.setCpAdPosId(response.getCpAdPosId());
        }
        if (!TextUtils.isEmpty(response.getCrowdId())) {
            model.setCrowdId(response.getCrowdId());
        }
        model.setEnableCache(response.getSupportCacheStatus());
        model.setEnableCacheHighEcpmAdPool(response.getHighStatus());
        model.setIntervalTime((int) response.getIntervalTime());
        // The limit lists are copied into new ArrayLists, so later changes to the bean's lists do
        // not touch the response's lists.
        if (response.getLimitAdIdList() != null && response.getLimitAdIdList().size() > 0) {
            model.setLimitAdId(new ArrayList<>(response.getLimitAdIdList()));
        }
        if (response.getLimitPlatformList() != null && response.getLimitPlatformList().size() > 0) {
            model.setLimitPlatform(new ArrayList<>(response.getLimitPlatformList()));
        }
        if (!TextUtils.isEmpty(response.getLimitStg())) {
            model.setLimitStg(response.getLimitStg());
        }
        // A module id of 0 counts as absent and leaves the bean's module id unset; other values
        // are stored as decimal text, e.g. 12 becomes "12".
        if (response.getModuleId() != 0) {
            model.setModuleId(String.valueOf(response.getModuleId()));
        }
        if (!TextUtils.isEmpty(response.getModuleName())) {
            model.setModuleName(response.getModuleName());
        }
        model.setMuted(response.getMuted());
        if (!TextUtils.isEmpty(response.getStgId())) {
            model.setStgId(response.getStgId());
        }
        if (!TextUtils.isEmpty(response.getStgName())) {
            model.setStgName(response.getStgName());
        }
        model.setUsePreStg(response.getUsePreStg());
        if (!TextUtils.isEmpty(response.getVrAdPosId())) {
            model.setVAdPosId(response.getVrAdPosId());
        }
        if (!TextUtils.isEmpty(response.getVrAdPosName())) {
            model.setVadPosName(response.getVrAdPosName());
        }
        model.setAlgStrategy(response.getAlgStrategy());
        // The predict map is copied into a new HashMap only when it has entries.
        if (response.getPredictEcpmMapMap() != null && response.getPredictEcpmMapCount() > 0) {
            model.setPredictEcpmMap(new HashMap<>(response.getPredictEcpmMapMap()));
        }
        model.setPredictId(response.getPredictId());
        // The fill target is clamped to at least 1: 0 or -2 becomes 1, while 3 stays 3.
        model.setFillAdTargetNum(Math.max(1, response.getFillAdTargetNum()));
        model.setBidEcpmLimit(response.getBidShowTargetEcpm());

        model.setAutoStrategyType(response.getStrategyAudienceType());
        model.setAutoStrategyId(response.getAutoStrategyId());
        model.setIp(response.getIp());
        model.setBidStrategyType(response.getRealTimeBidType());

        return model;
    }

    private static AdConfig2.RiskShowConfig convertRiskShow(GlobalConfigBeanPb.RiskShowVo bean) {
        if (bean == null) {
            return null;
        }
        AdConfig2.RiskShowConfig riskShowConfig = new AdConfig2.RiskShowConfig();
        riskShowConfig.threshold = bean.getRiskEcpm();
        return riskShowConfig;
    }

    private static AdConfig2.SettingsEntry convertWaterfallParallel(GlobalConfigBeanPb.WaterfallParallel bean) {
        if (bean == null) {
            return null;
        }
        AdConfig2.SettingsEntry entry = new AdConfig2.SettingsEntry();
        entry.csjParallelNum = bean.getCsjParallelNum();
        entry.gdtParallelNum = bean.getGdtParallelNum();
        entry.baiduParallelNum = bean.getBaiduParallelNum();
        entry.ksParallelNum = bean.getKsParallelNum();
        entry.elsePlatformParallelNum = bean.getElsePlatformParallelNum();
        return entry;
    }

    /**
     * Used for both the base and the high pool lists; each entry keeps its ad type, pool id and
     * position id list.
     */
    private static List<AdConfig2.PoolConfig> convertPoolConfigs(List<GlobalConfigBeanPb.PoolConfig> bean) {
        if (bean == null) {
            return null;
        }
        List<AdConfig2.PoolConfig> list = new ArrayList<>();
        for (GlobalConfigBeanPb.PoolConfig item : bean) {
            AdConfig2.PoolConfig poolConfig = new AdConfig2.PoolConfig();
            poolConfig.adType = item.getAdType();
            poolConfig.poolId = item.getPoolId();
            poolConfig.positionIdList = item.getPositionIdList();
            list.add(poolConfig);
        }
        return list;
    }

    /**
     * Most fields copy straight across; the fill audience list is copied into a new ArrayList and
     * the high-price recycle fields go through convertHighPriceRecycleFields.
     */
    private static AdConfig2.AdReqFreqConfig convertAdReqFreqConfig(GlobalConfigBeanPb.AdReqFreqConfigDto bean) {
        if (bean == null) {
            return null;
        }
        AdConfig2.AdReqFreqConfig adReqFreqConfig = new AdConfig2.AdReqFreqConfig();
        adReqFreqConfig.fillSkipRate = bean.getFillSkipRate();
        adReqFreqConfig.fillAudienceList = new ArrayList<>(bean.getFillAudienceList());
        adReqFreqConfig.freqTime = bean.getFreqTime();
        adReqFreqConfig.freqAdIdCeil = bean.getFreqAdIdCeil();
        adReqFreqConfig.shareEcpm = bean.getShareEcpm();
        adReqFreqConfig.shareStatus = bean.getShareStatus();
        adReqFreqConfig.mergeStatus = bean.getMergeStatus();
        adReqFreqConfig.firstUnshowRecycleStatus = bean.getFirstUnshowRecycleStatus();
        adReqFreqConfig.highPriceUnShowRecycleFields = convertHighPriceRecycleFields(bean.getHighPriceUnShowRecycleFieldsList());
        adReqFreqConfig.highPriceCacheTime = bean.getHighPriceCacheTime();
        adReqFreqConfig.highPriceBackendNotify = bean.getHighPriceBackendNotify();
        adReqFreqConfig.highPriceUnshowRecycleStatus = bean.getHighPriceUnshowRecycleStatus();
        adReqFreqConfig.bidCacheStatus = bean.getBidCacheStatus();
        // The unused share-pool list is set only when non-empty; otherwise the field keeps the
        // AdReqFreqConfig default.
        if (bean.getUnusedSharePoolPositionListCount() > 0) {
            adReqFreqConfig.unusedSharePoolPositionList = new ArrayList<>(bean.getUnusedSharePoolPositionListList());
        }
        adReqFreqConfig.clientBid = bean.getClientBid();
        return adReqFreqConfig;
    }
}
