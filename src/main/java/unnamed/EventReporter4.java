/*
 * Gathers app and ad event reports behind one process-wide instance and sends each one on to the
 * right sink. Most report methods hand a JSON payload to dispatchEvent. That method either queues
 * the payload in pendingEvents while AdConfig.isEnabled() is true, or passes it to the
 * EventReporter6 store. flushPending later replays that queue. Ad-specific calls are forwarded
 * unchanged to the EventReporter3 singleton, while reportAppLaunch, reportDeviceInfo and
 * reportDeepLink send straight to AdConfig, EventDispatcher or the store and skip the queue. A
 * static pendingExtra value, set from outside, rides along with the next reportWithTag event and
 * is then cleared.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bytedance.uroi.sdk.stats.sdk.ad.enums.UROIAdEnum;
import com.talratra.guang.base.beans.UserInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter4 {

    /**
     * One-shot value: reportWithTag attaches it once and then sets it back to null, so each
     * setPendingExtra call affects at most one event.
     */
    private static volatile String pendingExtra;
    private static EventReporter4 instance;
    /**
     * Store that receives every event that dispatchEvent does not hold back, and also receives
     * deep-link wakeup URLs.
     */
    private EventReporter6 eventStore;
    private Context appContext;
    /**
     * Queue of held-back events in arrival order; it stays null until addPending first needs it.
     */
    private List<PendingEvent> pendingEvents;

    public static void setPendingExtra(String pendingExtra) {
        EventReporter4.pendingExtra = pendingExtra;
    }

    /**
     * Keeps the application context rather than the caller's, so the singleton does not hold on to
     * an Activity or similar short-lived context.
     */
    private EventReporter4(Context appContext) {
        this.appContext = appContext.getApplicationContext();
        eventStore = new EventReporter6(this.appContext);
    }

    public void warmUp() {
    }

    /**
     * Parses rawJson, finds or creates a nested object under one key, and writes both values into
     * it. On any failure, including rawJson that is not valid JSON, the input string is returned
     * unchanged instead of throwing.
     */
    public static String attachParams(String rawJson, String firstValue, String secondValue) {
        try {
            JSONObject root = new JSONObject(rawJson);
            JSONObject section = root.optJSONObject(StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            // A missing nested object is created and attached to root first, so the two puts below
            // always land in the serialized result.
            if (section == null) {
                section = new JSONObject();
                root.put(StringDecoder.decode(new byte[]{},
                        new byte[]{}), section);
            }
            section.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), firstValue);
            section.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), secondValue);
            return root.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return rawJson;
        }
    }

    // Compares only the day of the year of the given time with today's.
    private boolean isSameDay(long timeMillis) {
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(timeMillis);
        Calendar now = Calendar.getInstance();
        // 6 is the value of Calendar.DAY_OF_YEAR, so the year fields of the two calendars are
        // never looked at.
        return target.get(6) == now.get(6);
    }

    /**
     * Lazily creates the singleton under a class lock. Only the context passed on the very first
     * call is used; later callers' contexts are ignored.
     */
    public static EventReporter4 getInstance(Context context) {
        if (instance == null) {
            synchronized (EventReporter4.class) {
                if (instance == null) {
                    instance = new EventReporter4(context);
                }
            }
        }
        return instance;
    }

    /**
     * Wraps a name and a numeric value in a new JSON object and routes it through dispatchEvent,
     * so it may be queued rather than sent.
     */
    public void reportTimed(String name, long value) {
        try {
            JSONObject json = new JSONObject();
            json.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), name);
            json.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), value);
            dispatchEvent(StringDecoder.decode(new byte[]{},
                    new byte[]{}), json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pure delegation to EventReporter3 using the stored application context; no queueing applies
     * here or in the other EventReporter3 forwards below.
     */
    public void reportAdInfo(int adType, String first, String second, String third, String fourth) {
        EventReporter3.getInstance(appContext).reportAsync(adType, first, second, third, fourth);
    }

    public void reportAdSdkEvent(StringHolder eventType, String adNetwork, String adSource, int adScene, @Nullable Map<String, Object> params, Map<String, Object> extras) {
        EventReporter3.getInstance(appContext).reportWithParams(eventType, adNetwork, adSource, adScene, params, extras);
    }

    public void reportWithTag(String eventName) {
        try {
            JSONObject json = new JSONObject();
            json.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), eventName);
            // pendingExtra is read and then cleared, so a second reportWithTag call without a new
            // setPendingExtra sends no extra field.
            if (!TextUtils.isEmpty(pendingExtra)) {
                json.put(StringDecoder.decode(new byte[]{},
                        new byte[]{}), pendingExtra);
                pendingExtra = null;
            }
            dispatchEvent(StringDecoder.decode(new byte[]{},
                    new byte[]{}), json);
            // The same JSON object also goes to ThirdPartyReporter right away, whether or not
            // dispatchEvent queued it.
            ThirdPartyReporter.getInstance().report(appContext, StringDecoder.decode(new byte[]{},
                    new byte[]{}), json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * adADN must be non-null: its getValue() is called directly, and the resulting
     * NullPointerException is not a JSONException, so the catch below does not handle it.
     */
    public void reportAdEvent(int adType, StringHolder adADN, String adDActive, String adAdClick, long time, Map<String, Object> extras) {
        try {
            JSONObject json = new JSONObject();
            json.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), adType);
            json.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), adADN.getValue());
            json.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), adDActive);
            json.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), adAdClick);
            UserService userService = ModuleRegistry.getInstance(UserService.class);
            // A missing UserService or UserInfo leaves city null. With org.json, putting a null
            // value removes the key, so the event then has no city field at all.
            UserInfo userInfo = userService != null ? userService.getUserInfo() : null;
            String city = null;
            if (userInfo != null) {
                city = userInfo.getCurrentCity();
            }
            json.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), city);
            // Zero or negative times are left out; for example, time = 0 produces no time field.
            if (time > 0) {
                json.put(StringDecoder.decode(new byte[]{},
                        new byte[]{}), time);
            }
            // Extras are copied last, so an extra whose key matches a built-in field replaces that
            // field's value.
            if (extras != null) {
                for (Map.Entry<String, Object> entry : extras.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
            dispatchEvent(StringDecoder.decode(new byte[]{},
                    new byte[]{}), json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void reportAndTrack(String eventName, String rawParams) {
        try {
            JSONObject json = new JSONObject();
            json.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), eventName);
            // The raw parameter string is stored as a plain string value and is not parsed; an
            // empty or null string is left out.
            if (!TextUtils.isEmpty(rawParams)) {
                json.put(StringDecoder.decode(new byte[]{},
                        new byte[]{}), rawParams);
            }
            dispatchEvent(StringDecoder.decode(new byte[]{},
                    new byte[]{}), json);
            ThirdPartyReporter.getInstance().report(appContext, StringDecoder.decode(new byte[]{},
                    new byte[]{}), json);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes the event name into the caller's own payload object, so the caller sees the added key
     * afterwards. A null payload is replaced by a fresh object.
     */
    public void reportWithData(String eventName, JSONObject payload) {
        try {
            if (payload == null) {
                payload = new JSONObject();
            }
            payload.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), eventName);
            dispatchEvent(StringDecoder.decode(new byte[]{},
                    new byte[]{}), payload);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The event goes to AdConfig.putEvent rather than dispatchEvent, so it is never held in
     * pendingEvents. If a put fails, whatever was built so far is still sent.
     */
    public void reportAppLaunch() {
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            json.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), StringDecoder.decode(new byte[]{},
                    new byte[]{}));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        ModuleRegistry.getInstance(AdConfig.class).putEvent(StringDecoder.decode(new byte[]{},
                new byte[]{}), json);
    }

    public void reportDeviceInfo() {
        // Device info is sent straight to EventDispatcher and skips the pending queue.
        JSONObject info = new DeviceInfoCollector().collect();
        EventDispatcher.getInstance(appContext).report(info);
    }

    public void reportPair(String name, String value) {
        JSONObject json = new JSONObject();
        try {
            json.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), name);
            json.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), value);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        // Dispatched even if one of the puts above failed, so the payload may be missing a field.
        dispatchEvent(StringDecoder.decode(new byte[]{},
                new byte[]{}), json);
    }

    public void reportAdImpression(StringHolder adid, String adn, String adSource, int scene, @Nullable Map<String, Object> data) {
        EventReporter3.getInstance(appContext).report(adid, adn, adSource, scene, data);
    }

    public void reportAdClick(StringHolder adid, String adn, String adSource, int scene, @Nullable Map<String, Object> data) {
        // Unlike reportAdImpression, this passes the unwrapped content of adid, and reportAdReward
        // below takes a plain String id.
        EventReporter3.getInstance(appContext).reportCustom(adid.getContent(), adn, adSource, scene, data);
    }

    public void reportAdReward(String adid, String adn, String adSource, int scene, @Nullable Map<String, Object> data) {
        EventReporter3.getInstance(appContext).reportStat(adid, adn, adSource, scene, data);
    }

    public void reportStatus(int adType, String adADid, String sceneStatus, String detail) {
        try {
            JSONObject json = new JSONObject();
            json.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), adType);
            json.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), adADid);
            json.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), sceneStatus);
            // detail is optional; an empty or null value means the key is not written.
            if (!TextUtils.isEmpty(detail)) {
                json.put(StringDecoder.decode(new byte[]{},
                        new byte[]{}), detail);
            }
            dispatchEvent(StringDecoder.decode(new byte[]{},
                    new byte[]{}), json);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public void reportDeepLink(String linkUrl, long timestamp) {
        // Guard clause: an empty URL or a timestamp of 0 or less is logged and dropped.
        if (TextUtils.isEmpty(linkUrl) || timestamp <= 0) {
            AdLogger.logWarn(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        // Only links stamped on today's day of the year go further; for example, a timestamp from
        // yesterday is logged and ignored.
        if (!isSameDay(timestamp)) {
            AdLogger.logWarn(null, StringDecoder.decode(new byte[]{},
                    new byte[]{}));
            return;
        }
        Uri.Builder uriBuilder = Uri.parse(linkUrl).buildUpon();
        uriBuilder.appendQueryParameter(StringDecoder.decode(new byte[]{},
                new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The second appended parameter carries the current time in milliseconds, not the caller's
        // timestamp.
        uriBuilder.appendQueryParameter(StringDecoder.decode(new byte[]{},
                new byte[]{}), String.valueOf(System.currentTimeMillis()));
        String wakeupUrl = uriBuilder.build().toString();
        AdLogger.logInfo(null, StringDecoder.decode(new byte[]{},
                new byte[]{}) + wakeupUrl);
        // The finished URL goes to the store's requestConfig and not to dispatchEvent, so it is
        // never queued.
        eventStore.requestConfig(wakeupUrl);
    }

    /**
     * Works the same way as reportWithData: it mutates the passed object and falls back to a new
     * one when null.
     */
    public void recordEvent(String eventName, JSONObject extras) {
        try {
            if (extras == null) {
                extras = new JSONObject();
            }
            extras.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), eventName);
            dispatchEvent(StringDecoder.decode(new byte[]{},
                    new byte[]{}), extras);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    public void reportMap(String eventKey, Map<?, ?> dataMap) {
        try {
            // A null map is sent as a null payload instead of an empty object. The broad catch
            // also covers errors from converting the map.
            JSONObject mapJson = dataMap == null ? null : new JSONObject(dataMap);
            dispatchEvent(eventKey, mapJson);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void reportNamed(String eventName) {
        try {
            JSONObject json = new JSONObject();
            json.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), eventName);
            dispatchEvent(StringDecoder.decode(new byte[]{},
                    new byte[]{}), json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing page name drops the event silently. The parent name and parameters are each added
     * only when non-empty.
     */
    public void reportPageEvent(String parentName, String pageName, String pageParams) {
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), pageName);
            if (!TextUtils.isEmpty(pageParams)) {
                json.put(StringDecoder.decode(new byte[]{},
                        new byte[]{}), pageParams);
            }
            if (!TextUtils.isEmpty(parentName)) {
                json.put(StringDecoder.decode(new byte[]{},
                        new byte[]{}), parentName);
            }
            dispatchEvent(StringDecoder.decode(new byte[]{},
                    new byte[]{}), json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passing true returns at once: nothing is replayed, the queue is left as it is, and
     * EventDispatcher is not flushed.
     */
    public void flushPending(boolean force) {
        if(force) {
            return;
        }
        List<PendingEvent> pending = pendingEvents;
        if (pending != null) {
            for (PendingEvent event : pending) {
                // Replay goes back through dispatchEvent, so queued events reach the store only
                // once AdConfig no longer reports enabled.
                dispatchEvent(event.eventName, event.eventData);
            }
            pendingEvents.clear();
        }
        // The EventDispatcher flush runs even when no events were ever queued.
        EventDispatcher.getInstance(appContext).flush();
    }

    public void reportAdEventWithExtras(StringHolder adid, String adn, String adSource, int scene, @Nullable Map<String, Object> extras, Map<String, Object> params) {
        EventReporter3.getInstance(appContext).reportWithExtras(adid, adn, adSource, scene, extras, params);
    }

    private void addPending(String eventName, JSONObject eventData) {
        // Creates the list on first use; every later call appends to the end, keeping arrival
        // order for flushPending.
        if (pendingEvents == null) {
            pendingEvents = new ArrayList<>();
        }
        pendingEvents.add(new PendingEvent(eventName, eventData));
    }

    // Holds events back while the config asks for it; otherwise hands them to the store.
    public void dispatchEvent(String eventName, JSONObject payload) {
        // AdConfig.isEnabled() is checked on every call, so events switch between queued and sent
        // immediately as the config changes.
        if (ModuleRegistry.getInstance(AdConfig.class).isEnabled()) {
            addPending(eventName, payload);
        } else {
            eventStore.reportAsync(eventName, payload);
        }
    }

    public void reportSimpleEvent(String eventName) {
        try {
            JSONObject json = new JSONObject();
            json.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), eventName);
            dispatchEvent(StringDecoder.decode(new byte[]{},
                    new byte[]{}), json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void reportEmpty() {
        String eventId = StringDecoder.decode(new byte[]{},
                new byte[]{});
        // Sends an event with a null payload, which is queued or forwarded as null, just like
        // reportMap with a null map.
        dispatchEvent(eventId, null);
    }

    /**
     * Holds a name and payload pair for replay. It keeps the same JSONObject reference it was
     * given, so later changes to that object show up when it is replayed.
     */
    public class PendingEvent {
        public String eventName;
        public JSONObject eventData;

        public PendingEvent(String eventName, JSONObject eventData) {
            this.eventName = eventName;
            this.eventData = eventData;
        }
    }

    /**
     * Maps a network name to the UROI ad network enum by exact, case-sensitive string match. A
     * null or unknown name falls through to ADN.other.
     */
    private UROIAdEnum.ADN toAdNetwork(String adn) {
        if (StringDecoder.decode(new byte[]{},
                new byte[]{}).equals(adn)) {
            return UROIAdEnum.ADN.bytedance_pangle;
        } else if (StringDecoder.decode(new byte[]{},
                new byte[]{}).equals(adn)) {
            return UROIAdEnum.ADN.gdt;
        } else if (StringDecoder.decode(new byte[]{},
                new byte[]{}).equals(adn)) {
            return UROIAdEnum.ADN.baidu;
        } else {
            return UROIAdEnum.ADN.other;
        }
    }
}
