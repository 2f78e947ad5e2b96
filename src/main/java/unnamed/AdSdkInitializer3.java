/*
 * Connects an ad SDK to the host plugin framework. start builds a TTAdConfig from the slot config,
 * initializes TTAdSdk, and reports the outcome through notifyInitResult. The initStarted flag lets
 * one caller run initialization at a time. Other callers are answered at once when isRunning
 * holds, or they wait in pendingCallbacks until the SDK callback fires. onResume requests missing
 * runtime permissions once per enabling, logStatus sends a JSON flag to the SDK, and
 * TtCustomController supplies device identifiers.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdSdkInitializer3 extends PluginBase {

    /**
     * Holds callbacks from start calls made while an initialization was in flight. Access is
     * guarded by synchronizing on the set itself, and notifyInitResult empties it. Because it is a
     * HashSet, a callback queued twice is invoked once.
     */
    public final Set<ResultCallback> pendingCallbacks = new HashSet<>();

    /**
     * Set by the winning compareAndSet in start and cleared by notifyInitResult, so only one
     * initialization attempt runs at a time.
     */
    public final AtomicBoolean initStarted = new AtomicBoolean(false);


    /**
     * Entry point without a callback, so the outcome reaches only the log and any queued
     * callbacks.
     */
    @Override
    public void onStart(Context context, AdSlotConfig config) {
        AdLogger.logDebug(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
        start(context, config, null);
    }

    @Override
    public void start(Context context, AdSlotConfig adConfig, ResultCallback cb) {
        // An initialization is already in progress or done: answer at once or queue the callback.
        if (!this.initStarted.compareAndSet(false, true)) {
            if (cb != null) {
                if (isRunning()) {
                    cb.onResult(true, null);
                    AdLogger.logDebug(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
                } else {
                    synchronized (this.pendingCallbacks) {
                        this.pendingCallbacks.add(cb);
                    }
                    AdLogger.logDebug(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
            return;
        }
        AdLogger.logDebug(null, StringDecoder.decode(new byte[]{}, new byte[]{}));

        // The app id comes from the slot config first. If that is null or empty, the first value
        // stored under the decoded extra-parameter key is used, and a missing or empty list leaves
        // it empty.
        String appIdKey = StringDecoder.decode(new byte[]{}, new byte[]{});
        String appId = adConfig.getSourceAppId();

        if (TextUtils.isEmpty(appId)) {
            List<String> values = adConfig.getExtraParamValues(appIdKey);
            if (values != null && values.size() > 0) appId = values.get(0);
        }

        // Without an app id the SDK is never initialized. Reporting the failure also releases
        // initStarted and every queued callback.
        if (TextUtils.isEmpty(appId)) {
            AdLogger.logError(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
            notifyInitResult(false, StringDecoder.decode(new byte[]{}, new byte[]{}), cb);

            return;
        }

        // The app name is taken from the slot id and debug mode from isEnabled. The network-type
        // codes are passed to the SDK as they are.
        TTAdConfig.Builder configBuilder = new TTAdConfig.Builder().appId(appId).useTextureView(true).appName(adConfig.getSlotId()).titleBarTheme(1).allowShowNotify(true).debug(adConfig.isEnabled()).directDownloadNetworkType(new int[]{4, 3, 5, 2}).supportMultiProcess(true);

        configBuilder.customController(new TtCustomController(context));


        TTAdConfig config = configBuilder.build();

        TTAdSdk.init(context, config);
        // TTAdSdk.start answers asynchronously through this callback, which is why isAsync returns
        // true and why queued callbacks wait for it.
        TTAdSdk.start(new TTAdSdk.Callback() {

            @Override
            public void fail(int code, String msg) {
                // The message is the decoded pattern filled with the SDK's code and message, and
                // the same text goes to both the log and the callbacks.
                String content = String.format(Locale.CHINA, StringDecoder.decode(new byte[]{}, new byte[]{}), code, msg);
                AdLogger.logError(null, content);
                notifyInitResult(false, content, cb);
            }

            @Override
            public void success() {
                // resume runs before any callback is notified of success.
                AdSdkInitializer3.this.resume();
                AdLogger.logDebug(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
                AdSdkInitializer3.this.notifyInitResult(true, null, cb);
            }
        });

    }

    /**
     * Clears initStarted first, so a later start begins a fresh attempt. It then reports the same
     * result and message to the direct callback and to each queued one, and empties the queue
     * while holding its lock.
     */
    public final void notifyInitResult(boolean result, String message, ResultCallback adCallback) {

        this.initStarted.set(false);
        if (adCallback != null) {
            adCallback.onResult(result, message);
        }

        synchronized (this.pendingCallbacks) {
            if (this.pendingCallbacks.size() > 0) {
                for (ResultCallback cb : this.pendingCallbacks) {
                    cb.onResult(result, message);
                }

                this.pendingCallbacks.clear();
            }
        }
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // enabled is cleared after this block on every path, so permissions are requested at most
        // once per enabling.
        if (this.enabled) {
            // checkSelfPermission and requestPermissions need API 23; on older versions nothing is
            // requested.
            if ((Build.VERSION.SDK_INT >= 23)) {
                List<String> permissionList = new ArrayList<>();
                String permission = StringDecoder.decode(new byte[]{}, new byte[]{});
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permission);
                }
                permission = StringDecoder.decode(new byte[]{}, new byte[]{});
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permission);
                }
                permission = StringDecoder.decode(new byte[]{}, new byte[]{});
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permission);
                }
                permission = StringDecoder.decode(new byte[]{}, new byte[]{});
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permission);
                }
                // Only ungranted permissions are requested, in a single batch with request code
                // 1025. If all four are already granted, no request is made.
                if (permissionList.size() > 0) {
                    String[] permissions = new String[permissionList.size()];
                    permissionList.toArray(permissions);
                    activity.requestPermissions(permissions, 1025);
                }
            }
        }
        this.enabled = false;
    }

    @Override
    public void logStatus(boolean enabled) {
        // Builds a one-element array holding an object with two entries, where the second value
        // depends on enabled. If building throws, the array stays empty and is still sent.
        JSONArray configArray = new JSONArray();
        try {
            JSONObject obj = new JSONObject();
            obj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            obj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), enabled ? StringDecoder.decode(new byte[]{28}, new byte[]{}) : StringDecoder.decode(new byte[]{29}, new byte[]{}));
            configArray.put(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String jsonArray = configArray.toString();
        TTAdSdk.updateAdConfig(new TTAdConfig.Builder().data(jsonArray).build());

        AdLogger.logWarn(null, StringDecoder.decode(new byte[]{}, new byte[]{}) + StringDecoder.decode(new byte[]{}, new byte[]{}) + enabled);

    }


    @Override
    public boolean canHandle(int platform) {
        // Accepts platform codes 2, 4, 6, 8 and 12 and rejects any other.
        return platform == 2 || platform == 4 || platform == 6 || platform == 8 || platform == 12;
    }

    @Override
    public boolean isSupportedLegacy(int lp) {
        // Only legacy codes 2 and 5 are supported.
        return lp == 2 || lp == 5;
    }

    @Override
    public String getIdentifier() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public boolean isAsync() {
        return true;
    }


    /**
     * Hooks the SDK calls for device data. alist and isCanUsePhoneState return false, while the
     * IMEI and OAID come from the host's own helpers.
     */
    public static final class TtCustomController
            extends TTCustomController {

        public Context appContext;

        public TtCustomController(Context context) {
            // Keeps the application context, so the controller does not hold the Context passed to
            // start.
            this.appContext = context.getApplicationContext();
        }

        @Override
        public boolean alist() {
            return false;
        }

        @Override
        public boolean isCanUsePhoneState() {
            return false;
        }

        @Override
        public String getDevImei() {
            return DeviceInfo2.getImei(this.appContext);
        }

        @Override
        public String getDevOaid() {
            return AdSdk.getParamBuilder().config();
        }
    }
}
