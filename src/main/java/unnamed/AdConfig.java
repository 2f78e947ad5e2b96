package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.util.List;

import org.json.JSONObject;

/**
 * The host's SDK configuration as a module (ModuleRegistry.getInstance(AdConfig.class)); AdSdkConfig implements it.
 * The abstract members are the ones the implementation answers; the default members are the other names callers
 * use for the same answers.
 */
public interface AdConfig extends AdBaseInterface {
    /** Server environment: production. */
    int ENV_PRODUCTION = 0;

    boolean isSdkReady();

    String getSdkName();

    Class<? extends BaseActivity> getActivityClass();

    void openUrl(Context context, String url);

    String getChannelId();

    boolean isPrivacyAgreed();

    String getOaid();

    String getDeviceId();

    String getUserId();

    String getAppKey();

    String getImei();

    void reportEvent(String event, JSONObject json);

    int getTargetSdkVersion();

    String getSdkVersion();

    boolean isInitialized();

    String getProcessName();

    JSONObject getDeviceExtras();

    String getAppName();

    String getAppVersion();

    String getAppPackage();

    boolean isDebugEnabled();

    boolean isDebug();

    List<String> getAdList();

    boolean isRewardEnabled();

    boolean isConfigMissing();

    int getIconResId();

    String getLocale();

    int getSpecialDeviceFlag();

    void saveCache(JSONObject jsonObject);

    boolean isAutoDownload();

    int getSDKVersionCode();

    String getEmptyString();

    default Application getApplication() {
        return AdSdk.getApp();
    }

    default Context getContext() {
        return getApplication();
    }

    /** Server environment the requests go to (ENV_PRODUCTION unless a host says otherwise). */
    default int getType() {
        return ENV_PRODUCTION;
    }

    default int getMode() {
        return getType();
    }

    default int getEnvType() {
        return getType();
    }

    /** Whether the privacy mode is on: events are held and no device id is sent (AdSdkConfig: PrivacyController). */
    default boolean isEnabled() {
        return isDebugEnabled();
    }

    default void putEvent(String event, JSONObject json) {
        reportEvent(event, json);
    }

    default void track(String event, JSONObject json) {
        reportEvent(event, json);
    }

    default void reportError(JSONObject json) {
        reportEvent("sdk_error", json);
    }

    default String getCustomImei() {
        return getImei();
    }

    default String getChannelCode() {
        return getChannelId();
    }

    default String getSdkId() {
        return getSdkName();
    }

    default String getAppIdentity() {
        return getAppPackage();
    }

    default String getBrandTag() {
        return Build.BRAND;
    }

    default String getUdid() {
        return getDeviceId();
    }

    default String getCarrierName() {
        return getDeviceId();
    }

    default String getExtraId() {
        return getOaid();
    }

    /** A MAC address the host sets instead of the device's own (none by default). */
    default String getMacOverride() {
        return null;
    }

    /** An Android id the host sets instead of the device's own (none by default). */
    default String getAndroidIdOverride() {
        return null;
    }

    /** Clipboard key under which a debug build keeps a fixed device id. */
    default String getDebugIdKey() {
        return "debug_device_id";
    }

    default boolean isAndroidIdDisabled() {
        return false;
    }

    default boolean isImeiDisabled() {
        return false;
    }

    default boolean isStatDisabled() {
        return false;
    }
}
