/*
 * Holds the settings and per-request measurements for one ad position. Identifiers, names and
 * limits are copied from a PositionConfigBean by fromBean, while ecpm, bid, prediction and
 * strategy values and the start, request, load, stage and finish timestamps are set later through
 * setters. Cost getters turn pairs of timestamps into non-negative durations and return 0 while
 * the earlier timestamp is unset, so the earlier one must be recorded first. Four getters measure
 * from loadTime to SystemClock.uptimeMillis(), so loadTime has to come from that clock. Bid
 * enablement is read from AdConfigManager.isBidSwitchOn() at construction and again on each
 * isBidEnabled call.
 */
package unnamed;

import android.os.SystemClock;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Adds a large set of mutable fields to BaseAdPosition. equals and hashCode start from the
 * superclass result, so state held in BaseAdPosition takes part in both. No constructor is
 * declared, so instances come from the implicit no-argument constructor, which runs the field
 * initializers below, or from fromBean. The setters do no synchronisation of their own.
 */
public class AdPositionConfig extends BaseAdPosition {
    /**
     * Public integer constants for callers. Several pairs share a value: KIND_THREE and
     * KIND_THREE_B are both 3, LEVEL_TWO and LEVEL_TWO_B are both 2, and DEFAULT_ZERO and
     * DEFAULT_ZERO_B are both 0. A comparison against either name of a pair therefore behaves the
     * same.
     */
    public static final int TYPE_TWO = 2;
    public static final int TYPE_ONE = 1;
    public static final int FLAG_ONE = 1;
    public static final int LEVEL_FOUR = 4;
    public static final int LEVEL_THREE = 3;
    public static final int MODE_FOUR = 4;
    public static final int MODE_THREE = 3;
    public static final int KIND_THREE = 3;
    public static final int DEFAULT_ZERO = 0;
    public static final int KIND_ONE = 1;
    public static final int KIND_FOUR = 4;
    public static final int KIND_THREE_B = 3;
    public static final int DEFAULT_ZERO_B= 0;
    public static final int LEVEL_TWO = 2;
    public static final int NONE_VALUE = -1;
    public static final int STATE_ZERO = 0;
    public static final int LEVEL_TWO_B = 2;
    public static final int LEVEL_FOUR_B = 4;
    public static final int FLAG_ONE_B = 1;
    public static final int ELAPSED_WITH_LIMIT = 2;
    public static final int STATE_TWO = 2;
    public static final int ELAPSED_MS = 1;

    /**
     * Each key string is computed once by StringDecoder.decode on a pair of byte arrays, when the
     * class is initialised. Because they are static final, an exception thrown by decode here
     * surfaces as a class initialisation error on the first use of AdPositionConfig, not at the
     * point where a key is read.
     */
    public static final String KEY_CP_AD_POS_ID = StringDecoder.decode(
            new byte[]{},
            new byte[]{});
    public static final String KEY_SEPARATOR = StringDecoder.decode(
            new byte[]{},
            new byte[]{});
    public static final String KEY_AD_POS_NAME = StringDecoder.decode(
            new byte[]{},
            new byte[]{});
    public static final String KEY_AD_POSITION_TYPE = StringDecoder.decode(
            new byte[]{},
            new byte[]{});
    public static final String KEY_AD_POSITION_TYPE_NAME = StringDecoder.decode(
            new byte[]{},
            new byte[]{});
    public static final String KEY_SEPARATOR_B = StringDecoder.decode(
            new byte[]{},
            new byte[]{});
    public static final String KEY_SEPARATOR_C = StringDecoder.decode(
            new byte[]{},
            new byte[]{});
    public static final String KEY_SEPARATOR_D = StringDecoder.decode(
            new byte[]{},
            new byte[]{});
    public static final String KEY_SEPARATOR_E = StringDecoder.decode(
            new byte[]{},
            new byte[]{});
    public static final String KEY_V_AD_POS_ID = StringDecoder.decode(
            new byte[]{},
            new byte[]{});
    public static final String KEY_VAD_POS_NAME = StringDecoder.decode(
            new byte[]{},
            new byte[]{});
    public static final String KEY_SEPARATOR_F = StringDecoder.decode(
            new byte[]{},
            new byte[]{});
    public static final String KEY_SEPARATOR_G = StringDecoder.decode(
            new byte[]{},
            new byte[]{});
    public static final String KEY_SEPARATOR_H = StringDecoder.decode(
            new byte[]{},
            new byte[]{});
    public static final String KEY_SEPARATOR_I = StringDecoder.decode(
            new byte[]{},
            new byte[]{});
    /**
     * Raw JSON configuration for this position, stored by reference through setConfigJson. It
     * takes part in equals, hashCode and toString through getConfigJson.
     */
    private JSONObject configJson;
    private String cpAdPosIdValue;
    private String useLocalStgReason;
    private String tagText;
    private String typeText;
    private String stgIdValue;
    private String adPosNameText;
    /**
     * Boxed flags such as this one have three states. Null means never set, and equals treats null
     * as different from both TRUE and FALSE. hashCode adds the constant 43 for a null flag.
     */
    private Boolean predictFlag;
    private String moduleName;
    private int positionIndex;
    private String reasonText;
    private String adPosId;
    private String moduleIdText;
    /**
     * Kept as a boxed Long so an unset trigger can be told apart. getLoadAfterTriggerCost treats
     * null, zero and negative values alike and returns 0 for them.
     */
    private Long triggerTime;
    private String stgNameValue;
    private Boolean predictFlagB;
    private String adPosPath;
    private String moduleNameValue;
    private String predictEcpmText;
    private int showLimitFlag;
    private String ecpmLimitText;
    private String ecpmText;
    /**
     * Starts at -1 rather than null, so a freshly built config already reports a non-null ecpm
     * value. setEcpmValue can still store null, and equals, hashCode and toString handle that
     * case.
     */
    private Double ecpmValue = -1d;
    private String crowdFlag;
    private Boolean algFlag;
    private int showCount;
    private int ecpmLevel;
    private boolean cacheFlag;
    private double ecpmRate;
    private String autoStrategyText;
    @Deprecated
    private String deprecatedText;
    private int predictCount;
    private int strategyLevel;
    /**
     * Backing field for isAlgStrategy and setAlgStrategy. The accessor names differ from the field
     * name, so trace it through those two methods and fromBean.
     */
    private boolean algStrategyFlag;
    /**
     * The four load-relative getters subtract this from SystemClock.uptimeMillis(), and it is
     * paired with requestTime and triggerTime in the load cost getters. The differences only make
     * sense if all of these share the uptime clock. In the load-relative getters a value of zero
     * or less counts as unset and yields 0.
     */
    private long loadTime;
    /**
     * List fields hold whatever list the setter receives. Later changes the caller makes to that
     * list therefore show up here and in equals, hashCode and toString.
     */
    private List<String> predictIdList;
    private String adPosTypeText;
    private long requestTime;
    private boolean useLocalFlag;
    private String ecpmHint;
    private List<String> modulePredictList;
    private int stgPredict;
    private int ecpmLimitOffset;
    private int autoStrategyCount;
    private String stgLabel;
    private int ecpmCapValue;
    private int rankValue;
    private String stgIdText;
    private String stgAdPosText;
    private String stgName;
    private String ecpmFormat;
    private String predictBucket;
    private String configText;
    private String moduleLabel;
    /**
     * Filled only by setCacheKey(int, int), which joins two numbers around a decoded string. No
     * setter here takes a ready-made key.
     */
    private String cacheKey;
    private String crowdId;
    private String predictIdListText;
    private int predictTags;
    private String stgId;
    private String ecpmRatioText;
    private String configLabel;
    private boolean configFromCache;
    private double ecpmMin;
    private double ecpmMax;
    private boolean predictMatched;
    private String moduleId;
    private String predictId;
    /**
     * End point for getFinishCost. Its start point is startTime, not stageStartTime.
     */
    private long finishTime;
    private int ecpmFloor;
    private long stageEndTime;
    private String algText;
    private int autoStrategyType;
    private String bidText;
    private String predictLabel;
    private long priorityValue;
    private String predictEcpm;
    private double bidValue;
    private int sortOrder;
    private String stgExtraText;
    private String modulePredictName;
    private int sortRank;
    private String bidFlag;
    private Double bidEcpm;
    private boolean cacheAdPos;
    private String adPosLabel;
    private String stgTag;
    private String sortTag;
    /**
     * Start of the stage measured by getStageCost, paired with stageEndTime. A value of zero or
     * less makes that cost 0.
     */
    private long stageStartTime;
    private String extraText;
    private int stgPos;
    private String predictNote;
    private String stgPredictText;
    private String rankText;
    private String cpText;
    /**
     * Shared start point of getFinishCost and getRequestCost. While it stays at its default of 0,
     * both return 0 whatever the other timestamps hold.
     */
    private long startTime;
    private String bidLabel;
    private String strategyLabel;
    /**
     * Defaults to -1 instead of 0, so an id that was never assigned can be recognised. The default
     * folds to 0 in hashCode because all of its bits are set.
     */
    private long recordId = -1L;
    /**
     * The four scores start at -1.0, so callers can recognise a score that was never assigned by
     * -1.0 rather than by 0. fromBean does not touch them.
     */
    private double predictRatio = -1.0;
    private double predictScore = -1.0;
    private double bidScore = -1.0;
    private double sortScore = -1.0;
    /**
     * Zero by default. fromBean overwrites it with the bean's show limit.
     */
    private int showLimit = 0;
    /**
     * Holds the largest possible int until setEcpmLimit or fromBean replaces it. No range check is
     * done on later values.
     */
    private int ecpmLimit = Integer.MAX_VALUE;
    /**
     * -1 marks an index that was never assigned through setPredictIndex.
     */
    private int predictIndex = -1;
    /**
     * -1 marks a record that was never assigned. fromBean sets it to the bean's auto strategy
     * type, so -1 survives only on configs built some other way.
     */
    private int autoStrategyTypeRecord = -1;
    /**
     * Boxed and null by default, so "not overridden" stays distinct from an explicit FALSE in
     * equals, hashCode and toString.
     */
    private Boolean predictOverride = null;
    /**
     * Captured from AdConfigManager.isBidSwitchOn() when each instance is created. isBidEnabled
     * consults the switch again on every call, so this field matters only while the switch is on.
     * isBidEnabledFlag returns it without that check.
     */
    private boolean bidEnabled = AdConfigManager.isBidSwitchOn();

    /**
     * Builds a new config by copying selected bean values through this class's setters. Every
     * other field keeps its initializer default, such as recordId -1 and the -1.0 scores. The
     * bean's getters are called unconditionally, so a null bean fails on the first line that reads
     * it. Each call returns a separate instance.
     */
    public static AdPositionConfig fromBean(PositionConfigBean otherBean) {
        AdPositionConfig config = new AdPositionConfig();
        config.setCpAdPosId(otherBean.getCpAdPosId());
        config.setVAdPosId(otherBean.getVAdPosId());
        config.setVadPosName(otherBean.getVadPosName());
        config.setAdPosName(otherBean.getAdPosName());
        config.setAdPositionType(otherBean.getAdPositionType());
        config.setAdPositionTypeName(otherBean.getAdPositionTypeName());
        config.setStgId(otherBean.getStgId());
        config.setStgName(otherBean.getStgName());
        config.setCrowdId(otherBean.getCrowdId());
        config.setModuleId(otherBean.getModuleId());
        config.setModuleName(otherBean.getModuleName());
        // Replaces the Integer.MAX_VALUE default with whatever the bean holds.
        config.setEcpmLimit(otherBean.getEcpmLimit());
        config.setShowLimit(otherBean.getShowLimit());
        config.setConfigFromCache(otherBean.isConfigFromCache());
        config.setUseLocalStgReason(otherBean.getUseLocalStgReason());
        // Goes through setAlgStrategy, so the value lands in algStrategyFlag.
        config.setAlgStrategy(otherBean.isAlgStrategy());
        // The bean's map is not kept. setPredictEcpmMap flattens it into the predictEcpm string,
        // and a null map leaves an empty string.
        config.setPredictEcpmMap(otherBean.getPredictEcpmMap());
        config.setPredictId(otherBean.getPredictId());
        // The bean's auto strategy type is written twice: once as the working value and once into
        // autoStrategyTypeRecord. The record keeps the loaded value even if setAutoStrategyType is
        // later called with another one.
        config.setAutoStrategyType(otherBean.getAutoStrategyType());
        config.setAutoStrategyTypeRecord(otherBean.getAutoStrategyType());
        return config;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setConfigText(String configText) {
        this.configText = configText;
    }

    public String getAdPosPath() {
        return adPosPath;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setStgPredict(int stgPredict) {
        this.stgPredict = stgPredict;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getAdPosId() {
        return adPosId;
    }

    public void setTagText(String tagText) {
        this.tagText = tagText;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setRankValue(int rankValue) {
        this.rankValue = rankValue;
    }

    public String getAdPosLabel() {
        return adPosLabel;
    }

    public int getPositionIndex() {
        return positionIndex;
    }

    public double getPredictRatio() {
        return predictRatio;
    }

    public String getSortTag() {
        return sortTag;
    }

    public int getStgPredict() {
        return stgPredict;
    }

    public String getEcpmFormat() {
        return ecpmFormat;
    }

    public void setEcpmLimitOffset(int ecpmLimitOffset) {
        this.ecpmLimitOffset = ecpmLimitOffset;
    }

    public String getStgId() {
        return stgId;
    }

    public Double getEcpmValue() {
        return ecpmValue;
    }

    // Time from start to finish, 0 when the start time was never set.
    public long getFinishCost() {
        // Copies the field into a local before the check and the subtraction, so both read the
        // same value. Example: startTime 1000 and finishTime 1250 give 250. If finishTime is still
        // 0, 0 - 1000 is -1000, which Math.max turns into 0.
        long startTime = this.startTime;
        if (startTime <= 0L) {
            return 0L;
        }
        return Math.max(0L, finishTime - startTime);
    }

    @Deprecated
    public String getDeprecatedText() {
        return deprecatedText;
    }

    public void setModulePredictName(String modulePredictName) {
        this.modulePredictName = modulePredictName;
    }

    public void setModulePredictList(List<String> modulePredictList) {
        this.modulePredictList = modulePredictList;
    }

    public String getStgName() {
        return stgName;
    }

    // Milliseconds of uptime since the load time, 0 when it was never set.
    public long getTimeSinceLoad() {
        // SystemClock.uptimeMillis() counts milliseconds since boot, not counting deep sleep.
        // Example: loadTime 5000 and an uptime of 5200 give 200. A loadTime of zero or less
        // returns 0 without reading the clock.
        if (loadTime <= 0L) {
            return 0L;
        }
        return Math.max(0L, SystemClock.uptimeMillis() - loadTime);
    }

    public void setAutoStrategyCount(int autoStrategyCount) {
        this.autoStrategyCount = autoStrategyCount;
    }

    public void setTriggerTime(long triggerTime) {
        this.triggerTime = triggerTime;
    }

    public String getStgPredictText() {
        return stgPredictText;
    }

    public int getShowCount() {
        return showCount;
    }

    public String getPredictEcpmText() {
        return predictEcpmText;
    }

    /**
     * Computes exactly what getTimeSinceLoad does: current uptime minus loadTime, clamped at 0,
     * and 0 when loadTime is zero or less.
     */
    public long getElapsedSinceLoad() {
        if (loadTime <= 0L) {
            return 0L;
        }
        return Math.max(0L, SystemClock.uptimeMillis() - loadTime);
    }

    public String getBidLabel() {
        return bidLabel;
    }

    public void setStgIdValue(String stgIdValue) {
        this.stgIdValue = stgIdValue;
    }

    public void setStgId(String stgId) {
        this.stgId = stgId;
    }

    public void setAdPosTypeText(String adPosTypeText) {
        this.adPosTypeText = adPosTypeText;
    }

    public void setConfigLabel(String configLabel) {
        this.configLabel = configLabel;
    }

    public void setAdPosLabel(String adPosLabel) {
        this.adPosLabel = adPosLabel;
    }

    public String getEcpmHint() {
        return ecpmHint;
    }

    public void setAutoStrategyText(String autoStrategyText) {
        this.autoStrategyText = autoStrategyText;
    }

    public void setAdPosPath(String adPosPath) {
        this.adPosPath = adPosPath;
    }

    public boolean isConfigFromCache() {
        return configFromCache;
    }

    // Time from start to request, 0 when the start time was never set.
    public long getRequestCost() {
        // Example: startTime 1000 and requestTime 1040 give 40. A requestTime still at 0 would
        // give -1000, which Math.max lifts to 0.
        long startTime = this.startTime;
        if (startTime <= 0L) {
            return 0L;
        }
        return Math.max(0L, requestTime - startTime);
    }

    public String getCpText() {
        return cpText;
    }

    public Double getBidEcpm() {
        return bidEcpm;
    }

    public void setCpText(String cpText) {
        this.cpText = cpText;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public String getEcpmLimitText() {
        return ecpmLimitText;
    }

    public void setEcpmMin(double ecpmMin) {
        this.ecpmMin = ecpmMin;
    }

    public String getConfigLabel() {
        return configLabel;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public List<String> getPredictIdList() {
        return predictIdList;
    }

    // Time from request to load, 0 when the request time was never set.
    public long getLoadAfterRequestCost() {
        // Only requestTime is checked here. A loadTime that was never set stays 0 and makes the
        // difference negative, which Math.max clamps to 0. Example: requestTime 1040 and loadTime
        // 1300 give 260.
        long requestTime = this.requestTime;
        if (requestTime <= 0L) {
            return 0L;
        }
        return Math.max(0L, loadTime - requestTime);
    }

    public void setAlgFlag(Boolean algFlag) {
        this.algFlag = algFlag;
    }

    public void setSortRank(int sortRank) {
        this.sortRank = sortRank;
    }

    public Boolean getPredictFlagB() {
        return predictFlagB;
    }

    public double getSortScore() {
        return sortScore;
    }

    public int getStrategyLevel() {
        return strategyLevel;
    }

    public int getEcpmCapValue() {
        return ecpmCapValue;
    }

    public void setEcpmText(String ecpmText) {
        this.ecpmText = ecpmText;
    }

    public String getModuleLabel() {
        return moduleLabel;
    }

    public void setStgNameValue(String stgNameValue) {
        this.stgNameValue = stgNameValue;
    }

    /**
     * Zero or a negative value makes both getFinishCost and getRequestCost return 0.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public boolean isPredictMatched() {
        return predictMatched;
    }

    public void setModuleLabel(String moduleLabel) {
        this.moduleLabel = moduleLabel;
    }

    public String getPredictId() {
        return predictId;
    }

    public long getStageStartTime() {
        return stageStartTime;
    }

    public String getTypeText() {
        return typeText;
    }

    public void setAlgText(String algText) {
        this.algText = algText;
    }

    /**
     * Should be taken from SystemClock.uptimeMillis(), since the load-relative getters subtract it
     * from that clock.
     */
    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public String getAutoStrategyText() {
        return autoStrategyText;
    }

    public boolean isCacheAdPos() {
        return cacheAdPos;
    }

    public String getModuleIdText() {
        return moduleIdText;
    }

    /**
     * Compares the superclass state first, then each field through its getter, and returns false
     * at the first difference. Because getters are used, the bid check sees the switch-gated
     * isBidEnabled value rather than the raw bidEnabled field.
     */
    @Override
    public boolean equals(final Object o) {
        // The same reference short-cuts the whole comparison. Null fails the instanceof test and
        // returns false.
        if (o == this) return true;
        if (!(o instanceof AdPositionConfig)) return false;
        final AdPositionConfig other = (AdPositionConfig) o;
        // Asking the other object whether it accepts this one keeps equality symmetric when a
        // subclass overrides canEqual to accept only its own type.
        if (!other.canEqual((Object) this)) return false;
        // super.equals receives o, so BaseAdPosition rules on its own fields before any field of
        // this class is checked.
        if (!super.equals(o)) return false;
        if (this.getEcpmFloor() != other.getEcpmFloor()) return false;
        if (this.getRecordId() != other.getRecordId()) return false;
        if (this.getShowCount() != other.getShowCount()) return false;
        if (this.getEcpmLimitOffset() != other.getEcpmLimitOffset()) return false;
        if (this.getShowLimitFlag() != other.getShowLimitFlag()) return false;
        if (this.getPredictCount() != other.getPredictCount()) return false;
        if (this.getStgPredict() != other.getStgPredict()) return false;
        // Double.compare is used instead of == for double fields. Two NaN values count as equal
        // here, while 0.0 and -0.0 count as different, matching the bit patterns
        // Double.doubleToLongBits gives in hashCode.
        if (Double.compare(this.getEcpmMin(), other.getEcpmMin()) != 0) return false;
        if (Double.compare(this.getBidValue(), other.getBidValue()) != 0) return false;
        // Timestamps are compared exactly. Two configs built from the same bean but timed at
        // different moments are therefore not equal.
        if (this.getStartTime() != other.getStartTime()) return false;
        if (this.getRequestTime() != other.getRequestTime()) return false;
        if (this.getFinishTime() != other.getFinishTime()) return false;
        if (this.getStageStartTime() != other.getStageStartTime()) return false;
        if (this.getStageEndTime() != other.getStageEndTime()) return false;
        if (this.getLoadTime() != other.getLoadTime()) return false;
        if (Double.compare(this.getPredictRatio(), other.getPredictRatio()) != 0) return false;
        if (Double.compare(this.getPredictScore(), other.getPredictScore()) != 0) return false;
        if (this.getEcpmLevel() != other.getEcpmLevel()) return false;
        if (this.getRankValue() != other.getRankValue()) return false;
        if (this.getPredictTags() != other.getPredictTags()) return false;
        if (this.getPriorityValue() != other.getPriorityValue()) return false;
        if (Double.compare(this.getBidScore(), other.getBidScore()) != 0) return false;
        if (Double.compare(this.getSortScore(), other.getSortScore()) != 0) return false;
        if (this.getShowLimit() != other.getShowLimit()) return false;
        if (this.getEcpmLimit() != other.getEcpmLimit()) return false;
        if (this.isUseLocalFlag() != other.isUseLocalFlag()) return false;
        if (this.isPredictMatched() != other.isPredictMatched()) return false;
        if (this.isCacheAdPos() != other.isCacheAdPos()) return false;
        if (this.getPredictIndex() != other.getPredictIndex()) return false;
        if (this.getPositionIndex() != other.getPositionIndex()) return false;
        if (this.getEcpmCapValue() != other.getEcpmCapValue()) return false;
        if (this.isConfigFromCache() != other.isConfigFromCache()) return false;
        if (this.getAutoStrategyCount() != other.getAutoStrategyCount()) return false;
        // When AdConfigManager.isBidSwitchOn() returns false, both sides report false here, so
        // differences in the stored bidEnabled fields are ignored.
        if (this.isBidEnabled() != other.isBidEnabled()) return false;
        if (this.isAlgStrategy() != other.isAlgStrategy()) return false;
        if (this.isCacheFlag() != other.isCacheFlag()) return false;
        if (this.getStgPos() != other.getStgPos()) return false;
        if (Double.compare(this.getEcpmRate(), other.getEcpmRate()) != 0) return false;
        if (Double.compare(this.getEcpmMax(), other.getEcpmMax()) != 0) return false;
        if (this.getStrategyLevel() != other.getStrategyLevel()) return false;
        if (this.getSortOrder() != other.getSortOrder()) return false;
        if (this.getAutoStrategyType() != other.getAutoStrategyType()) return false;
        if (this.getAutoStrategyTypeRecord() != other.getAutoStrategyTypeRecord()) return false;
        if (this.getSortRank() != other.getSortRank()) return false;
        // From here on, each object-typed field uses the same null-aware pattern: two nulls match,
        // a null against a non-null fails, and otherwise the value's own equals decides. For the
        // boxed Long and Double fields that means Long.equals and Double.equals.
        final Object this$triggerTime = this.getTriggerTime();
        final Object other$triggerTime = other.getTriggerTime();
        if (this$triggerTime == null ? other$triggerTime != null : !this$triggerTime.equals(other$triggerTime))
            return false;
        final Object this$ecpmValue = this.getEcpmValue();
        final Object other$ecpmValue = other.getEcpmValue();
        if (this$ecpmValue == null ? other$ecpmValue != null : !this$ecpmValue.equals(other$ecpmValue))
            return false;
        final Object this$predictFlagB = this.getPredictFlagB();
        final Object other$predictFlagB = other.getPredictFlagB();
        if (this$predictFlagB == null ? other$predictFlagB != null : !this$predictFlagB.equals(other$predictFlagB))
            return false;
        final Object this$predictFlag = this.getPredictFlag();
        final Object other$predictFlag = other.getPredictFlag();
        if (this$predictFlag == null ? other$predictFlag != null : !this$predictFlag.equals(other$predictFlag))
            return false;
        final Object this$algFlag = this.getAlgFlag();
        final Object other$algFlag = other.getAlgFlag();
        if (this$algFlag == null ? other$algFlag != null : !this$algFlag.equals(other$algFlag))
            return false;
        final Object this$bidEcpm = this.getBidEcpm();
        final Object other$bidEcpm = other.getBidEcpm();
        if (this$bidEcpm == null ? other$bidEcpm != null : !this$bidEcpm.equals(other$bidEcpm))
            return false;
        final Object this$predictOverride = this.getPredictOverride();
        final Object other$predictOverride = other.getPredictOverride();
        if (this$predictOverride == null ? other$predictOverride != null : !this$predictOverride.equals(other$predictOverride))
            return false;
        final Object this$adPosLabel = this.getAdPosLabel();
        final Object other$adPosLabel = other.getAdPosLabel();
        if (this$adPosLabel == null ? other$adPosLabel != null : !this$adPosLabel.equals(other$adPosLabel))
            return false;
        final Object this$stgId = this.getStgId();
        final Object other$stgId = other.getStgId();
        if (this$stgId == null ? other$stgId != null : !this$stgId.equals(other$stgId))
            return false;
        final Object this$stgName = this.getStgName();
        final Object other$stgName = other.getStgName();
        if (this$stgName == null ? other$stgName != null : !this$stgName.equals(other$stgName))
            return false;
        final Object this$crowdId = this.getCrowdId();
        final Object other$crowdId = other.getCrowdId();
        if (this$crowdId == null ? other$crowdId != null : !this$crowdId.equals(other$crowdId))
            return false;
        final Object this$moduleId = this.getModuleId();
        final Object other$moduleId = other.getModuleId();
        if (this$moduleId == null ? other$moduleId != null : !this$moduleId.equals(other$moduleId))
            return false;
        final Object this$moduleName = this.getModuleName();
        final Object other$moduleName = other.getModuleName();
        if (this$moduleName == null ? other$moduleName != null : !this$moduleName.equals(other$moduleName))
            return false;
        final Object this$bidText = this.getBidText();
        final Object other$bidText = other.getBidText();
        if (this$bidText == null ? other$bidText != null : !this$bidText.equals(other$bidText))
            return false;
        final Object this$stgLabel = this.getStgLabel();
        final Object other$stgLabel = other.getStgLabel();
        if (this$stgLabel == null ? other$stgLabel != null : !this$stgLabel.equals(other$stgLabel))
            return false;
        final Object this$configLabel = this.getConfigLabel();
        final Object other$configLabel = other.getConfigLabel();
        if (this$configLabel == null ? other$configLabel != null : !this$configLabel.equals(other$configLabel))
            return false;
        final Object this$ecpmHint = this.getEcpmHint();
        final Object other$ecpmHint = other.getEcpmHint();
        if (this$ecpmHint == null ? other$ecpmHint != null : !this$ecpmHint.equals(other$ecpmHint))
            return false;
        final Object this$cpAdPosIdValue = this.getCpAdPosIdValue();
        final Object other$cpAdPosIdValue = other.getCpAdPosIdValue();
        if (this$cpAdPosIdValue == null ? other$cpAdPosIdValue != null : !this$cpAdPosIdValue.equals(other$cpAdPosIdValue))
            return false;
        final Object this$stgNameValue = this.getStgNameValue();
        final Object other$stgNameValue = other.getStgNameValue();
        if (this$stgNameValue == null ? other$stgNameValue != null : !this$stgNameValue.equals(other$stgNameValue))
            return false;
        final Object this$predictNote = this.getPredictNote();
        final Object other$predictNote = other.getPredictNote();
        if (this$predictNote == null ? other$predictNote != null : !this$predictNote.equals(other$predictNote))
            return false;
        final Object this$stgIdValue = this.getStgIdValue();
        final Object other$stgIdValue = other.getStgIdValue();
        if (this$stgIdValue == null ? other$stgIdValue != null : !this$stgIdValue.equals(other$stgIdValue))
            return false;
        final Object this$stgTag = this.getStgTag();
        final Object other$stgTag = other.getStgTag();
        if (this$stgTag == null ? other$stgTag != null : !this$stgTag.equals(other$stgTag))
            return false;
        final Object this$moduleNameValue = this.getModuleNameValue();
        final Object other$moduleNameValue = other.getModuleNameValue();
        if (this$moduleNameValue == null ? other$moduleNameValue != null : !this$moduleNameValue.equals(other$moduleNameValue))
            return false;
        final Object this$predictEcpmText = this.getPredictEcpmText();
        final Object other$predictEcpmText = other.getPredictEcpmText();
        if (this$predictEcpmText == null ? other$predictEcpmText != null : !this$predictEcpmText.equals(other$predictEcpmText))
            return false;
        final Object this$predictLabel = this.getPredictLabel();
        final Object other$predictLabel = other.getPredictLabel();
        if (this$predictLabel == null ? other$predictLabel != null : !this$predictLabel.equals(other$predictLabel))
            return false;
        final Object this$ecpmFormat = this.getEcpmFormat();
        final Object other$ecpmFormat = other.getEcpmFormat();
        if (this$ecpmFormat == null ? other$ecpmFormat != null : !this$ecpmFormat.equals(other$ecpmFormat))
            return false;
        final Object this$stgAdPosText = this.getStgAdPosText();
        final Object other$stgAdPosText = other.getStgAdPosText();
        if (this$stgAdPosText == null ? other$stgAdPosText != null : !this$stgAdPosText.equals(other$stgAdPosText))
            return false;
        final Object this$adPosId = this.getAdPosId();
        final Object other$adPosId = other.getAdPosId();
        if (this$adPosId == null ? other$adPosId != null : !this$adPosId.equals(other$adPosId))
            return false;
        final Object this$ecpmRatioText = this.getEcpmRatioText();
        final Object other$ecpmRatioText = other.getEcpmRatioText();
        if (this$ecpmRatioText == null ? other$ecpmRatioText != null : !this$ecpmRatioText.equals(other$ecpmRatioText))
            return false;
        final Object this$stgPredictText = this.getStgPredictText();
        final Object other$stgPredictText = other.getStgPredictText();
        if (this$stgPredictText == null ? other$stgPredictText != null : !this$stgPredictText.equals(other$stgPredictText))
            return false;
        final Object this$typeText = this.getTypeText();
        final Object other$typeText = other.getTypeText();
        if (this$typeText == null ? other$typeText != null : !this$typeText.equals(other$typeText))
            return false;
        final Object this$modulePredictName = this.getModulePredictName();
        final Object other$modulePredictName = other.getModulePredictName();
        if (this$modulePredictName == null ? other$modulePredictName != null : !this$modulePredictName.equals(other$modulePredictName))
            return false;
        final Object this$predictBucket = this.getPredictBucket();
        final Object other$predictBucket = other.getPredictBucket();
        if (this$predictBucket == null ? other$predictBucket != null : !this$predictBucket.equals(other$predictBucket))
            return false;
        final Object this$ecpmText = this.getEcpmText();
        final Object other$ecpmText = other.getEcpmText();
        if (this$ecpmText == null ? other$ecpmText != null : !this$ecpmText.equals(other$ecpmText))
            return false;
        final Object this$bidFlag = this.getBidFlag();
        final Object other$bidFlag = other.getBidFlag();
        if (this$bidFlag == null ? other$bidFlag != null : !this$bidFlag.equals(other$bidFlag))
            return false;
        final Object this$crowdFlag = this.getCrowdFlag();
        final Object other$crowdFlag = other.getCrowdFlag();
        if (this$crowdFlag == null ? other$crowdFlag != null : !this$crowdFlag.equals(other$crowdFlag))
            return false;
        final Object this$predictIdListText = this.getPredictIdListText();
        final Object other$predictIdListText = other.getPredictIdListText();
        if (this$predictIdListText == null ? other$predictIdListText != null : !this$predictIdListText.equals(other$predictIdListText))
            return false;
        final Object this$adPosNameText = this.getAdPosNameText();
        final Object other$adPosNameText = other.getAdPosNameText();
        if (this$adPosNameText == null ? other$adPosNameText != null : !this$adPosNameText.equals(other$adPosNameText))
            return false;
        final Object this$stgIdText = this.getStgIdText();
        final Object other$stgIdText = other.getStgIdText();
        if (this$stgIdText == null ? other$stgIdText != null : !this$stgIdText.equals(other$stgIdText))
            return false;
        final Object this$extraText = this.getExtraText();
        final Object other$extraText = other.getExtraText();
        if (this$extraText == null ? other$extraText != null : !this$extraText.equals(other$extraText))
            return false;
        final Object this$stgExtraText = this.getStgExtraText();
        final Object other$stgExtraText = other.getStgExtraText();
        if (this$stgExtraText == null ? other$stgExtraText != null : !this$stgExtraText.equals(other$stgExtraText))
            return false;
        final Object this$moduleLabel = this.getModuleLabel();
        final Object other$moduleLabel = other.getModuleLabel();
        if (this$moduleLabel == null ? other$moduleLabel != null : !this$moduleLabel.equals(other$moduleLabel))
            return false;
        final Object this$algText = this.getAlgText();
        final Object other$algText = other.getAlgText();
        if (this$algText == null ? other$algText != null : !this$algText.equals(other$algText))
            return false;
        final Object this$autoStrategyText = this.getAutoStrategyText();
        final Object other$autoStrategyText = other.getAutoStrategyText();
        if (this$autoStrategyText == null ? other$autoStrategyText != null : !this$autoStrategyText.equals(other$autoStrategyText))
            return false;
        final Object this$reasonText = this.getReasonText();
        final Object other$reasonText = other.getReasonText();
        if (this$reasonText == null ? other$reasonText != null : !this$reasonText.equals(other$reasonText))
            return false;
        final Object this$deprecatedText = this.getDeprecatedText();
        final Object other$deprecatedText = other.getDeprecatedText();
        if (this$deprecatedText == null ? other$deprecatedText != null : !this$deprecatedText.equals(other$deprecatedText))
            return false;
        final Object this$strategyLabel = this.getStrategyLabel();
        final Object other$strategyLabel = other.getStrategyLabel();
        if (this$strategyLabel == null ? other$strategyLabel != null : !this$strategyLabel.equals(other$strategyLabel))
            return false;
        final Object this$configJson = this.getConfigJson();
        final Object other$configJson = other.getConfigJson();
        if (this$configJson == null ? other$configJson != null : !this$configJson.equals(other$configJson))
            return false;
        final Object this$cpText = this.getCpText();
        final Object other$cpText = other.getCpText();
        if (this$cpText == null ? other$cpText != null : !this$cpText.equals(other$cpText))
            return false;
        final Object this$moduleIdText = this.getModuleIdText();
        final Object other$moduleIdText = other.getModuleIdText();
        if (this$moduleIdText == null ? other$moduleIdText != null : !this$moduleIdText.equals(other$moduleIdText))
            return false;
        final Object this$tagText = this.getTagText();
        final Object other$tagText = other.getTagText();
        if (this$tagText == null ? other$tagText != null : !this$tagText.equals(other$tagText))
            return false;
        final Object this$sortTag = this.getSortTag();
        final Object other$sortTag = other.getSortTag();
        if (this$sortTag == null ? other$sortTag != null : !this$sortTag.equals(other$sortTag))
            return false;
        // Lists are compared with List.equals, which needs the same elements in the same order. A
        // null list and an empty list are not equal.
        final Object this$modulePredictList = this.getModulePredictList();
        final Object other$modulePredictList = other.getModulePredictList();
        if (this$modulePredictList == null ? other$modulePredictList != null : !this$modulePredictList.equals(other$modulePredictList))
            return false;
        final Object this$predictIdList = this.getPredictIdList();
        final Object other$predictIdList = other.getPredictIdList();
        if (this$predictIdList == null ? other$predictIdList != null : !this$predictIdList.equals(other$predictIdList))
            return false;
        final Object this$rankText = this.getRankText();
        final Object other$rankText = other.getRankText();
        if (this$rankText == null ? other$rankText != null : !this$rankText.equals(other$rankText))
            return false;
        final Object this$predictEcpm = this.getPredictEcpm();
        final Object other$predictEcpm = other.getPredictEcpm();
        if (this$predictEcpm == null ? other$predictEcpm != null : !this$predictEcpm.equals(other$predictEcpm))
            return false;
        final Object this$predictId = this.getPredictId();
        final Object other$predictId = other.getPredictId();
        if (this$predictId == null ? other$predictId != null : !this$predictId.equals(other$predictId))
            return false;
        final Object this$adPosTypeText = this.getAdPosTypeText();
        final Object other$adPosTypeText = other.getAdPosTypeText();
        if (this$adPosTypeText == null ? other$adPosTypeText != null : !this$adPosTypeText.equals(other$adPosTypeText))
            return false;
        final Object this$adPosPath = this.getAdPosPath();
        final Object other$adPosPath = other.getAdPosPath();
        if (this$adPosPath == null ? other$adPosPath != null : !this$adPosPath.equals(other$adPosPath))
            return false;
        final Object this$bidLabel = this.getBidLabel();
        final Object other$bidLabel = other.getBidLabel();
        if (this$bidLabel == null ? other$bidLabel != null : !this$bidLabel.equals(other$bidLabel))
            return false;
        final Object this$ecpmLimitText = this.getEcpmLimitText();
        final Object other$ecpmLimitText = other.getEcpmLimitText();
        if (this$ecpmLimitText == null ? other$ecpmLimitText != null : !this$ecpmLimitText.equals(other$ecpmLimitText))
            return false;
        final Object this$cacheKey = this.getCacheKey();
        final Object other$cacheKey = other.getCacheKey();
        if (this$cacheKey == null ? other$cacheKey != null : !this$cacheKey.equals(other$cacheKey))
            return false;
        final Object this$configText = this.getConfigText();
        final Object other$configText = other.getConfigText();
        if (this$configText == null ? other$configText != null : !this$configText.equals(other$configText))
            return false;
        final Object this$useLocalStgReason = this.getUseLocalStgReason();
        final Object other$useLocalStgReason = other.getUseLocalStgReason();
        if (this$useLocalStgReason == null ? other$useLocalStgReason != null : !this$useLocalStgReason.equals(other$useLocalStgReason))
            return false;
        // Reached only when every comparison above matched.
        return true;
    }

    /**
     * Folds the superclass hash and the fields into one int as result * 59 + fieldHash. Keeping
     * the fields read here in step with those compared in equals is what keeps equal configs at
     * equal hashes.
     */
    @Override
    public int hashCode() {
        // Starts from BaseAdPosition's hash, so superclass state contributes. Overflow in the
        // multiplications wraps around, which is harmless for a hash.
        int result = super.hashCode();
        // Each int field is added after multiplying the running value by 59. Example: a running
        // result of 10 and an ecpmFloor of 3 give 10 * 59 + 3 = 593.
        result = result * 59 + this.getEcpmFloor();
        final long $recordId = this.getRecordId();
        // A long is folded to an int by XOR-ing its high and low halves. Example: the default
        // recordId -1 has all bits set, so -1 ^ (-1 >>> 32) leaves only the high 32 bits set,
        // which the int cast drops, and it contributes 0. A startTime of 1000 contributes 1000.
        result = result * 59 + (int) ($recordId ^ ($recordId >>> 32));
        result = result * 59 + this.getShowCount();
        result = result * 59 + this.getEcpmLimitOffset();
        result = result * 59 + this.getShowLimitFlag();
        result = result * 59 + this.getPredictCount();
        result = result * 59 + this.getStgPredict();
        // Doubles are first turned into their bit pattern by Double.doubleToLongBits and then
        // folded like longs. NaN therefore always hashes the same, and 0.0 differs from -0.0, in
        // line with Double.compare in equals.
        final long $ecpmMin = Double.doubleToLongBits(this.getEcpmMin());
        result = result * 59 + (int) ($ecpmMin ^ ($ecpmMin >>> 32));
        final long $bidValue = Double.doubleToLongBits(this.getBidValue());
        result = result * 59 + (int) ($bidValue ^ ($bidValue >>> 32));
        final long $startTime = this.getStartTime();
        result = result * 59 + (int) ($startTime ^ ($startTime >>> 32));
        final long $requestTime = this.getRequestTime();
        result = result * 59 + (int) ($requestTime ^ ($requestTime >>> 32));
        final long $finishTime = this.getFinishTime();
        result = result * 59 + (int) ($finishTime ^ ($finishTime >>> 32));
        final long $stageStartTime = this.getStageStartTime();
        result = result * 59 + (int) ($stageStartTime ^ ($stageStartTime >>> 32));
        final long $stageEndTime = this.getStageEndTime();
        result = result * 59 + (int) ($stageEndTime ^ ($stageEndTime >>> 32));
        final long $loadTime = this.getLoadTime();
        result = result * 59 + (int) ($loadTime ^ ($loadTime >>> 32));
        final long $predictRatio = Double.doubleToLongBits(this.getPredictRatio());
        result = result * 59 + (int) ($predictRatio ^ ($predictRatio >>> 32));
        final long $predictScore = Double.doubleToLongBits(this.getPredictScore());
        result = result * 59 + (int) ($predictScore ^ ($predictScore >>> 32));
        result = result * 59 + this.getEcpmLevel();
        result = result * 59 + this.getRankValue();
        result = result * 59 + this.getPredictTags();
        final long $priorityValue = this.getPriorityValue();
        result = result * 59 + (int) ($priorityValue ^ ($priorityValue >>> 32));
        final long $bidScore = Double.doubleToLongBits(this.getBidScore());
        result = result * 59 + (int) ($bidScore ^ ($bidScore >>> 32));
        final long $sortScore = Double.doubleToLongBits(this.getSortScore());
        result = result * 59 + (int) ($sortScore ^ ($sortScore >>> 32));
        result = result * 59 + this.getShowLimit();
        result = result * 59 + this.getEcpmLimit();
        // Booleans add 79 for true and 97 for false rather than 1 and 0, so a false field still
        // changes the hash.
        result = result * 59 + (this.isUseLocalFlag() ? 79 : 97);
        result = result * 59 + (this.isPredictMatched() ? 79 : 97);
        result = result * 59 + (this.isCacheAdPos() ? 79 : 97);
        result = result * 59 + this.getPredictIndex();
        result = result * 59 + this.getPositionIndex();
        result = result * 59 + this.getEcpmCapValue();
        result = result * 59 + (this.isConfigFromCache() ? 79 : 97);
        result = result * 59 + this.getAutoStrategyCount();
        // Uses the switch-gated isBidEnabled, so the same object can hash differently depending on
        // what AdConfigManager.isBidSwitchOn() returns at the time of the call.
        result = result * 59 + (this.isBidEnabled() ? 79 : 97);
        result = result * 59 + (this.isAlgStrategy() ? 79 : 97);
        result = result * 59 + (this.isCacheFlag() ? 79 : 97);
        result = result * 59 + this.getStgPos();
        final long $ecpmRate = Double.doubleToLongBits(this.getEcpmRate());
        result = result * 59 + (int) ($ecpmRate ^ ($ecpmRate >>> 32));
        final long $ecpmMax = Double.doubleToLongBits(this.getEcpmMax());
        result = result * 59 + (int) ($ecpmMax ^ ($ecpmMax >>> 32));
        result = result * 59 + this.getStrategyLevel();
        result = result * 59 + this.getSortOrder();
        result = result * 59 + this.getAutoStrategyType();
        result = result * 59 + this.getAutoStrategyTypeRecord();
        result = result * 59 + this.getSortRank();
        final Object $triggerTime = this.getTriggerTime();
        // Null object fields add the fixed value 43; otherwise the field's own hashCode is used.
        // Lists hash by their elements, so changing a stored list changes the result.
        result = result * 59 + (($triggerTime == null) ? 43 : $triggerTime.hashCode());
        final Object $ecpmValue = this.getEcpmValue();
        result = result * 59 + (($ecpmValue == null) ? 43 : $ecpmValue.hashCode());
        final Object $predictFlagB = this.getPredictFlagB();
        result = result * 59 + (($predictFlagB == null) ? 43 : $predictFlagB.hashCode());
        final Object $predictFlag = this.getPredictFlag();
        result = result * 59 + (($predictFlag == null) ? 43 : $predictFlag.hashCode());
        final Object $algFlag = this.getAlgFlag();
        result = result * 59 + (($algFlag == null) ? 43 : $algFlag.hashCode());
        final Object $bidEcpm = this.getBidEcpm();
        result = result * 59 + (($bidEcpm == null) ? 43 : $bidEcpm.hashCode());
        final Object $predictOverride = this.getPredictOverride();
        result = result * 59 + (($predictOverride == null) ? 43 : $predictOverride.hashCode());
        final Object $adPosLabel = this.getAdPosLabel();
        result = result * 59 + (($adPosLabel == null) ? 43 : $adPosLabel.hashCode());
        final Object $stgId = this.getStgId();
        result = result * 59 + (($stgId == null) ? 43 : $stgId.hashCode());
        final Object $stgName = this.getStgName();
        result = result * 59 + (($stgName == null) ? 43 : $stgName.hashCode());
        final Object $crowdId = this.getCrowdId();
        result = result * 59 + (($crowdId == null) ? 43 : $crowdId.hashCode());
        final Object $moduleId = this.getModuleId();
        result = result * 59 + (($moduleId == null) ? 43 : $moduleId.hashCode());
        final Object $moduleName = this.getModuleName();
        result = result * 59 + (($moduleName == null) ? 43 : $moduleName.hashCode());
        final Object $bidText = this.getBidText();
        result = result * 59 + (($bidText == null) ? 43 : $bidText.hashCode());
        final Object $stgLabel = this.getStgLabel();
        result = result * 59 + (($stgLabel == null) ? 43 : $stgLabel.hashCode());
        final Object $configLabel = this.getConfigLabel();
        result = result * 59 + (($configLabel == null) ? 43 : $configLabel.hashCode());
        final Object $ecpmHint = this.getEcpmHint();
        result = result * 59 + (($ecpmHint == null) ? 43 : $ecpmHint.hashCode());
        final Object $cpAdPosIdValue = this.getCpAdPosIdValue();
        result = result * 59 + (($cpAdPosIdValue == null) ? 43 : $cpAdPosIdValue.hashCode());
        final Object $stgNameValue = this.getStgNameValue();
        result = result * 59 + (($stgNameValue == null) ? 43 : $stgNameValue.hashCode());
        final Object $predictNote = this.getPredictNote();
        result = result * 59 + (($predictNote == null) ? 43 : $predictNote.hashCode());
        final Object $stgIdValue = this.getStgIdValue();
        result = result * 59 + (($stgIdValue == null) ? 43 : $stgIdValue.hashCode());
        final Object $stgTag = this.getStgTag();
        result = result * 59 + (($stgTag == null) ? 43 : $stgTag.hashCode());
        final Object $moduleNameValue = this.getModuleNameValue();
        result = result * 59 + (($moduleNameValue == null) ? 43 : $moduleNameValue.hashCode());
        final Object $predictEcpmText = this.getPredictEcpmText();
        result = result * 59 + (($predictEcpmText == null) ? 43 : $predictEcpmText.hashCode());
        final Object $predictLabel = this.getPredictLabel();
        result = result * 59 + (($predictLabel == null) ? 43 : $predictLabel.hashCode());
        final Object $ecpmFormat = this.getEcpmFormat();
        result = result * 59 + (($ecpmFormat == null) ? 43 : $ecpmFormat.hashCode());
        final Object $stgAdPosText = this.getStgAdPosText();
        result = result * 59 + (($stgAdPosText == null) ? 43 : $stgAdPosText.hashCode());
        final Object $adPosId = this.getAdPosId();
        result = result * 59 + (($adPosId == null) ? 43 : $adPosId.hashCode());
        final Object $ecpmRatioText = this.getEcpmRatioText();
        result = result * 59 + (($ecpmRatioText == null) ? 43 : $ecpmRatioText.hashCode());
        final Object $stgPredictText = this.getStgPredictText();
        result = result * 59 + (($stgPredictText == null) ? 43 : $stgPredictText.hashCode());
        final Object $typeText = this.getTypeText();
        result = result * 59 + (($typeText == null) ? 43 : $typeText.hashCode());
        final Object $modulePredictName = this.getModulePredictName();
        result = result * 59 + (($modulePredictName == null) ? 43 : $modulePredictName.hashCode());
        final Object $predictBucket = this.getPredictBucket();
        result = result * 59 + (($predictBucket == null) ? 43 : $predictBucket.hashCode());
        final Object $ecpmText = this.getEcpmText();
        result = result * 59 + (($ecpmText == null) ? 43 : $ecpmText.hashCode());
        final Object $bidFlag = this.getBidFlag();
        result = result * 59 + (($bidFlag == null) ? 43 : $bidFlag.hashCode());
        final Object $crowdFlag = this.getCrowdFlag();
        result = result * 59 + (($crowdFlag == null) ? 43 : $crowdFlag.hashCode());
        final Object $predictIdListText = this.getPredictIdListText();
        result = result * 59 + (($predictIdListText == null) ? 43 : $predictIdListText.hashCode());
        final Object $adPosNameText = this.getAdPosNameText();
        result = result * 59 + (($adPosNameText == null) ? 43 : $adPosNameText.hashCode());
        final Object $stgIdText = this.getStgIdText();
        result = result * 59 + (($stgIdText == null) ? 43 : $stgIdText.hashCode());
        final Object $extraText = this.getExtraText();
        result = result * 59 + (($extraText == null) ? 43 : $extraText.hashCode());
        final Object $stgExtraText = this.getStgExtraText();
        result = result * 59 + (($stgExtraText == null) ? 43 : $stgExtraText.hashCode());
        final Object $moduleLabel = this.getModuleLabel();
        result = result * 59 + (($moduleLabel == null) ? 43 : $moduleLabel.hashCode());
        final Object $algText = this.getAlgText();
        result = result * 59 + (($algText == null) ? 43 : $algText.hashCode());
        final Object $autoStrategyText = this.getAutoStrategyText();
        result = result * 59 + (($autoStrategyText == null) ? 43 : $autoStrategyText.hashCode());
        final Object $reasonText = this.getReasonText();
        result = result * 59 + (($reasonText == null) ? 43 : $reasonText.hashCode());
        final Object $deprecatedText = this.getDeprecatedText();
        result = result * 59 + (($deprecatedText == null) ? 43 : $deprecatedText.hashCode());
        final Object $strategyLabel = this.getStrategyLabel();
        result = result * 59 + (($strategyLabel == null) ? 43 : $strategyLabel.hashCode());
        final Object $configJson = this.getConfigJson();
        result = result * 59 + (($configJson == null) ? 43 : $configJson.hashCode());
        final Object $cpText = this.getCpText();
        result = result * 59 + (($cpText == null) ? 43 : $cpText.hashCode());
        final Object $moduleIdText = this.getModuleIdText();
        result = result * 59 + (($moduleIdText == null) ? 43 : $moduleIdText.hashCode());
        final Object $tagText = this.getTagText();
        result = result * 59 + (($tagText == null) ? 43 : $tagText.hashCode());
        final Object $sortTag = this.getSortTag();
        result = result * 59 + (($sortTag == null) ? 43 : $sortTag.hashCode());
        final Object $modulePredictList = this.getModulePredictList();
        result = result * 59 + (($modulePredictList == null) ? 43 : $modulePredictList.hashCode());
        final Object $predictIdList = this.getPredictIdList();
        result = result * 59 + (($predictIdList == null) ? 43 : $predictIdList.hashCode());
        final Object $rankText = this.getRankText();
        result = result * 59 + (($rankText == null) ? 43 : $rankText.hashCode());
        final Object $predictEcpm = this.getPredictEcpm();
        result = result * 59 + (($predictEcpm == null) ? 43 : $predictEcpm.hashCode());
        final Object $predictId = this.getPredictId();
        result = result * 59 + (($predictId == null) ? 43 : $predictId.hashCode());
        final Object $adPosTypeText = this.getAdPosTypeText();
        result = result * 59 + (($adPosTypeText == null) ? 43 : $adPosTypeText.hashCode());
        final Object $adPosPath = this.getAdPosPath();
        result = result * 59 + (($adPosPath == null) ? 43 : $adPosPath.hashCode());
        final Object $bidLabel = this.getBidLabel();
        result = result * 59 + (($bidLabel == null) ? 43 : $bidLabel.hashCode());
        final Object $ecpmLimitText = this.getEcpmLimitText();
        result = result * 59 + (($ecpmLimitText == null) ? 43 : $ecpmLimitText.hashCode());
        final Object $cacheKey = this.getCacheKey();
        result = result * 59 + (($cacheKey == null) ? 43 : $cacheKey.hashCode());
        final Object $configText = this.getConfigText();
        result = result * 59 + (($configText == null) ? 43 : $configText.hashCode());
        final Object $useLocalStgReason = this.getUseLocalStgReason();
        result = result * 59 + (($useLocalStgReason == null) ? 43 : $useLocalStgReason.hashCode());
        return result;
    }

    public int getPredictTags() {
        return predictTags;
    }

    /**
     * Returns the boxed value, which is null until setTriggerTime is first called. Unboxing it
     * directly in that state throws NullPointerException.
     */
    public Long getTriggerTime() {
        return triggerTime;
    }

    public void setPredictMatched(boolean predictMatched) {
        this.predictMatched = predictMatched;
    }

    public double getBidValue() {
        return bidValue;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setSortScore(double sortScore) {
        this.sortScore = sortScore;
    }

    public boolean isCacheFlag() {
        return cacheFlag;
    }

    public void setPredictRatio(double predictRatio) {
        this.predictRatio = predictRatio;
    }

    public String getBidFlag() {
        return bidFlag;
    }

    public long getStageEndTime() {
        return stageEndTime;
    }

    public String getEcpmRatioText() {
        return ecpmRatioText;
    }

    public String getAlgText() {
        return algText;
    }

    public void setCpAdPosIdValue(String cpAdPosIdValue) {
        this.cpAdPosIdValue = cpAdPosIdValue;
    }

    public double getEcpmMax() {
        return ecpmMax;
    }

    public void setEcpmRatioText(String ecpmRatioText) {
        this.ecpmRatioText = ecpmRatioText;
    }

    /**
     * Joins the two numbers around a decoded string, each int printed in decimal. The first
     * operand is an int, but adding the String makes the whole expression string concatenation.
     * Example: first 3 and second 7 give "3", then the decoded text, then "7".
     */
    public void setCacheKey(int first, int second) {
        cacheKey = first + StringDecoder.decode(new byte[]{}, new byte[]{}) + second;
    }

    public void setShowLimitFlag(int showLimitFlag) {
        this.showLimitFlag = showLimitFlag;
    }

    public void setSortTag(String sortTag) {
        this.sortTag = sortTag;
    }

    public void setModuleNameValue(String moduleNameValue) {
        this.moduleNameValue = moduleNameValue;
    }

    public int getRankValue() {
        return rankValue;
    }

    public long getPriorityValue() {
        return priorityValue;
    }

    public void setPredictIdListText(String predictIdListText) {
        this.predictIdListText = predictIdListText;
    }

    public String getAdPosNameText() {
        return adPosNameText;
    }

    /**
     * Flattens the map into one string instead of keeping it. Each entry appends its key, a
     * decoded string, its value and another decoded string, in whatever order the map's entrySet
     * yields. Only a map with a fixed iteration order gives a predictable string, and that string
     * takes part in equals.
     */
    public void setPredictEcpmMap(Map<String, Double> map) {
        StringBuilder builder = new StringBuilder();
        // A null map is skipped, leaving predictEcpm as an empty string rather than null.
        if (map != null) {
            for (Map.Entry<String, Double> entry : map.entrySet()) {
                builder.append(entry.getKey());
                builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // A null value is appended as the text null. A Double such as 1.5 appears as 1.5.
                builder.append(entry.getValue());
                builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }
        // Replaces any earlier value entirely; nothing is merged with the string from a previous
        // map.
        predictEcpm = builder.toString();
    }

    // Time from stage start to stage end, 0 when the stage start was never set.
    public long getStageCost() {
        // Example: stageStartTime 2000 and stageEndTime 2300 give 300. An end still at 0 yields
        // -2000, which is clamped to 0.
        long stageStartTime = this.stageStartTime;
        if (stageStartTime <= 0L) {
            return 0L;
        }
        return Math.max(0L, stageEndTime - stageStartTime);
    }

    public double getEcpmRate() {
        return ecpmRate;
    }

    public void setBidScore(double bidScore) {
        this.bidScore = bidScore;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setUseLocalFlag(boolean useLocalFlag) {
        this.useLocalFlag = useLocalFlag;
    }

    public int getAutoStrategyTypeRecord() {
        return autoStrategyTypeRecord;
    }

    public String getPredictLabel() {
        return predictLabel;
    }

    public long getRecordId() {
        return recordId;
    }

    public String getRankText() {
        return rankText;
    }

    public void setPredictBucket(String predictBucket) {
        this.predictBucket = predictBucket;
    }

    public void setConfigFromCache(boolean configFromCache) {
        this.configFromCache = configFromCache;
    }

    public void setPredictNote(String predictNote) {
        this.predictNote = predictNote;
    }

    public void setEcpmFloor(int ecpmFloor) {
        this.ecpmFloor = ecpmFloor;
    }

    public String getStgIdValue() {
        return stgIdValue;
    }

    public String getCrowdId() {
        return crowdId;
    }

    /**
     * Same computation as getTimeSinceLoad and getElapsedSinceLoad, reading the uptime clock on
     * each call.
     */
    public long getMillisSinceLoad() {
        if (loadTime <= 0L) {
            return 0L;
        }
        return Math.max(0L, SystemClock.uptimeMillis() - loadTime);
    }

    public void setPredictScore(double predictScore) {
        this.predictScore = predictScore;
    }

    public void setPredictLabel(String predictLabel) {
        this.predictLabel = predictLabel;
    }

    @Deprecated
    public void setDeprecatedText(String deprecatedText) {
        this.deprecatedText = deprecatedText;
    }

    public int getPredictCount() {
        return predictCount;
    }

    public double getBidScore() {
        return bidScore;
    }

    public void setPredictFlag(Boolean predictFlag) {
        this.predictFlag = predictFlag;
    }

    public void setEcpmFormat(String ecpmFormat) {
        this.ecpmFormat = ecpmFormat;
    }

    public int getStgPos() {
        return stgPos;
    }

    public int getShowLimitFlag() {
        return showLimitFlag;
    }

    public void setStgLabel(String stgLabel) {
        this.stgLabel = stgLabel;
    }

    public String getStrategyLabel() {
        return strategyLabel;
    }

    public void setBidFlag(String bidFlag) {
        this.bidFlag = bidFlag;
    }

    /**
     * Overrides the default of 0 without any range check, so negative values are stored as given.
     */
    public void setShowLimit(int showLimit) {
        this.showLimit = showLimit;
    }

    public Boolean getAlgFlag() {
        return algFlag;
    }

    /**
     * Overrides the Integer.MAX_VALUE default without any range check.
     */
    public void setEcpmLimit(int ecpmLimit) {
        this.ecpmLimit = ecpmLimit;
    }

    public void setAdPosNameText(String adPosNameText) {
        this.adPosNameText = adPosNameText;
    }

    public void setUseLocalStgReason(String useLocalStgReason) {
        this.useLocalStgReason = useLocalStgReason;
    }

    public void setEcpmRate(double ecpmRate) {
        this.ecpmRate = ecpmRate;
    }

    public void setBidValue(double bidValue) {
        this.bidValue = bidValue;
    }

    public void setStgTag(String stgTag) {
        this.stgTag = stgTag;
    }

    public String getStgIdText() {
        return stgIdText;
    }

    public List<String> getModulePredictList() {
        return modulePredictList;
    }

    /**
     * Only meaningful for getFinishCost once startTime is positive. Otherwise the cost stays 0
     * regardless of this value.
     */
    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public void setStageStartTime(long stageStartTime) {
        this.stageStartTime = stageStartTime;
    }

    public void setBidLabel(String bidLabel) {
        this.bidLabel = bidLabel;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public void setCacheAdPos(boolean cacheAdPos) {
        this.cacheAdPos = cacheAdPos;
    }

    public void setTypeText(String typeText) {
        this.typeText = typeText;
    }

    public double getEcpmMin() {
        return ecpmMin;
    }

    public String getPredictNote() {
        return predictNote;
    }

    public String getStgAdPosText() {
        return stgAdPosText;
    }

    /**
     * Passing null restores the initial not-overridden state.
     */
    public void setPredictOverride(Boolean predictOverride) {
        this.predictOverride = predictOverride;
    }

    public double getPredictScore() {
        return predictScore;
    }

    public String getConfigText() {
        return configText;
    }

    // Falls back to the bid value when no minimum ecpm is set.
    public double getEffectiveEcpm() {
        // Only a value equal to 0.0 selects the fallback, and -0.0 compares equal to it too.
        // Example: ecpmMin 0 with bidValue 12.5 returns 12.5, while ecpmMin 3.0 returns 3.0
        // whatever the bid. A negative or NaN ecpmMin is returned as is.
        double ecpmMin = getEcpmMin();
        return ecpmMin == 0.0 ? getBidValue() : ecpmMin;
    }

    public int getEcpmFloor() {
        return ecpmFloor;
    }

    public void setStgExtraText(String stgExtraText) {
        this.stgExtraText = stgExtraText;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setModuleIdText(String moduleIdText) {
        this.moduleIdText = moduleIdText;
    }

    public void setStrategyLevel(int strategyLevel) {
        this.strategyLevel = strategyLevel;
    }

    public void setConfigJson(JSONObject configJson) {
        this.configJson = configJson;
    }

    /**
     * Stores the per-position choice. It has an effect on isBidEnabled only while the global
     * switch is on.
     */
    public void setBidEnabled(boolean bidEnabled) {
        this.bidEnabled = bidEnabled;
    }

    /**
     * Changes only the working type. autoStrategyTypeRecord keeps what fromBean or
     * setAutoStrategyTypeRecord stored.
     */
    public void setAutoStrategyType(int autoStrategyType) {
        this.autoStrategyType = autoStrategyType;
    }

    public String getPredictIdListText() {
        return predictIdListText;
    }

    /**
     * Reads algStrategyFlag, which is set through setAlgStrategy and by fromBean from the bean's
     * isAlgStrategy.
     */
    public boolean isAlgStrategy() {
        return algStrategyFlag;
    }

    public int getEcpmLimit() {
        return ecpmLimit;
    }

    public int getSortRank() {
        return sortRank;
    }

    public String getUseLocalStgReason() {
        return useLocalStgReason;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setEcpmCapValue(int ecpmCapValue) {
        this.ecpmCapValue = ecpmCapValue;
    }

    public String getPredictEcpm() {
        return predictEcpm;
    }

    public void setExtraText(String extraText) {
        this.extraText = extraText;
    }

    public int getAutoStrategyType() {
        return autoStrategyType;
    }

    public void setStageEndTime(long stageEndTime) {
        this.stageEndTime = stageEndTime;
    }

    public String getModulePredictName() {
        return modulePredictName;
    }

    public void setRankText(String rankText) {
        this.rankText = rankText;
    }

    public String getReasonText() {
        return reasonText;
    }

    public String getExtraText() {
        return extraText;
    }

    public int getAutoStrategyCount() {
        return autoStrategyCount;
    }

    // Only reported as enabled while the global bid switch is on.
    public boolean isBidEnabled() {
        // Example: with bidEnabled true and the switch off, this returns false. Turning the switch
        // back on makes it return true again without touching the field.
        if (AdConfigManager.isBidSwitchOn()) {
            return bidEnabled;
        }
        return false;
    }

    public void setPredictId(String predictId) {
        this.predictId = predictId;
    }

    public String getBidText() {
        return bidText;
    }

    public void setPredictFlagB(Boolean predictFlagB) {
        this.predictFlagB = predictFlagB;
    }

    public void setBidText(String bidText) {
        this.bidText = bidText;
    }

    public void setAdPosId(String adPosId) {
        this.adPosId = adPosId;
    }

    public String getStgNameValue() {
        return stgNameValue;
    }

    public void setStgName(String stgName) {
        this.stgName = stgName;
    }

    public String getStgTag() {
        return stgTag;
    }

    public void setEcpmLevel(int ecpmLevel) {
        this.ecpmLevel = ecpmLevel;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setPredictEcpmText(String predictEcpmText) {
        this.predictEcpmText = predictEcpmText;
    }

    public void setStgPos(int stgPos) {
        this.stgPos = stgPos;
    }

    public void setEcpmHint(String ecpmHint) {
        this.ecpmHint = ecpmHint;
    }

    public Boolean getPredictFlag() {
        return predictFlag;
    }

    public void setStgPredictText(String stgPredictText) {
        this.stgPredictText = stgPredictText;
    }

    public String getCpAdPosIdValue() {
        return cpAdPosIdValue;
    }

    public void setCrowdFlag(String crowdFlag) {
        this.crowdFlag = crowdFlag;
    }

    public String getModuleNameValue() {
        return moduleNameValue;
    }

    public void setPredictCount(int predictCount) {
        this.predictCount = predictCount;
    }

    public String getPredictBucket() {
        return predictBucket;
    }

    public int getPredictIndex() {
        return predictIndex;
    }

    public void setAutoStrategyTypeRecord(int autoStrategyTypeRecord) {
        this.autoStrategyTypeRecord = autoStrategyTypeRecord;
    }

    public JSONObject getConfigJson() {
        return configJson;
    }

    /**
     * Returns the stored field without consulting the switch. It can therefore report true while
     * isBidEnabled reports false.
     */
    public boolean isBidEnabledFlag() {
        return bidEnabled;
    }

    public String getTagText() {
        return tagText;
    }

    public void setPositionIndex(int positionIndex) {
        this.positionIndex = positionIndex;
    }

    public void setEcpmMax(double ecpmMax) {
        this.ecpmMax = ecpmMax;
    }

    public String getStgLabel() {
        return stgLabel;
    }

    public void setPriorityValue(long priorityValue) {
        this.priorityValue = priorityValue;
    }

    public void setCrowdId(String crowdId) {
        this.crowdId = crowdId;
    }

    // Time from the trigger to the load, logged and 0 when either time is missing.
    public long getLoadAfterTriggerCost() {
        // Reads the boxed field once into a local, so the null check and the positive check test
        // the same value.
        Long triggerTime = this.triggerTime;
        if (triggerTime != null && triggerTime > 0L) {
            long loadTime = this.loadTime;
            if (loadTime > 0L) {
                // Example: triggerTime 500 and loadTime 800 give 300, which is logged with both
                // timestamps before being returned. A load earlier than the trigger gives 0.
                long cost = Math.max(0L, loadTime - this.triggerTime.longValue());
                // The message is built by concatenating decoded strings with the trigger time,
                // load time and cost. It is assembled only on this path, where both timestamps are
                // positive.
                AdLogger.logDebug(null,
                        StringDecoder.decode(new byte[]{},
                        new byte[]{}) + this.triggerTime + StringDecoder.decode(new byte[]{},
                        new byte[]{}) + this.loadTime + StringDecoder.decode(new byte[]{},
                        new byte[]{}) + cost
                        + StringDecoder.decode(new byte[]{}, new byte[]{}));
                return cost;
            }
        }
        // Reached when triggerTime is null or not positive, or loadTime is not positive. Nothing
        // is logged in that case.
        return 0L;
    }

    public Boolean getPredictOverride() {
        return predictOverride;
    }

    public boolean isUseLocalFlag() {
        return useLocalFlag;
    }

    /**
     * Accepts any AdPositionConfig, including subclasses. equals calls it on the other object so
     * that either side can refuse the match.
     */
    public boolean canEqual(Object other) {
        return other instanceof AdPositionConfig;
    }

    public void setStgIdText(String stgIdText) {
        this.stgIdText = stgIdText;
    }

    /**
     * Accepts null, which replaces the -1 default. equals, hashCode and toString all handle a null
     * value here.
     */
    public void setEcpmValue(Double ecpmValue) {
        this.ecpmValue = ecpmValue;
    }

    public String getAdPosTypeText() {
        return adPosTypeText;
    }

    public String getEcpmText() {
        return ecpmText;
    }

    public int getEcpmLimitOffset() {
        return ecpmLimitOffset;
    }

    public void setPredictTags(int predictTags) {
        this.predictTags = predictTags;
    }

    public void setCacheFlag(boolean cacheFlag) {
        this.cacheFlag = cacheFlag;
    }

    /**
     * Stores the caller's list itself. Later changes to that list alter this config's equality and
     * hash.
     */
    public void setPredictIdList(List<String> predictIdList) {
        this.predictIdList = predictIdList;
    }

    public void setStrategyLabel(String strategyLabel) {
        this.strategyLabel = strategyLabel;
    }

    public void setPredictIndex(int predictIndex) {
        this.predictIndex = predictIndex;
    }

    /**
     * Writes algStrategyFlag, which isAlgStrategy reads back.
     */
    public void setAlgStrategy(boolean algStrategy) {
        algStrategyFlag = algStrategy;
    }

    public int getEcpmLevel() {
        return ecpmLevel;
    }

    public void setStgAdPosText(String stgAdPosText) {
        this.stgAdPosText = stgAdPosText;
    }

    public void setBidEcpm(Double bidEcpm) {
        this.bidEcpm = bidEcpm;
    }

    /**
     * Builds the text the same way setCacheKey builds cacheKey: the first number, a decoded
     * string, then the second number. Example: 5 and 9 give "5", the decoded text, then "9".
     */
    public void setEcpmLimitText(int first, int second) {
        ecpmLimitText = first + StringDecoder.decode(new byte[]{}, new byte[]{}) + second;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    /**
     * Fourth getter with the same uptime-minus-loadTime computation. All four return 0 while
     * loadTime is zero or less.
     */
    public long getUptimeSinceLoad() {
        if (loadTime <= 0L) {
            return 0L;
        }
        return Math.max(0L, SystemClock.uptimeMillis() - loadTime);
    }

    public String getStgExtraText() {
        return stgExtraText;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public void setReasonText(String reasonText) {
        this.reasonText = reasonText;
    }

    public String getCrowdFlag() {
        return crowdFlag;
    }

    public int getShowLimit() {
        return showLimit;
    }

    @Override
    public String toString() {
        // Places a decoded label before each value and a decoded string at the end, calling
        // StringDecoder.decode afresh for every piece on each invocation. Values go through
        // StringBuilder.append, so null objects print as null, doubles print in Java's default
        // form such as -1.0, and the bid entry shows the switch-gated isBidEnabled value.
        return new StringBuilder()
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getAdPosLabel())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getStgId())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getStgName())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getCrowdId())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getModuleId())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getModuleName())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getEcpmFloor())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getBidText())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getStgLabel())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getConfigLabel())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getRecordId())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getShowCount())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getEcpmLimitOffset())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getEcpmHint())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getShowLimitFlag())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getCpAdPosIdValue())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getStgNameValue())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getPredictNote())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getStgIdValue())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getPredictCount())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getStgTag())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getModuleNameValue())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getPredictEcpmText())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getPredictLabel())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getStgPredict())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getEcpmMin())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getBidValue())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getEcpmFormat())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getStgAdPosText())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getAdPosId())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getEcpmRatioText())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getStgPredictText())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getStartTime())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getRequestTime())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getFinishTime())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .append(getStageStartTime())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getStageEndTime())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getLoadTime())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getTriggerTime())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getTypeText())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getModulePredictName())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getPredictRatio())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getPredictBucket())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getEcpmText())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getBidFlag())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getPredictScore())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .append(getCrowdFlag())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getEcpmValue())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getPredictIdListText())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getAdPosNameText())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getEcpmLevel())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getRankValue())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getPredictTags())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getStgIdText())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getExtraText())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getStgExtraText())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getModuleLabel())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getAlgText())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getAutoStrategyText())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getPriorityValue())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .append(getBidScore())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getSortScore())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getShowLimit())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getEcpmLimit())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getReasonText())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(isUseLocalFlag())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(isPredictMatched())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getDeprecatedText())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getStrategyLabel())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(isCacheAdPos())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getPredictIndex())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getConfigJson())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getCpText())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getPositionIndex())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getModuleIdText())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getTagText())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getEcpmCapValue())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getSortTag())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getModulePredictList())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getPredictIdList())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(isConfigFromCache())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getRankText())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getPredictFlagB())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getPredictFlag())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getAlgFlag())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getAutoStrategyCount())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(isBidEnabled())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(isAlgStrategy())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getPredictEcpm())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getPredictId())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getAdPosTypeText())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(isCacheFlag())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getStgPos())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getAdPosPath())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getBidLabel())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getEcpmRate())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getEcpmMax())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getStrategyLevel())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getSortOrder())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getEcpmLimitText())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getCacheKey())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getConfigText())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getAutoStrategyType())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getAutoStrategyTypeRecord())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getBidEcpm())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getSortRank())
                .append(StringDecoder.decode(new byte[]{},
                new byte[]{})).append(getPredictOverride())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(getUseLocalStgReason())
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).toString();
    }
}
