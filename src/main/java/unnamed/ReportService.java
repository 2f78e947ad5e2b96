/*
 * Posts device and event reports as JSON POST requests to signed URLs and mirrors each report to
 * AnalyticsManager. reportDeviceInfo gathers device attributes and starts a host-config load. It
 * then requests a fingerprint token, and the token callback runs sendReport. sendReport adds the
 * token and the collected hosts, posts the payload, and hands the install time to uploadIfChanged.
 * That method persists the install time and logs an analytics event only when the value differs
 * from the last one stored. reportEvent posts a single named event and logs it the same way.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.android.volley.Request;

public class ReportService extends BaseApiClient {
    /**
     * Opened with the application from AdSdk rather than the constructor's context. This runs, and
     * the next field is read, each time an instance is created.
     */
    private PreferenceStore2 storage = new PreferenceStore2(AdSdk.getApp(), StringDecoder.decode(new byte[]{}, new byte[]{}));

    /**
     * Holds the last persisted value in memory, so uploadIfChanged can skip repeats without
     * touching storage.
     */
    private long lastReportedValue = storage.getLong(StringDecoder.decode(new byte[]{}, new byte[]{}));

    public ReportService(Context context) {
        super(context);
    }

    /**
     * Example: with 1000 stored, calls with 1000 and then 2000 log only for 2000. The cache and
     * the store are updated before the JSON is built, so a JSONException still marks the value as
     * reported.
     */
    private void uploadIfChanged(long value) {
        if (value != lastReportedValue) {
            lastReportedValue = value;
            storage.putLong(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
            JSONObject object = new JSONObject();
            try {
                object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AdSdk.getAppKey());
                object.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DateFormatUtils.formatMillis(lastReportedValue, null));
                AnalyticsManager.getInstance().logNamedEventWithData(StringDecoder.decode(new byte[]{}, new byte[]{}), object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The set is raw and is cast element by element to String. A non-String element throws inside
     * the try; the exception is printed and the request is still sent, possibly without the host
     * array. Elements are added in the set's iteration order.
     */
    private void sendReport(JSONObject payload,
                            Set set,
                            String url,
                            Callbacks.SuccessCallback<JSONObject> successCallback,
                            Callbacks.ErrorCallback errorCallback,
                            long timestamp,
                            String fingerprintToken) {
        try {

            if (!TextUtils.isEmpty(fingerprintToken)) {
                payload.put(StringDecoder.decode(new byte[]{}, new byte[]{}), fingerprintToken);
            }
            JSONArray array = new JSONArray();
            Iterator iterator = set.iterator();
            int index = 0;
            while (iterator.hasNext()) {
                array.put(index, (String) iterator.next());
                index++;
            }
            payload.put(StringDecoder.decode(new byte[]{}, new byte[]{}), array);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (AdSdk.isDebug()) {
            AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + payload.toString());
        }
        JsonApiRequest2 newReport = JsonApiRequest2.createBuilder(context)
                .setUrl(url)
                .setBody(payload)
                .setSuccessListener(successCallback)
                .setErrorListener(errorCallback)
                .setMethod(Request.Method.POST)
                .build();
        // The install time is handed to uploadIfChanged right after execute is called, whether or
        // not the request later succeeds.
        newReport.execute();

        uploadIfChanged(timestamp);
    }

    /**
     * If any exception occurs while the payload is being built, it is printed and neither callback
     * is ever invoked.
     */
    public void reportDeviceInfo(Callbacks.SuccessCallback<JSONObject> successCallback, Callbacks.ErrorCallback errorCallback) {
        String url = buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
        try {
            JSONObject deviceInfo = new JSONObject();
            // The install time goes into the payload and is also what sendReport later passes to
            // uploadIfChanged.
            long installTime = DeviceInfo2.getFirstInstallTime(context);
            deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), installTime);

            String webUa = DeviceInfo2.getWebUserAgent();
            String userAgent = DeviceInfo2.getSystemUserAgent();
            // Both agents are added only when non-empty. They are URL-encoded with the
            // single-argument URLEncoder.encode.
            if (!TextUtils.isEmpty(webUa)) {
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), URLEncoder.encode(webUa));
            }
            if (!TextUtils.isEmpty(userAgent)) {
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), URLEncoder.encode(userAgent));
            }
            // Location is added only when the config allows it and DeviceInfo2 returns an array.
            // Its first two elements go under two separate keys.
            if (AdSdk.getConfig().isLocationEnabled()){
                double[] loc = DeviceInfo2.getLocation(context);
                if (loc != null) {
                    deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), loc[0]);
                    deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), loc[1]);
                }
            }

            deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo2.isDevSettingsEnabled(context));
            deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo2.isAdbEnabled(context));
            deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), NetworkUtils2.hasTetheredInterface());
            deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DeviceInfo2.isSimCardReady());
            // When present, the selected URL is sent as a one-element array.
            String selectedUrl = RemoteConfigManager.getInstance().getSelectedUrl();
            if (!TextUtils.isEmpty(selectedUrl)) {
                JSONArray array = new JSONArray();
                array.put(selectedUrl);
                deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), array);
            }
            deviceInfo.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 1);

            // Filled only from inside the loadConfig callback. sendReport sends whatever the set
            // holds when the token callback runs, which may be nothing yet.
            Set targets = new HashSet();
            RemoteConfigManager.getInstance().loadConfig(context, hosts -> targets.addAll(RemoteConfigManager.getInstance().getAvailableHosts()));
            DeviceFingerprint.requestToken(value -> sendReport(deviceInfo, targets, url, successCallback, errorCallback, installTime, value));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes no callbacks, and a failure while building the request is only printed. The analytics
     * event is logged after execute is called and does not depend on the request's outcome.
     */
    public void reportEvent(String eventName) {
        String url = buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));

        try {
            JSONObject eventParams = new JSONObject();

            eventParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
            eventParams.put(StringDecoder.decode(new byte[]{}, new byte[]{}), eventName);
            AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + eventName);
            JsonApiRequest2 newReport = JsonApiRequest2.createBuilder(context)
                    .setUrl(url)
                    .setBody(eventParams)
                    .setMethod(Request.Method.POST)
                    .build();
            newReport.execute();

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AdSdk.getAppKey());
                jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), eventName);
                AnalyticsManager.getInstance().logNamedEventWithData(StringDecoder.decode(new byte[]{}, new byte[]{}), jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String buildUrl(String apiName) {
        // The URL combines the access type, this client's path and the API name.
        return DeviceJsonBuilder.buildSignature(DeviceJsonBuilder.getAccessType(), getApiPath(), apiName);
    }

    @Override
    public String getApiPath() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
