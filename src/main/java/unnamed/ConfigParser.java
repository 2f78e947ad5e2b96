/*
 * Turns JSON into configuration beans: a strategy bundle of three string lists, a common config,
 * and a full ad state that also fills the common fields. parseCommon and parseFull share
 * fillCommon, which uses parseTiming and parseStringList for nested values. Missing keys fall back
 * to the defaults passed to the opt calls instead of failing. Each public parser logs its result
 * as fastjson text when the SDK is in debug mode.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigParser {

    /**
     * Null or empty input returns null. Malformed JSON throws in the JSONObject constructor before
     * any list is assigned. In that case the bundle is still returned and logged, with its lists
     * left as AdStrategyBundle initialises them.
     */
    public static AdStrategyBundle parseStrategy(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        AdStrategyBundle strategyBundle = new AdStrategyBundle();
        try {
            JSONObject itemData = new JSONObject(jsonStr);
            strategyBundle.strategies = parseStringList(itemData.optJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{})));
            strategyBundle.extraStrategies = parseStringList(itemData.optJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{})));
            strategyBundle.fallbackStrategies = parseStringList(itemData.optJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{})));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (AdSdk.isDebug()) {
            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + JSON.toJSONString(strategyBundle));
        }
        return strategyBundle;
    }

    /**
     * A missing timing object yields null. A present one defaults to disabled with an interval of
     * 0.
     */
    private static TimingConfig parseTiming(JSONObject timingJson) {
        if (timingJson == null) {
            return null;
        }
        TimingConfig config = new TimingConfig();
        config.enabled = timingJson.optBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
        config.intervalMillis = timingJson.optLong(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
        return config;
    }

    /**
     * Always returns a non-null list and skips empty entries. Non-string elements come back as
     * their string form, so ["a", "", 1] becomes ["a", "1"].
     */
    private static List<String> parseStringList(JSONArray jsonArray) {
        List<String> tags = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                String item = jsonArray.optString(i);
                if (!TextUtils.isEmpty(item)) {
                    tags.add(item);
                }
            }
        }
        return tags;
    }

    /**
     * For a null json, fillCommon returns at once. The config then keeps the CommonConfig
     * constructor's values, not the opt defaults such as enabled true and weight 1.
     */
    public static CommonConfig parseCommon(JSONObject json) {
        CommonConfig config = new CommonConfig();
        fillCommon(config, json);
        if (AdSdk.isDebug()) {
            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + JSON.toJSONString(config));
        }
        return config;
    }

    /**
     * A null json gives an unfilled AdStateInfo, which is still logged and returned rather than
     * null.
     */
    public static AdStateInfo parseFull(JSONObject json) {
        AdStateInfo config = new AdStateInfo();
        if (json != null) {
            fillCommon(config, json);
            config.loaded = json.optBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
            config.placementId = json.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            config.adType = json.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            config.requestId = json.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            config.title = json.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            config.showing = json.optBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
            config.ready = json.optBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
            // The expiry is assigned only when its key is present. A missing key leaves the
            // field's prior value untouched instead of forcing 0, unlike every other field here.
            if (json.has(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                config.expireTime = json.optLong(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
            }
            config.clickable = json.optBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
            config.platform = json.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            config.extra = json.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            config.adTags = parseStringList(json.optJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{})));
            config.errorMessage = json.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
            config.source = json.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        if (AdSdk.isDebug()) {
            AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + JSON.toJSONString(config));
        }
        return config;
    }

    /**
     * Defaults are enabled true, priority 0, weight 1, timeout 0 and false or empty for the rest.
     * The timing is null when its object is absent, and the tags list is never null.
     */
    private static void fillCommon(CommonConfig config, JSONObject json) {
        if (json == null) {
            return;
        }
        config.id = json.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        config.enabled = json.optBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
        config.priority = json.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
        config.weight = json.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}), 1);
        JSONObject timingObj = json.optJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}));
        config.timing = parseTiming(timingObj);
        config.debug = json.optBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
        config.channel = json.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        config.autoLoad = json.optBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
        config.tags = parseStringList(json.optJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{})));
        config.timeout = json.optLong(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
    }

}
