/*
 * Collects device, app and screen attributes into a fixed map, merges them with a locally stored
 * JSON profile and per-call parameters, and hands the result to EventSender. Every public logging
 * method ends in dispatch. Dispatch either sends at once or, while PrivacyController reports
 * privacy enabled, parks the call as a PendingEvent. A later refreshAndFlush(false) reads the
 * device id, rebuilds the device map and replays the parked calls in arrival order. Every read and
 * write of the JsonStore profile is guarded by a lock on that store.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsManager {

    /**
     * Holder idiom: INSTANCE is built when this class is first initialised, which the JVM does
     * once and thread-safely on the first getInstance call.
     */
    public static class InstanceHolder {

        private final static AnalyticsManager INSTANCE = new AnalyticsManager();

        private InstanceHolder() {
        }

        public static AnalyticsManager getInstance() {
            return INSTANCE;
        }
    }

    public interface EventNames {

        String EVENT_NAME_PROFILE = StringDecoder.decode(new byte[]{}, new byte[]{});
        String EVENT_NAME_TRACK = StringDecoder.decode(new byte[]{}, new byte[]{});
        String EVENT_NAME_REPORT = StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Persistent profile object; every load/save pair is done while synchronized on this instance
     * so concurrent edits cannot interleave.
     */
    private final JsonStore storage;
    /**
     * Supplies the stored date string that isSameDate compares with today's formatted date.
     */
    private final AdStoreHolder installRecord;
    /**
     * Read before collectDeviceInfo runs, because that method copies it into the map when it is
     * non-empty.
     */
    private String deviceId = null;
    /**
     * Stays null while privacy is enabled at construction, until refreshAndFlush(false) fills it.
     */
    private Map<String, Object> deviceInfo;
    private List<PendingEvent> pendingEvents; //for privacy
    private SimpleDateFormat dateFormat;

    public static AnalyticsManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Device data is gathered only when privacy is off at construction; otherwise it is deferred
     * to refreshAndFlush.
     */
    private AnalyticsManager() {
        if (!PrivacyController.getInstance().isPrivacyEnabled()) {
            deviceId = DeviceInfo2.getAndroidId(AdSdk.getApp());
            deviceInfo = collectDeviceInfo();
        }
        storage = new JsonStore();
        installRecord = new AdStoreHolder();
    }

    private Map<String, Object> collectDeviceInfo() {
        Map<String, Object> deviceInfo = new HashMap<>();

        // Basic fields
        deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Missing or failing AdConfig leaves these two keys out instead of aborting collection.
        try {
            AdConfig config = ModuleRegistry.getInstance(AdConfig.class);
            deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), config.getSdkId());
            deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), config.getSDKVersionCode());
        } catch (Exception ignore) {
        }

        // 添加系统版本信息
        String osVersion = Build.VERSION.RELEASE;
        deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), osVersion == null ? StringDecoder.decode(new byte[]{}, new byte[]{}) : osVersion);

        // 设备信息
        deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ReportHelper.getManufacturer());

        String modelName = Build.MODEL;
        // An empty or null model falls back to a fixed value; otherwise surrounding whitespace is
        // trimmed.
        if (TextUtils.isEmpty(modelName)) {
            deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), modelName.trim());
        }

        // 应用版本
        try {
            PackageInfo packageInfo = AdSdk.getApp().getPackageManager().getPackageInfo(AdSdk.getApp().getPackageName(), 0);
            deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), packageInfo.versionName);
        } catch (Exception e) {
            AdLogger.logError(TAG, StringDecoder.decode(new byte[]{}, new byte[]{}));
            AdLogger.logThrowable(TAG, e);
        }

        // 屏幕尺寸（使用真实屏幕尺寸，包括导航栏）
        DisplayMetrics dm = AdSdk.getApp().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // Starts from DisplayMetrics, which can exclude system bars, then on API 17+ replaces both
        // values with Display.getRealSize.
        try {
            Display display = ((WindowManager) AdSdk.getApp().getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}))).getDefaultDisplay();
            int rotation = display.getRotation();

            // 使用 getRealSize 获取真实屏幕尺寸（包括导航栏）
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Point realSize = new Point();
                display.getRealSize(realSize);
                screenWidth = realSize.x;
                screenHeight = realSize.y;
            }

            // The rotation and both dimensions go to ReportHelper, whose two results are stored
            // under these two keys.
            deviceInfo.put(StringDecoder.decode(new byte[]{9, 75, 87, 64, 93, 82, 87, 109, 69, 95, 73, 76, 92}, new byte[]{}),
                    ReportHelper.chooseUnlessZeroOrTwo(rotation, screenWidth, screenHeight));
            deviceInfo.put(StringDecoder.decode(new byte[]{9, 75, 87, 64, 93, 82, 87, 109, 90, 83, 68, 95, 92, 70}, new byte[]{}),
                    ReportHelper.chooseIfZeroOrTwo(rotation, screenWidth, screenHeight));
        } catch (Exception e) {
            // On failure the raw width and height are stored under different keys, so consumers
            // see one key pair or the other, never both.
            deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), screenWidth);
            deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), screenHeight);
        }

        // deviceId must already be assigned by the caller for it to appear here.
        if (!TextUtils.isEmpty(deviceId)) {
            deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), deviceId);
        }

        // Returned read-only so dispatch can copy it into each payload without the shared map
        // being altered.
        return Collections.unmodifiableMap(deviceInfo);
    }

    /**
     * Returns true when no date has been recorded yet; otherwise compares the stored string with
     * the current time formatted by the lazily created, reused formatter.
     */
    private boolean isSameDate(long current) {
        String previous = installRecord.getValue();
        if (TextUtils.isEmpty(previous)) {
            return true;
        }
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, new byte[]{}), Locale.getDefault());
        }
        String currentDate = dateFormat.format(current);
        return previous.equals(currentDate);
    }

    private void queueEvent(String type, String value, JSONObject extra,
                            Callbacks.SuccessCallback<JSONObject> successCallback,
                            Callbacks.ErrorCallback errorCallback) {
        // Created on first use only, because queueing happens only while privacy is enabled.
        if (pendingEvents == null) {
            pendingEvents = new ArrayList<>();
        }
        synchronized (pendingEvents) {
            pendingEvents.add(new PendingEvent(type, value, extra, successCallback, errorCallback));
        }
    }

    /**
     * Routes one call: while privacy is enabled it is queued with its callbacks. Otherwise one
     * event type builds a full payload and goes to sendEvent. Two other types copy only the
     * parameters and go to sendProfile or sendReport. Any other type is dropped silently.
     */
    private void dispatch(String eventType, String eventName, JSONObject parameters,
                          Callbacks.SuccessCallback<JSONObject> successCallback,
                          Callbacks.ErrorCallback errorCallback) {
        if (PrivacyController.getInstance().isPrivacyEnabled()) {
            queueEvent(eventType, eventName, parameters, successCallback, errorCallback);
            return;
        }
        try {
            // Payload is built in order: the device map, then the stored profile read under the
            // storage lock, then the call's parameters.
            if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(eventType)) {
                JSONObject eventPayload = new JSONObject(deviceInfo);
                synchronized (storage) {
                    ReportHelper.copyJson(storage.load(), eventPayload);
                }
                ReportHelper.copyJson(parameters, eventPayload);

                // Network name is stored twice: as a boolean from comparing it with one fixed
                // name, and as the name itself.
                String currentNetwork = NetworkTypeNames.getNetworkName(AdSdk.getApp());
                eventPayload.put(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        currentNetwork.equals(StringDecoder.decode(new byte[]{}, new byte[]{})));
                eventPayload.put(StringDecoder.decode(new byte[]{}, new byte[]{}), currentNetwork);

                long timestamp = System.currentTimeMillis();
                // Flag from isSameDate; it is true as well when no date was ever recorded.
                eventPayload.put(StringDecoder.decode(new byte[]{}, new byte[]{}), isSameDate(timestamp));
                // A device-map value is written into the payload only when the payload already
                // holds the first key and the device map holds the second.
                if (eventPayload.has(StringDecoder.decode(new byte[]{}, new byte[]{})) && deviceInfo.containsKey(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    eventPayload.put(StringDecoder.decode(new byte[]{}, new byte[]{}), deviceInfo.get(StringDecoder.decode(new byte[]{}, new byte[]{})));
                }

                // This branch never invokes the success or error callback.
                EventSender.getInstance().sendEvent(eventName, eventPayload);
            } else {
                JSONObject reportData = new JSONObject();
                ReportHelper.copyJson(parameters, reportData);
                if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(eventType)) {
                    EventSender.getInstance().sendProfile(reportData, successCallback, errorCallback);
                } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(eventType)) {
                    EventSender.getInstance().sendReport(reportData, successCallback, errorCallback);
                }
            }
        } catch (JSONException e) {
            // A JSONException is printed and swallowed, so neither callback runs for that call.
            e.printStackTrace();
        }
    }

    public void logEvent(JSONObject data) {
        trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), null, data);
    }

    /**
     * Works only when called with false. The device id and device map are refreshed before replay,
     * so the replayed payloads carry them. Each queued call goes back through dispatch, where the
     * privacy check runs again.
     */
    public void refreshAndFlush(boolean isPrivacyEnabled) {
        if (!isPrivacyEnabled) {
            deviceId = DeviceInfo2.getAndroidId(AdSdk.getApp());
            deviceInfo = collectDeviceInfo();
            if (pendingEvents != null) {
                synchronized (pendingEvents) {
                    for (PendingEvent e : pendingEvents) {
                        // PendingEvent fields map back positionally: name holds the event type,
                        // params the event name, data the parameters.
                        dispatch(e.name, e.params, e.data, e.successCallback, e.errorCallback);
                    }
                    // Cleared after the loop, still under the list lock, so each queued call is
                    // replayed once.
                    pendingEvents.clear();
                }
            }
        }
    }

    public void logNamedEvent(String event) {
        trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), event, new JSONObject());
    }

    /**
     * Returns whatever the store loads, read under the same lock as writers.
     */
    public JSONObject getProfile() {
        synchronized (storage) {
            return storage.load();
        }
    }

    /**
     * Calls dispatch directly rather than trackEvent so the callbacks are kept; the event name is
     * null.
     */
    public void logEventWithCallbacks(JSONObject data,
                                      Callbacks.SuccessCallback<JSONObject> successCallback,
                                      Callbacks.ErrorCallback errorCallback) {
        dispatch(StringDecoder.decode(new byte[]{}, new byte[]{}), null, data, successCallback, errorCallback);
    }

    public void logNamedEventWithData(String event, JSONObject data) {
        trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), event, data);
    }

    /**
     * A null argument is ignored; otherwise load, merge and save happen as one locked step so no
     * concurrent profile change is lost.
     */
    public void mergeProfile(JSONObject data) {
        if (data == null) {
            return;
        }
        synchronized (storage) {
            JSONObject currentProfile = storage.load();
            ReportHelper.mergeJson(data, currentProfile);
            storage.save(currentProfile);
        }
    }

    /**
     * Shared by the callback-free public methods; passes null for both callbacks.
     */
    private void trackEvent(String eventType, String eventName, JSONObject data) {
        dispatch(eventType, eventName, data, null, null);
    }

    /**
     * Replaces the stored profile with an empty JSON object.
     */
    public void clearProfile() {
        synchronized (storage) {
            storage.save(new JSONObject());
        }
    }

    /**
     * Load, remove and save run under one lock; a key that is absent still causes a save of the
     * unchanged profile.
     */
    public void removeProfileKey(String key) {
        synchronized (storage) {
            JSONObject profile = storage.load();
            profile.remove(key);
            storage.save(profile);
        }
    }

    /**
     * Snapshot of one dispatch call made while privacy was enabled, kept until refreshAndFlush
     * replays it.
     */
    public class PendingEvent {
        public String name;
        public String params;
        public JSONObject data;
        public Callbacks.SuccessCallback<JSONObject> successCallback;
        public Callbacks.ErrorCallback errorCallback;

        public PendingEvent(String name, String params, JSONObject data,
                            Callbacks.SuccessCallback<JSONObject> successCallback,
                            Callbacks.ErrorCallback errorCallback) {
            this.name = name;
            this.params = params;
            this.data = data;
            this.successCallback = successCallback;
            this.errorCallback = errorCallback;
        }
    }
}
