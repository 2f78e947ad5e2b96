/*
 * Starts the Sensors Analytics SDK at launch and wraps its profile, install, WebView and event
 * calls. initSensors picks one of two server URLs and starts the SDK, with collection off unless a
 * stored flag is set. It then registers super properties, sends the device profiles and reports
 * the install. addProfile is the shared path for profile writes and adds the current time to each
 * profile it receives.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.JsonUtils;
import com.syvetor.basis.componentprovider.ComponentManager;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 神策数据收集，辅助类
 */
public class SensorsDataHelper {

    /**
     * Call this before the other methods here, because they use SensorsDataAPI.sharedInstance(),
     * which is set up here by startWithConfigOptions.
     */
    public static void initSensors(Application application) {
        String umengChannel = DeviceInfoHelper.getCurrentOaid(DebugFlags.isDebug());
        String sensorsDataToBisUrl;
        // umengChannel holds the value returned by getCurrentOaid; a match with appKey01 selects
        // the first server URL, and any other value, including null, selects the second.
        if (AppConstants.appKey01.equals(umengChannel)) {
            sensorsDataToBisUrl = StringDecoder.decode(new byte[]{}, new byte[]{});
        } else {
            sensorsDataToBisUrl = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        SAConfigOptions options = new SAConfigOptions(sensorsDataToBisUrl);
        // SDK logging follows the debug flag.
        options.setAutoTrackEventType(3)
                .enableLog(DebugFlags.isDebug());
        // If the stored flag is false, the SDK starts with data collection disabled.
        if (!AppSettings.getInstance().getStoredFlag()) {
            options.disableDataCollect();//禁止数据采集
        }
        SensorsDataAPI.startWithConfigOptions(application, options);
        // The SDK adds super properties to every later event. Errors while building them are
        // swallowed, so startup still goes on to reportDeviceInfo and trackInstall.
        try {
            JSONObject properties = new JSONObject();
            properties.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AdSdk.getChannelName());
            properties.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ApkVersionReader.getVersion(application));
            properties.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AppUtils2.getVersionCode(application, application.getPackageName()));
            properties.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AppConfig2.DEBUG);
            properties.put(StringDecoder.decode(new byte[]{}, new byte[]{}), Build.VERSION.SDK_INT);

            SensorsDataAPI.sharedInstance().registerSuperProperties(properties);

        } catch (Exception ignored) {

        }
        // Both calls come after startWithConfigOptions because they use the configured shared
        // instance.
        reportDeviceInfo(application);
        trackInstall();
    }

    /**
     * Goes through profileSetOnce, so a later call with a different channel does not overwrite a
     * value that is already set.
     */
    public static void setUserProperty(String userChannel) {
        try {
            JSONObject properties = new JSONObject();
            properties.put(StringDecoder.decode(new byte[]{}, new byte[]{}), userChannel);
            addProfile(properties, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void trackInstall() {
        SensorsDataAPI.sharedInstance().trackInstallation(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    private static boolean isDebugChannel() {
        String channel = AdSdk.getChannelName();
        return channel.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || channel.equals(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * A null profile is ignored. The given object gets the time field added in place before it is
     * sent. With true, profileSetOnce keeps existing values; with false, profileSet overwrites
     * them. JSON errors are only printed.
     */
    public static void addProfile(JSONObject profile, boolean isOnceTime) {
        if (profile == null) {
            return;
        }
        try {
            profile.put(StringDecoder.decode(new byte[]{}, new byte[]{}), DateUtils2.formatNow());
            if (isOnceTime) {
                SensorsDataAPI.sharedInstance().profileSetOnce(profile);
            } else {
                SensorsDataAPI.sharedInstance().profileSet(profile);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the WebView with the SDK; a null view is ignored.
     */
    public static void showWebView(final WebView webview) {
        if (webview != null) {
            SensorsDataAPI.sharedInstance().showUpWebView(webview, true, true);

        }
    }

    /**
     * Sends two profile batches. App identity fields are set once, while the version code and
     * reflection flag are overwritten, so they refresh on each start.
     */
    public static void reportDeviceInfo(Context context) {

        String channel = ComponentManager.Companion.getInstance().getAppInfoProvider().getChannel();
        String packageName = ApkVersionReader.getVersion(context);
        // An empty channel from the app info provider is replaced by packageName, so both fields
        // then carry the same value.
        if (TextUtils.isEmpty(channel)) {
            channel = packageName;
        }
        try {
            JSONObject profile = new JSONObject();
            profile.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AdSdk.getChannelName());
            profile.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AppUtils.getAppName());
            profile.put(StringDecoder.decode(new byte[]{}, new byte[]{}), packageName);
            profile.put(StringDecoder.decode(new byte[]{}, new byte[]{}), channel);
            profile.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AppConfig2.DEBUG);
            addProfile(profile, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A separate try block, so a JSON failure in the first batch does not stop this one.
        try {
            JSONObject profile = new JSONObject();
            profile.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AppUtils2.getVersionCode(context, context.getPackageName()));
            profile.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ReflectionFlagChecker.isReflectionFlagEnabled());
            addProfile(profile, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every event goes to the SDK first; JSON errors in the debug-only branch are ignored.
     */
    public static void trackEvent(String eventName, JSONObject properties) {
        SensorsDataAPI.sharedInstance().track(eventName, properties);
        if (DebugFlags.isDebug()) {
            try {
                final JSONObject obj = new JSONObject();
                obj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), eventName);
                obj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), properties);

                String message = StringDecoder.decode(new byte[]{}, new byte[]{});
                String jsonStr = JsonUtils.formatJson(obj.toString());

            } catch (JSONException e) {
                // ignored
            }
        }
    }

    public static void reserved() {}
}
