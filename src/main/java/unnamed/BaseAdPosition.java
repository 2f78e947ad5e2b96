/*
 * Holds one load report's values in a single name-keyed map. Each setter and record method puts
 * one entry. Getters read entries back in one of three ways: raw, as text through text(), as a
 * number with a default through number(), or after an instanceof check for JSONObject or List. All
 * state is that one map, which getValues() hands out directly. Entry order follows the first put
 * of each key, and anyone holding the map reads and changes the same values as this bean.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Base of the ad-position report bean (AdPositionConfig): the fields a load report carries beyond the
 * ones AdPositionConfig declares. Values are kept by name; EventReporter8 reads them into its JSON.
 */
public class BaseAdPosition {

    /** Report values by field name, in the order they were set. */
    protected final Map<String, Object> values = new LinkedHashMap<>();

    /**
     * Returns the live map, not a copy. Putting or removing entries through it changes what every
     * getter here returns, and what the report built from it holds.
     */
    public Map<String, Object> getValues() {
        return values;
    }

    /**
     * Any non-null value becomes its String.valueOf form, so an Integer 7 stored under the key
     * reads back as "7". A missing key and a key stored with null both give null.
     */
    protected String text(String key) {
        Object v = values.get(key);
        return v == null ? null : String.valueOf(v);
    }

    /**
     * Falls back to def when the key is missing, holds null, or holds something that is not a
     * Number, so a String "12" under the key yields def, not 12. The caller narrows the result
     * with intValue(), longValue() or doubleValue(). A Long 5000000000 read as int therefore
     * wraps, and a Double 3.7 read as int becomes 3.
     */
    protected Number number(String key, long def) {
        Object v = values.get(key);
        return v instanceof Number ? (Number) v : Long.valueOf(def);
    }

    /**
     * Raw getters like this one return whatever object was put, with no conversion or type check,
     * so the caller must test the type before casting.
     */
    public Object getActiveFlag() {
        return values.get("activeFlag");
    }

    public Object getActiveFlag2() {
        return values.get("activeFlag2");
    }

    /**
     * Reads the key setAdPosName writes, so a name stored there comes back unchanged.
     */
    public String getAdPosName() {
        return text("adPosName");
    }

    public String getAdPosTypeName() {
        return text("adPosTypeName");
    }

    public Object getAlgLabel() {
        return values.get("algLabel");
    }

    public Object getAlgPayload() {
        return values.get("algPayload");
    }

    public Object getAlgStrategyFlagText() {
        return values.get("algStrategyFlagText");
    }

    public Object getBidEnabledValue() {
        return values.get("bidEnabledValue");
    }

    public Object getBidFlagB() {
        return values.get("bidFlagB");
    }

    public Object getBidFlagList() {
        return values.get("bidFlagList");
    }

    public String getBidFlagText() {
        return text("bidFlagText");
    }

    public Object getBidIdText() {
        return values.get("bidIdText");
    }

    public Object getBidPayload() {
        return values.get("bidPayload");
    }

    public Object getBidPayload2() {
        return values.get("bidPayload2");
    }

    public Object getBidRateValue() {
        return values.get("bidRateValue");
    }

    public String getBidTextValue() {
        return text("bidTextValue");
    }

    public Object getBidTextValue2() {
        return values.get("bidTextValue2");
    }

    public Object getBidType() {
        return values.get("bidType");
    }

    public Object getChannelText() {
        return values.get("channelText");
    }

    public Object getCrowd() {
        return values.get("crowd");
    }

    public String getCrowdText() {
        return text("crowdText");
    }

    public String getDisplayText() {
        return text("displayText");
    }

    public Object getDisplayTextValue() {
        return values.get("displayTextValue");
    }

    public Object getEcpmCapValue2() {
        return values.get("ecpmCapValue2");
    }

    /**
     * Gives 0 when nothing numeric is stored. No setter of this class writes this key, so a value
     * here arrives only through getValues() or a subclass.
     */
    public long getEcpmFloorLong() {
        return number("ecpmFloorLong", 0).longValue();
    }

    public Object getEcpmFloorValue() {
        return values.get("ecpmFloorValue");
    }

    /**
     * Falls back to -1 rather than 0, unlike most numeric getters here, so an unset maximum reads
     * differently from a stored 0.
     */
    public int getEcpmMaxValue() {
        return number("ecpmMaxValue", -1).intValue();
    }

    public Object getEcpmRatioValue() {
        return values.get("ecpmRatioValue");
    }

    /**
     * Accepts any Number under the key: an Integer 250 reads back as 250L, and anything else gives
     * 0.
     */
    public long getElapsedMs() {
        return number("elapsedMs", 0).longValue();
    }

    /**
     * Returns null both when nothing is stored and when the stored object is not a JSONObject, for
     * example a JSON string or a Map.
     */
    public JSONObject getExtras() {
        Object v = values.get("extras");
        return v instanceof JSONObject ? (JSONObject) v : null;
    }

    public String getFilterText() {
        return text("filterText");
    }

    public String getLabelText2() {
        return text("labelText2");
    }

    public Object getLevelCount() {
        return values.get("levelCount");
    }

    public Object getLevelTextValue() {
        return values.get("levelTextValue");
    }

    public Object getLimitText() {
        return values.get("limitText");
    }

    /**
     * Uses -1 as the fallback, as getEcpmMaxValue does. A stored Long is narrowed to int, so
     * values beyond the int range wrap.
     */
    public int getLimitValue() {
        return number("limitValue", -1).intValue();
    }

    public long getLoadStartMs() {
        return number("loadStartMs", 0).longValue();
    }

    public Object getMode() {
        return values.get("mode");
    }

    public Object getModulePredictText() {
        return values.get("modulePredictText");
    }

    public String getPosId() {
        return text("posId");
    }

    public String getPosName() {
        return text("posName");
    }

    public Object getPredictAt() {
        return values.get("predictAt");
    }

    public Object getPredictAt2() {
        return values.get("predictAt2");
    }

    public String getPredictAtText() {
        return text("predictAtText");
    }

    /**
     * Returns 0 both when nothing was stored and when 0 was stored, so the two cases cannot be
     * told apart here.
     */
    public int getPredictAttempt() {
        return number("predictAttempt", 0).intValue();
    }

    public String getPredictBidText() {
        return text("predictBidText");
    }

    public String getPredictBlank() {
        return text("predictBlank");
    }

    public long getPredictDuration() {
        return number("predictDuration", 0).longValue();
    }

    public String getPredictExtra() {
        return text("predictExtra");
    }

    public String getPredictFlag2() {
        return text("predictFlag2");
    }

    public Object getPredictFlag3() {
        return values.get("predictFlag3");
    }

    public Object getPredictId2() {
        return values.get("predictId2");
    }

    public long getPredictIdLong() {
        return number("predictIdLong", 0).longValue();
    }

    public String getPredictIdText2() {
        return text("predictIdText2");
    }

    public String getPredictIdText3() {
        return text("predictIdText3");
    }

    /**
     * Returns the stored object itself when it is a List of any element type, else null. Elements
     * are unchecked, so callers must cast or test each one.
     */
    public java.util.List<?> getPredictIdsList() {
        Object v = values.get("predictIdsList");
        return v instanceof java.util.List ? (java.util.List<?>) v : null;
    }

    public Object getPredictJson() {
        return values.get("predictJson");
    }

    public Object getPredictMode() {
        return values.get("predictMode");
    }

    public String getPredictStgText2() {
        return text("predictStgText2");
    }

    public String getPredictStgText3() {
        return text("predictStgText3");
    }

    public Object getPredictSwitch() {
        return values.get("predictSwitch");
    }

    public Object getPredictSwitch2() {
        return values.get("predictSwitch2");
    }

    public Object getPredictTagFlag() {
        return values.get("predictTagFlag");
    }

    /**
     * Uses the same List-or-null rule as getPredictIdsList, with no copy made of the list.
     */
    public java.util.List<?> getPredictTagList() {
        Object v = values.get("predictTagList");
        return v instanceof java.util.List ? (java.util.List<?>) v : null;
    }

    public String getPredictTagOpt() {
        return text("predictTagOpt");
    }

    public String getPredictTagText() {
        return text("predictTagText");
    }

    public String getPredictText() {
        return text("predictText");
    }

    public String getPredictTextLong() {
        return text("predictTextLong");
    }

    public String getPredictTextValue() {
        return text("predictTextValue");
    }

    public Object getPredictTextValue2() {
        return values.get("predictTextValue2");
    }

    /**
     * Gives 0 when no Number is stored. A Double time is truncated toward zero by longValue().
     */
    public long getPredictTime() {
        return number("predictTime", 0).longValue();
    }

    public Object getRankTag() {
        return values.get("rankTag");
    }

    public Object getRankTag2() {
        return values.get("rankTag2");
    }

    public long getRateTimeMs() {
        return number("rateTimeMs", 0).longValue();
    }

    /**
     * Read through text(), so a non-String id such as a Long still comes back as its decimal
     * string.
     */
    public String getRequestId() {
        return text("requestId");
    }

    public String getSourceName() {
        return text("sourceName");
    }

    public Object getStageValue() {
        return values.get("stageValue");
    }

    public Object getStatusValue() {
        return values.get("statusValue");
    }

    public Object getStgCount() {
        return values.get("stgCount");
    }

    public Object getStgLevel() {
        return values.get("stgLevel");
    }

    public Object getStgLevelText() {
        return values.get("stgLevelText");
    }

    public String getStgPredictFlag() {
        return text("stgPredictFlag");
    }

    public Object getStgSummary() {
        return values.get("stgSummary");
    }

    public String getStgTagText() {
        return text("stgTagText");
    }

    public Object getStgTagValue() {
        return values.get("stgTagValue");
    }

    public Object getStgTextB() {
        return values.get("stgTextB");
    }

    public String getStgTextValue() {
        return text("stgTextValue");
    }

    public Object getStgTextValue2() {
        return values.get("stgTextValue2");
    }

    public String getSubStgId() {
        return text("subStgId");
    }

    public Object getSubStgValue() {
        return values.get("subStgValue");
    }

    public Object getTagValue() {
        return values.get("tagValue");
    }

    public Object getTrackFlag() {
        return values.get("trackFlag");
    }

    /**
     * Counts as reportable unless the stored value is exactly Boolean.FALSE. A missing key, null,
     * the String "false" or an Integer 0 all count as reportable. No setter here writes
     * "reportable", so turning it off goes through getValues().
     */
    public boolean isReportable() {
        return !Boolean.FALSE.equals(values.get("reportable"));
    }

    /**
     * Record methods are plain puts, like the setters. A later call under the same key replaces
     * the value but keeps the key's first position in the map.
     */
    public void recordBidInfo(String value) {
        values.put("bidInfo", value);
    }

    public void recordDescription(String value) {
        values.put("description", value);
    }

    public void recordIconUrl(String value) {
        values.put("iconUrl", value);
    }

    public void recordImageUrl(String value) {
        values.put("imageUrl", value);
    }

    public void recordValue(String value) {
        values.put("value", value);
    }

    public void recordVideoUrl(String value) {
        values.put("videoUrl", value);
    }

    public void setAdClassName(String value) {
        values.put("adClassName", value);
    }

    public void setAdPosName(String value) {
        values.put("adPosName", value);
    }

    /**
     * The int is boxed to Integer before storing, so it stays a Number in the map, not text.
     */
    public void setAdPositionType(int value) {
        values.put("adPositionType", value);
    }

    public void setAdPositionTypeName(String value) {
        values.put("adPositionTypeName", value);
    }

    public void setAdType(int value) {
        values.put("adType", value);
    }

    public void setCpAdPosId(String value) {
        values.put("cpAdPosId", value);
    }

    public void setEndTime(long value) {
        values.put("endTime", value);
    }

    public void setEntryDescription(String value) {
        values.put("entryDescription", value);
    }

    public void setErrorCode(int value) {
        values.put("errorCode", value);
    }

    public void setErrorMessage(String value) {
        values.put("errorMessage", value);
    }

    public void setExtra(int value) {
        values.put("extra", value);
    }

    public void setInstalled(boolean value) {
        values.put("installed", value);
    }

    /**
     * Stores the caller's list object itself, so later changes to that ArrayList appear in the
     * report.
     */
    public void setLimitAdIds(ArrayList<String> value) {
        values.put("limitAdIds", value);
    }

    public void setLimitLevel(int value) {
        values.put("limitLevel", value);
    }

    public void setLimitPlatforms(ArrayList<String> value) {
        values.put("limitPlatforms", value);
    }

    public void setLimitStg(String value) {
        values.put("limitStg", value);
    }

    public void setMaterialAttribute(String value) {
        values.put("materialAttribute", value);
    }

    public void setMaterialEntry(String value) {
        values.put("materialEntry", value);
    }

    public void setMaterialField(String value) {
        values.put("materialField", value);
    }

    public void setMaterialProperty(String value) {
        values.put("materialProperty", value);
    }

    public void setMaterialValue(String value) {
        values.put("materialValue", value);
    }

    public void setMt(String value) {
        values.put("mt", value);
    }

    public void setOwnerHash(int value) {
        values.put("ownerHash", value);
    }

    public void setPositionId(String value) {
        values.put("positionId", value);
    }

    /**
     * Stored as a boxed Double. An int read through number() would drop the fraction, so 12.9
     * would become 12.
     */
    public void setPredictEcpm(double value) {
        values.put("predictEcpm", value);
    }

    public void setPredictIdText(String value) {
        values.put("predictIdText", value);
    }

    public void setRequestStartTime(long value) {
        values.put("requestStartTime", value);
    }

    public void setRt(String value) {
        values.put("rt", value);
    }

    public void setSceneId(String value) {
        values.put("sceneId", value);
    }

    /**
     * Reads the same key setSessionId writes, as a string.
     */
    public String getSessionId() {
        return text("sessionId");
    }

    public void setSessionId(String value) {
        values.put("sessionId", value);
    }

    public void setSlotKey(String value) {
        values.put("slotKey", value);
    }

    public void setSourceId(String value) {
        values.put("sourceId", value);
    }

    public void setSourceName(String value) {
        values.put("sourceName", value);
    }

    public void setStatus(int value) {
        values.put("status", value);
    }

    public void setTag(String value) {
        values.put("tag", value);
    }

    /**
     * The long is boxed to Long. Any numeric getter reading this key would narrow it as number()
     * describes.
     */
    public void setTimestamp(long value) {
        values.put("timestamp", value);
    }

    public void setVAdPosId(String value) {
        values.put("vAdPosId", value);
    }

    public void setVadPosName(String value) {
        values.put("vadPosName", value);
    }

    /**
     * Despite the different verb, this is the same plain put as every setter, under "loaderKey".
     */
    public void updateLoaderKey(String value) {
        values.put("loaderKey", value);
    }
    public void setAdSourceKey(String value) {
        values.put("adSourceKey", value);
    }

    /**
     * Each numeric setter replaces any earlier value under its key. Calling it twice with 5 and
     * then 8 leaves 8, still at the key's first position.
     */
    public void setBatchSize(int value) {
        values.put("batchSize", value);
    }

    public void setBidEndTime(long value) {
        values.put("bidEndTime", value);
    }

    public void setBidFloor(int value) {
        values.put("bidFloor", value);
    }

    public void setContentType(String value) {
        values.put("contentType", value);
    }

    /**
     * getEcpm reads this key back as a double, defaulting to 0.0 when unset or not numeric.
     */
    public void setEcpm(double value) {
        values.put("ecpm", value);
    }

    public void setEcpmWeight(int value) {
        values.put("ecpmWeight", value);
    }

    public void setExtraInfo(String value) {
        values.put("extraInfo", value);
    }

    public void setFillTargetNum(int value) {
        values.put("fillTargetNum", value);
    }

    public void setFlagBits(String value) {
        values.put("flagBits", value);
    }

    public void setFlags(String value) {
        values.put("flags", value);
    }

    public void setGroup(int value) {
        values.put("group", value);
    }

    public void setLevel(int value) {
        values.put("level", value);
    }

    public void setLoadEndTime(long value) {
        values.put("loadEndTime", value);
    }

    public void setLoadIndex(String value) {
        values.put("loadIndex", value);
    }

    public void setLoadMode(String value) {
        values.put("loadMode", value);
    }

    public void setLoadScene(String value) {
        values.put("loadScene", value);
    }

    public void setLoadType(String value) {
        values.put("loadType", value);
    }

    public void setLoaderHash(int value) {
        values.put("loaderHash", value);
    }

    public void setManagerHash(int value) {
        values.put("managerHash", value);
    }

    public void setOrder(int value) {
        values.put("order", value);
    }

    public void setPosId(String value) {
        values.put("posId", value);
    }

    /**
     * isPreloaded reads this back, and only a stored Boolean.TRUE makes it true.
     */
    public void setPreloaded(boolean value) {
        values.put("preloaded", value);
    }

    public void setReason(String value) {
        values.put("reason", value);
    }

    public void setRecordLabel(String value) {
        values.put("recordLabel", value);
    }

    public void setRecordName(String value) {
        values.put("recordName", value);
    }

    public void setRecordTag(String value) {
        values.put("recordTag", value);
    }

    public void setRecordWeight(double value) {
        values.put("recordWeight", value);
    }

    public void setRequestKey(String value) {
        values.put("requestKey", value);
    }

    public void setRequestSlotId(String value) {
        values.put("requestSlotId", value);
    }

    public void setResultCode(int value) {
        values.put("resultCode", value);
    }

    /**
     * Round trips with getRetryCount: storing 3 returns 3, and leaving it unset returns 0.
     */
    public void setRetryCount(int value) {
        values.put("retryCount", value);
    }

    public void setSlotHeight(int value) {
        values.put("slotHeight", value);
    }

    public void setSlotId(String value) {
        values.put("slotId", value);
    }

    public void setSlotOrder(int value) {
        values.put("slotOrder", value);
    }

    public void setSlotTitle(String value) {
        values.put("slotTitle", value);
    }

    public void setSlotWidth(int value) {
        values.put("slotWidth", value);
    }

    public void setSourcePositionId(String value) {
        values.put("sourcePositionId", value);
    }

    public void setSourceTag(String value) {
        values.put("sourceTag", value);
    }

    public void setState(int value) {
        values.put("state", value);
    }

    public void setType(int value) {
        values.put("type", value);
    }

    /**
     * getWeight reads this key back, defaulting to 0.
     */
    public void setWeight(int value) {
        values.put("weight", value);
    }

    public void setWinnerEcpm(double value) {
        values.put("winnerEcpm", value);
    }

    public void setWinnerLoadTime(long value) {
        values.put("winnerLoadTime", value);
    }

    public void setWinnerSourceId(String value) {
        values.put("winnerSourceId", value);
    }

    public void setWinnerSourceType(String value) {
        values.put("winnerSourceType", value);
    }

    public String getAdPositionId() {
        return text("adPositionId");
    }

    /**
     * Reads what setAdType stores, with 0 as the default, so an unset type and type 0 look the
     * same.
     */
    public int getAdType() {
        return number("adType", 0).intValue();
    }

    public String getBidMode() {
        return text("bidMode");
    }

    public String getChannel() {
        return text("channel");
    }

    public String getCodeId() {
        return text("codeId");
    }

    /**
     * A value put through getValues() as a String, such as "1.5", is not a Number and reads as
     * 0.0.
     */
    public double getEcpm() {
        return number("ecpm", 0).doubleValue();
    }

    public String getExtraInfo() {
        return text("extraInfo");
    }

    public long getLoadDuration() {
        return number("loadDuration", 0).longValue();
    }

    public int getPresetBatchSize() {
        return number("presetBatchSize", 0).intValue();
    }

    public String getResourceId() {
        return text("resourceId");
    }

    public int getRetryCount() {
        return number("retryCount", 0).intValue();
    }

    public String getSourceId() {
        return text("sourceId");
    }

    public String getSourceType() {
        return text("sourceType");
    }

    public String getStgNameLabel() {
        return text("stgNameLabel");
    }

    public String getStrategyId() {
        return text("strategyId");
    }

    public String getStrategyName() {
        return text("strategyName");
    }

    public String getTraceId() {
        return text("traceId");
    }

    public int getWeight() {
        return number("weight", 0).intValue();
    }

    /**
     * Uses the opposite default to isReportable: a missing, null or non-Boolean value counts as
     * false.
     */
    public boolean isPreloaded() {
        return Boolean.TRUE.equals(values.get("preloaded"));
    }


    /** Extra values of the request (JSON) reported with the load. */
    public void setExtra(JSONObject value) {
        // Uses the key "extraJson", which is separate from the "extra" key of setExtra(int), so
        // both overloads can hold a value at once.
        values.put("extraJson", value);
    }

    public void setStrategyId(String value) {
        values.put("strategyId", value);
    }

    public void setStrategyName(String value) {
        values.put("strategyName", value);
    }

    public void setSourceType(String value) {
        values.put("sourceType", value);
    }

    public void setTraceId(String value) {
        values.put("traceId", value);
    }

    public void setLoadState(int value) {
        values.put("loadState", value);
    }

    public void setWinnerAdType(int value) {
        values.put("winnerAdType", value);
    }

    /**
     * Takes a boxed Double, so null can be passed. It is stored as a present key with a null
     * value, which text() and number() then treat as unset.
     */
    public void setBidPrice(Double value) {
        values.put("bidPrice", value);
    }

    public void setFlag(boolean value) {
        values.put("flag", value);
    }

    public void setRuleId(int value) {
        values.put("ruleId", value);
    }

    /** The eCPM range of the slot rule that applied. */
    public void setRange(int min, int max) {
        // Writes two separate keys rather than one range object. With min 10 and max 50 the map
        // gains rangeMin=10 and rangeMax=50, placed after any keys already present.
        values.put("rangeMin", min);
        values.put("rangeMax", max);
    }
    /** Whether the click on a reward ad repeated the previous touch exactly (ActivityAdManager). */
    public void reportTouch(boolean duplicateTouch) {
        // Stored under "duplicateTouch", which is separate from the "duplicate" key that
        // setDuplicate writes.
        values.put("duplicateTouch", duplicateTouch);
    }

    /** Whether the showing activity matched a rule of ActivityAdManager. */
    public void setMatched(boolean value) {
        values.put("matched", value);
    }

    /** Whether the impression repeated a value already seen for the position. */
    public void setDuplicate(boolean value) {
        values.put("duplicate", value);
    }
}
