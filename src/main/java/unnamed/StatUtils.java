/*
 * Helpers for batching statistics: building an upload JSON object from cached Stat records,
 * parsing a batch object back into event names and new Stat records, and creating handlers on
 * fresh background threads. buildStatJson stamps each stat with the current session id, the given
 * upload time and its own session id, plus how long it has been cached. parseStats reuses
 * parseEventNames and pairs each name with the event object at the same array index.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talratra.guang.statistics.cache.repository.Stat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StatUtils {

    public static void logError(String message) {
    }

    public static void log(String message) {
        AdLogger.logDebug("StatUtils", message);
    }

    /**
     * Each call starts a new HandlerThread, and nothing here ever quits it, so the caller owns its
     * lifetime.
     */
    public static @NonNull Handler newHandler(@NonNull String name) {
        return newHandlerThread(name, null);
    }

    /**
     * The batch key is added only after the loop finishes, so a JSONException on any stat discards
     * the whole batch and returns null. For example, one stat with malformed content is enough. An
     * empty list still returns an object holding an empty array.
     */
    public static @Nullable JSONObject buildStatJson(List<Stat> statList, long uploadFixTime) {
        JSONObject pubDataObj = new JSONObject();
        JSONArray statArr = new JSONArray();
        try {
            // Read once so every stat is measured against the same moment: a stat cached at 1000
            // and uploaded at 4000 gets 3000.
            long uploadStatTime = DeviceInfo3.getCurrentTime();
            String fixSessionId = IdGenerator.getSessionId();
            for (Stat stat : statList) {
                JSONObject statObj = new JSONObject();
                statObj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), stat.eventName);
                statObj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), stat.sessionId);
                JSONObject contentObj;
                // Non-empty content is parsed, so the added keys are merged into the stored
                // properties and overwrite any of the same names.
                if (TextUtils.isEmpty(stat.content)) {
                    contentObj = new JSONObject();
                } else {
                    contentObj = new JSONObject(stat.content);
                }
                contentObj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), fixSessionId);
                contentObj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), uploadFixTime);
                contentObj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), stat.sessionId);
                statObj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), contentObj);
                statObj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), uploadStatTime - stat.statCacheTime);
                statArr.put(statObj);
            }
            pubDataObj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), statArr);
        } catch (JSONException e) {
            logError(StringDecoder.decode(new byte[]{}, new byte[]{}) + e);
        }
        if (pubDataObj.has(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            return pubDataObj;
        } else {
            return null;
        }
    }

    /**
     * Returns null when the input is null or the array is missing or empty. optString yields an
     * empty string for an event without a name.
     */
    public static @Nullable List<String> parseEventNames(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        JSONArray eventList = jsonObject.optJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (eventList == null || eventList.length() == 0) {
            return null;
        }

        List<String> eventNames = new ArrayList<>(eventList.length());
        for (int i = 0; i < eventList.length(); i++) {
            JSONObject eventObj = eventList.optJSONObject(i);
            eventNames.add(eventObj.optString(StringDecoder.decode(new byte[]{}, new byte[]{})));
        }

        return eventNames;
    }

    /**
     * Stats for each event of a batch object (the shape parseEventNames reads): name and properties of each.
     */
    public static @Nullable List<Stat> parseStats(JSONObject jsonObject) {
        List<String> eventNames = parseEventNames(jsonObject);
        if (eventNames == null) {
            return null;
        }
        // The same array is read again, and index i matches eventNames because both walk this
        // array in order.
        JSONArray eventList = jsonObject.optJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{}));
        List<Stat> stats = new ArrayList<>(eventNames.size());
        for (int i = 0; i < eventNames.size(); i++) {
            JSONObject eventObj = eventList.optJSONObject(i);
            stats.add(createStat(eventNames.get(i), eventObj));
        }
        return stats;
    }

    /**
     * A stat created here has the current session id and time and starts with both upload flags
     * false. A null object gives empty content, which buildStatJson later turns into an empty
     * object.
     */
    public static @NonNull Stat createStat(String eventName, JSONObject jsonObject) {
        Stat stat = new Stat();
        stat.sessionId = IdGenerator.getSessionId();
        stat.eventName = eventName;
        stat.content = jsonObject == null ? "" : jsonObject.toString();
        stat.statCacheTime = DeviceInfo3.getCurrentTime();
        stat.uploadEnable = false;
        stat.uploadSuccess = false;
        return stat;
    }

    /**
     * The handler delivers messages, and the optional callback, on the newly started thread's
     * looper.
     */
    public static @NonNull Handler newHandlerThread(@NonNull String name, @Nullable Handler.Callback callback) {
        HandlerThread handlerThread = new HandlerThread(name);
        handlerThread.start();
        return new Handler(handlerThread.getLooper(), callback);
    }
}
