/*
 * Interface for every value the app exposes about itself, the device, the network, the user and
 * the build. ApplicationHolder.getHolder returns one: an AppConfig3 built over the running
 * Application, unless the app installed another with setHolder. Every getter here is abstract, so
 * an implementation must answer all of them.
 */
package unnamed;

import android.app.Application;

/**
 * The app's identity and environment values (AppConfig3 is the app's implementation).
 */
public interface AppConfigProvider {

    String getAppId();

    String getAppSecret();

    /**
     * The Application the implementation was built over; ApplicationHolder builds its default
     * provider from Utils.getApp().
     */
    Application getApplication();

    int getVersionCode();

    String getChannelName();

    String getDeviceId();

    String getUserAgent();

    String getRegion();

    String getLanguage();

    String getPlatform();

    String getDefaultHost();

    /**
     * An int timeout; getTimeoutMillis answers a separate long value, and an implementation must
     * supply both.
     */
    int getTimeout();

    String getScheme();

    String getCountryCode();

    String getMetaDataValue();

    String getBrand();

    /**
     * Returns a boxed Float, so an implementation may answer null; a caller that unboxes it needs
     * a null check first.
     */
    Float getRatio();

    String getHostOrDefault();

    String getModel();

    String getEndpoint();

    String getSerialNumber();

    String getImei();

    String getOaid();

    String getAndroidId();

    String getIccid();

    String getMacAddress();

    String getIpAddress();

    String getWifiSsid();

    String getCarrier();

    String getBluetoothName();

    String getSimSerial();

    String getSignature();

    String getUserToken();

    String getSessionId();

    int getNetworkType();

    String getDeviceName();

    String getFingerprint();

    String getPushToken();

    int getMaxRetries();

    String getExtraInfo();

    String getAdChannel();

    String getOsVersion();

    String getSdkVersion();

    String getAltToken();

    String getReferrer();

    String getDeviceModelExtra();

    String getLocale();

    String getTimeZone();

    String getFallbackHost();

    String getUserName();

    String getNickname();

    String getAvatarUrl();

    String getBrandName();

    String getProcessName();

    String getPackageSuffix();

    String getSecretSalt();

    String getAppVersionName();

    String getBuildType();

    String getFlavor();

    String getRomVersion();

    String getCpuAbi();

    String getKernelVersion();

    String getEnvironment();

    long getTimeoutMillis();

    String getChannelCode();

    String getHardwareId();
}
