/*
 * Supplies fixed configuration values through AppConfigProvider. Most string values come from
 * StringDecoder, the version code and timeout from AdConstants4 constants, and one value from the
 * app's manifest meta-data via MetaDataUtils. The rest are hard-coded defaults: empty strings,
 * null for two getters, and fixed numbers. The only state is the Application passed to the
 * constructor. Every getter recomputes its value on each call, so nothing is cached between calls.
 */
package unnamed;

import android.app.Application;
import android.text.TextUtils;

import com.blankj.utilcode.util.MetaDataUtils;

public class AppConfig3 implements AppConfigProvider {

    /**
     * Kept exactly as given to the constructor and returned by getApplication; the constructor
     * does not check it for null.
     */
    private Application application;

    public AppConfig3(Application application) {
        this.application = application;
    }

    @Override
    public String getAppId() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public String getAppSecret() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public Application getApplication() {
        return application;
    }


    @Override
    public int getVersionCode() {
        // The version code is the AdConstants4.ERROR_CODE_LIMIT constant, not a value read from
        // the installed package.
        return AdConstants4.ERROR_CODE_LIMIT;
    }

    @Override
    public String getChannelName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public String getDeviceId() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public String getUserAgent() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public String getRegion() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public String getLanguage() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public String getPlatform() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public String getDefaultHost() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public int getTimeout() {
        // The timeout reuses AdConstants4.MAX_CACHE_SIZE; its unit is whatever the consumer of
        // getTimeout assumes.
        return AdConstants4.MAX_CACHE_SIZE;
    }

    @Override
    public String getScheme() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public String getCountryCode() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public String getMetaDataValue() {
        // Looks up an application-level meta-data entry from the manifest, with the key decoded on
        // each call.
        return MetaDataUtils.getMetaDataInApp(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public String getBrand() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public Float getRatio() {
        // Returns a boxed 0F, so callers never receive null from this getter.
        return 0F;
    }

    @Override
    public String getHostOrDefault() {
        // If the decoded candidate host is empty, getDefaultHost is used instead. Otherwise the
        // same value is decoded a second time and returned, so the decode runs twice on that path.
        if(TextUtils.isEmpty(StringDecoder.decode(new byte[]{}, new byte[]{}))){
            return getDefaultHost();
        }
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public String getModel() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public String getEndpoint() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * 以下接口默认实现
     */

    @Override
    public String getSerialNumber() {
        // From here on the getters return empty strings, except getAltToken and getFallbackHost,
        // which return null, and the numeric ones, which return fixed values. Callers of those two
        // must handle null.
        return "";
    }

    @Override
    public String getImei() {
        return "";
    }

    @Override
    public String getOaid() {
        return "";
    }

    @Override
    public String getAndroidId() {
        return "";
    }

    @Override
    public String getIccid() {
        return "";
    }

    @Override
    public String getMacAddress() {
        return "";
    }

    @Override
    public String getIpAddress() {
        return "";
    }

    @Override
    public String getWifiSsid() {
        return "";
    }

    @Override
    public String getCarrier() {
        return "";
    }

    @Override
    public String getBluetoothName() {
        return "";
    }

    @Override
    public String getSimSerial() {
        return "";
    }

    @Override
    public String getSignature() {
        return "";
    }

    @Override
    public String getUserToken() {
        return "";
    }

    @Override
    public String getSessionId() {
        return "";
    }

    @Override
    public int getNetworkType() {
        // The network type is always 0.
        return 0;
    }

    @Override
    public String getDeviceName() {
        return "";
    }

    @Override
    public String getFingerprint() {
        return "";
    }

    @Override
    public String getPushToken() {
        return "";
    }

    @Override
    public int getMaxRetries() {
        // The retry limit is fixed at 101.
        return 101;
    }

    @Override
    public String getExtraInfo() {
        return "";
    }

    @Override
    public String getAdChannel() {
        return "";
    }

    @Override
    public String getOsVersion() {
        return "";
    }

    @Override
    public String getSdkVersion() {
        return "";
    }

    @Override
    public String getAltToken() {
        // One of only two getters in this class that return null instead of an empty string.
        return null;
    }

    @Override
    public String getReferrer() {
        return "";
    }

    @Override
    public String getDeviceModelExtra() {
        return "";
    }


    @Override
    public String getLocale() {
        return "";
    }


    @Override
    public String getTimeZone() {
        return "";
    }

    @Override
    public String getFallbackHost() {
        // Returns null, not "", so a caller cannot treat this like the empty-string defaults.
        return null;
    }

    @Override
    public String getUserName() {
        return "";
    }

    @Override
    public String getNickname() {
        return "";
    }

    @Override
    public String getAvatarUrl() {
        return "";
    }

    @Override
    public String getBrandName() {
        return "";
    }

    @Override
    public String getProcessName() {
        return "";
    }

    @Override
    public String getPackageSuffix() {
        return "";
    }

    @Override
    public String getSecretSalt() {
        return "";
    }

    @Override
    public String getAppVersionName() {
        return "";
    }


    @Override
    public String getBuildType() {
        return "";
    }

    @Override
    public String getFlavor() {
        return "";
    }

    @Override
    public String getRomVersion() {
        return "";
    }

    @Override
    public String getCpuAbi() {
        return "";
    }

    @Override
    public String getKernelVersion() {
        return "";
    }

    @Override
    public String getEnvironment() {
        return "";
    }

    @Override
    public long getTimeoutMillis() {
        // Read as milliseconds, 600_000 is ten minutes (600 seconds).
        return 600_000L;
    }

    @Override
    public String getChannelCode() {
        return "";
    }

    @Override
    public String getHardwareId() {
        return "";
    }

}
