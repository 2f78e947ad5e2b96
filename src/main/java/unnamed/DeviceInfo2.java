/*
 * Gathers device, network, telephony, location and app-package details as static helpers, keeping
 * many results in static fields so later calls skip the system lookups. Identifier lookups consult
 * the AdConfig from ModuleRegistry, whose override, debug and disable switches are checked before
 * any system query. getUserAgent and getAndroidId share cachedAndroidId. The user-agent strings
 * are filled only by initUserAgent's task and read back through the plain getters. Every system
 * service, setting and provider name is produced by StringDecoder at the call site, and most
 * failures become an empty string, null, zero or false instead of an exception.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebSettings;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.PhoneUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

public class DeviceInfo2 {
    /**
     * Shared by getUserAgent and getAndroidId; once non-null it is returned before the disable
     * switch is consulted.
     */
    private static String cachedAndroidId;
    /**
     * Set before the check runs, so if isLargeScreen throws, cachedLargeScreen stays false for
     * every later call.
     */
    private static boolean largeScreenChecked;
    private static String systemUserAgent;
    private static String webUserAgent;
    private static double[] cachedLocation;
    /**
     * Only non-null results are stored, so a null from the Wi-Fi or shell path is retried on the
     * next call.
     */
    private static String cachedMacAddress = null;
    private static boolean cachedLargeScreen;
    /**
     * Null means not yet resolved or permission was missing; an empty string is a settled negative
     * result and is returned as is.
     */
    private static String cachedImei = null;
    /**
     * Zero doubles as unknown, so a failed lookup is retried next time.
     */
    private static long firstInstallTime;
    /**
     * Guards initUserAgent; set only after the task has been handed off.
     */
    private static boolean userAgentRequested;
    /**
     * Fixed at class load from the device API level: true for 19 and above.
     */
    public static final boolean isKitKatOrLater = Build.VERSION.SDK_INT >= 19;

    /**
     * Returns its argument so the setter can be used inside an expression; setSystemUserAgent
     * works the same way.
     */
    public static String setWebUserAgent(String result) {
        webUserAgent = result;
        return result;
    }

    public static String getWebUserAgent() {
        return webUserAgent;
    }

    public static String setSystemUserAgent(String result) {
        systemUserAgent = result;
        return result;
    }

    public static String getSystemUserAgent() {
        return systemUserAgent;
    }

    /**
     * Hands off at most one lookup per process: nothing happens if one was already handed off or
     * if either agent string is already set. Both values are read inside the Runnable passed to
     * HandlerUtil.cancelTask, so the getters may return null until that task has run.
     */
    public static void initUserAgent(final Context context) {
        if (userAgentRequested) {
            return;
        }
        if (webUserAgent == null && systemUserAgent == null) {
            HandlerUtil.cancelTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The system property is stored before WebView's default agent is read, so
                        // a throw from WebSettings still leaves the system agent set.
                        String userAgent = System.getProperty(StringDecoder.decode(new byte[0], new byte[0]));
                        DeviceInfo2.setSystemUserAgent(userAgent);
                        String userAgent2 = WebSettings.getDefaultUserAgent(context);
                        DeviceInfo2.setWebUserAgent(userAgent2);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
            userAgentRequested = true;
        }
    }

    /**
     * Tries the clipboard-backed cache first and the provider second, treating null and empty
     * alike; returns an empty string, not null, when both are blank.
     */
    public static String getFallbackInfo(Context context, String key) {
        String info = ClipboardKeyCache.readFromClipboard(context, key);
        if (!TextUtils.isEmpty(info)) {
            return info;
        }
        String providerInfo = ClipboardKeyCache.readFromProvider(context, key);
        if (!TextUtils.isEmpty(providerInfo)) {
            return providerInfo;
        }
        return "";
    }

    /**
     * True only when the active network is connected and its type is ConnectivityManager.TYPE_WIFI
     * (1); a null context, a missing service or any exception yields false.
     */
    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[0], new byte[0]));
            if (connectivityManager == null) {
                return false;
            }
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            return info != null && info.isConnected() && info.getType() == 1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Resolves an identifier in priority order: the AdConfig override, then in debug mode the
     * clipboard/provider fallback and then the cached debug value under the same key, then
     * cachedAndroidId, then a fresh getAndroidId. With no AdConfig the first three steps are
     * skipped and the result is the Android ID. The disable switch is checked only after the
     * cache, so an id cached earlier is still returned.
     */
    public static String getUserAgent(Context context) {
        String fallback;
        AdConfig adConfig = ModuleRegistry.getInstance(AdConfig.class);
        if (adConfig != null) {
            String ua = adConfig.getAndroidIdOverride();
            if (!TextUtils.isEmpty(ua)) {
                return ua;
            }
        }
        if (adConfig != null && adConfig.isDebug() && (fallback = getFallbackInfo(context, adConfig.getDebugIdKey())) != null && !TextUtils.isEmpty(fallback)) {
            return fallback;
        }
        if (adConfig != null && adConfig.isDebug()) {
            String cachedInfo = ClipboardKeyCache.loadCachedValue(context, adConfig.getDebugIdKey());
            if (!TextUtils.isEmpty(cachedInfo)) {
                return cachedInfo;
            }
        }
        if (cachedAndroidId != null) {
            return cachedAndroidId;
        }
        if (adConfig != null && adConfig.isAndroidIdDisabled()) {
            return "";
        }
        // Only a non-empty id is stored here, though getAndroidId may already have stored a null
        // or empty value itself.
        String id = getAndroidId(context);
        if (id != null && !TextUtils.isEmpty(id)) {
            cachedAndroidId = id;
        }
        return id;
    }

    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * Compares the trimmed Build.MANUFACTURER, ignoring case, with a decoded name; a null
     * manufacturer is first replaced by a separately decoded default.
     */
    public static boolean isManufacturerMatch() {
        String m = Build.MANUFACTURER;
        String m2 = m == null ? StringDecoder.decode(new byte[0], new byte[0]) : m.trim();
        return StringDecoder.decode(new byte[0], new byte[0]).equalsIgnoreCase(m2);
    }

    /**
     * Same comparison as isManufacturerMatch, using its own decoded strings.
     */
    public static boolean isManufacturerMatchAlt() {
        String m = Build.MANUFACTURER;
        String m2 = m == null ? StringDecoder.decode(new byte[0], new byte[0]) : m.trim();
        return StringDecoder.decode(new byte[0], new byte[0]).equalsIgnoreCase(m2);
    }

    /**
     * Below API 19 the check counts as passed. Otherwise the app's uid and package name from its
     * ApplicationInfo go to checkOpNoThrow, and only AppOpsManager.MODE_ALLOWED (0) counts as
     * allowed; any exception, including a missing package, gives false.
     */
    public static boolean isOpAllowed(Context context) {
        if (Build.VERSION.SDK_INT < 19) {
            return true;
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            AppOpsManager appops = (AppOpsManager) context.getSystemService(StringDecoder.decode(new byte[0], new byte[0]));
            appops.checkOpNoThrow(StringDecoder.decode(new byte[0], new byte[0]), appInfo.uid, appInfo.packageName);
            int checkOp = appops.checkOpNoThrow(StringDecoder.decode(new byte[0], new byte[0]), appInfo.uid, appInfo.packageName);
            return checkOp == 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Reads a decoded Settings.Secure integer with default 0; any non-zero value means enabled,
     * and any throw means disabled.
     */
    public static boolean isDevSettingsEnabled(Context context) {
        boolean z;
        try {
            int result = Settings.Secure.getInt(context.getContentResolver(), StringDecoder.decode(new byte[0], new byte[0]), 0);
            z = result != 0;
        } catch (Throwable e) {
            z = false;
        }
        return z;
    }

    /**
     * Same pattern as isDevSettingsEnabled with a separately decoded setting name.
     */
    public static boolean isAdbEnabled(Context context) {
        boolean z;
        try {
            int result = Settings.Secure.getInt(context.getContentResolver(), StringDecoder.decode(new byte[0], new byte[0]), 0);
            z = result != 0;
        } catch (Throwable e) {
            z = false;
        }
        return z;
    }

    /**
     * Like isWifiConnected, but any connected active network type counts.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[0], new byte[0]));
            if (connectivityManager == null) {
                return false;
            }
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Computed once per process; later configuration changes are not re-read.
     */
    public static boolean isLargeScreenCached(Context context) {
        if (largeScreenChecked) {
            return cachedLargeScreen;
        }
        largeScreenChecked = true;
        cachedLargeScreen = isLargeScreen(context);
        return cachedLargeScreen;
    }

    /**
     * On API 29 and up the result is an empty string without any telephony call. Below that, the
     * IMEI is read only when AdConfig does not disable it and the decoded permission is granted,
     * using getImei from API 26 and getDeviceId before. A null from the manager becomes an empty
     * string. The branch where the IMEI is disabled or the permission is denied leaves null, which
     * is stored but does not stop a retry on the next call.
     */
    @SuppressLint({"HardwareIds"})
    public static String getImei(Context context) {
        // A cached non-empty value is logged on every hit; an empty one is returned without
        // logging.
        if (cachedImei != null) {
            if (!TextUtils.isEmpty(cachedImei)) {
                AdLogger.logDebug(StringDecoder.decode(new byte[0], new byte[0]),
                        StringDecoder.decode(new byte[0], new byte[0]) + cachedImei);
            }
            return cachedImei;
        }
        String imei = null;
        AdConfig adConfig = ModuleRegistry.getInstance(AdConfig.class);
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= 29) {
            AdLogger.logWarn(StringDecoder.decode(new byte[0], new byte[0]),
                    StringDecoder.decode(new byte[0], new byte[0]));
            imei = "";
        } else if ((adConfig == null || !adConfig.isImeiDisabled()) && ContextCompat.checkSelfPermission(context, StringDecoder.decode(new byte[0], new byte[0])) == 0) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(StringDecoder.decode(new byte[0], new byte[0]));
            if (sdkInt >= 26) {
                imei = manager.getImei();
            } else {
                imei = manager.getDeviceId();
            }
            if (imei == null) {
                imei = "";
                AdLogger.logWarn(StringDecoder.decode(new byte[0], new byte[0]),
                        StringDecoder.decode(new byte[0], new byte[0]));
            } else {
                AdLogger.logDebug(StringDecoder.decode(new byte[0], new byte[0]),
                        StringDecoder.decode(new byte[0], new byte[0]) + imei);
            }
        } else {
            AdLogger.logWarn(StringDecoder.decode(new byte[0], new byte[0]),
                    StringDecoder.decode(new byte[0], new byte[0]));
        }
        cachedImei = imei;
        return imei;
    }

    /**
     * Width comes first: a 1080 by 2340 default display yields "1080", the decoded separator, then
     * "2340".
     */
    public static String getScreenSize(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(StringDecoder.decode(new byte[0], new byte[0]))).getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        return width + StringDecoder.decode(new byte[0], new byte[0]) + height;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(StringDecoder.decode(new byte[0], new byte[0]))).getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(StringDecoder.decode(new byte[0], new byte[0]))).getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Prefers the default locale's language paired with the SIM country. If there is no telephony
     * service, the SIM country is empty or a call throws, the locale's own country is used
     * instead. Both parts are lower-cased before they go into the decoded format pattern.
     */
    public static String getLocaleTag(Context context) {
        Locale l = Locale.getDefault();
        String countryCode = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(StringDecoder.decode(new byte[0], new byte[0]));
            if (tm != null) {
                countryCode = tm.getSimCountryIso();
                if (countryCode != null && !countryCode.equals("")) {
                    // The formatted tag overwrites countryCode, so the blank test below sees a
                    // non-empty value and keeps it.
                    countryCode = String.format(StringDecoder.decode(new byte[0], new byte[0]), l.getLanguage().toLowerCase(), countryCode.toLowerCase());
                }
            }
        } catch (Throwable th) {
        }
        if (countryCode == null || countryCode.equals("")) {
            countryCode = String.format(StringDecoder.decode(new byte[0], new byte[0]), l.getLanguage().toLowerCase(), l.getCountry().toLowerCase());
        }
        return countryCode == null ? StringDecoder.decode(new byte[0], new byte[0]) : countryCode;
    }

    /**
     * Maps the active network to a decoded label: ConnectivityManager.TYPE_WIFI (1) and
     * TYPE_MOBILE (0) each get their own handling, and every other type shares one label. No
     * active network gives an empty string, and an exception returns whatever label was set so
     * far.
     */
    public static String getNetworkType(Context context) {
        String netWorkType = "";
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[0], new byte[0]));
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null) {
                return "";
            }
            int nType = networkInfo.getType();
            if (nType == 1) {
                netWorkType = StringDecoder.decode(new byte[0], new byte[0]);
            } else if (nType == 0) {
                // Mobile subtypes are TelephonyManager network-type codes: 1 and 2 share one
                // label, 13 has its own, the thirteen codes listed from 3 to 17 share a third, and
                // anything else, such as 0, 16 or 18, takes the default label.
                int nSubType = networkInfo.getSubtype();
                switch (nSubType) {
                    case 1:
                    case 2:
                        netWorkType = StringDecoder.decode(new byte[0], new byte[0]);
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 14:
                    case 15:
                    case 17:
                        netWorkType = StringDecoder.decode(new byte[0], new byte[0]);
                        break;
                    case 13:
                        netWorkType = StringDecoder.decode(new byte[0], new byte[0]);
                        break;
                    default:
                        netWorkType = StringDecoder.decode(new byte[0], new byte[0]);
                        break;
                }
            } else {
                netWorkType = StringDecoder.decode(new byte[0], new byte[0]);
            }
            return netWorkType;
        } catch (Exception e) {
            return netWorkType;
        }
    }

    /**
     * Defaults to true if PhoneUtils throws, so a failing check never reports a missing SIM.
     */
    public static boolean isSimCardReady() {
        boolean ready = true;
        try {
            ready = PhoneUtils.isSimCardReady();
            return ready;
        } catch (Throwable th) {
            return ready;
        }
    }

    /**
     * Returns the cache first, even when AdConfig now disables the id. A null context returns null
     * without caching. Otherwise the Settings.Secure value is cached whatever it is, so a null
     * result is looked up again on the next call while an empty one sticks.
     */
    public static String getAndroidId(Context context) {
        if (cachedAndroidId != null) {
            return cachedAndroidId;
        }
        AdConfig adConfig = ModuleRegistry.getInstance(AdConfig.class);
        if (adConfig != null && adConfig.isAndroidIdDisabled()) {
            return "";
        }
        String androidId = null;
        if (context != null) {
            androidId = Settings.Secure.getString(context.getContentResolver(), StringDecoder.decode(new byte[0], new byte[0]));
            cachedAndroidId = androidId;
        }
        return androidId;
    }

    /**
     * Location counts as on when either of the two decoded providers is enabled.
     */
    private static boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(StringDecoder.decode(new byte[0], new byte[0]));
        boolean gpsOn = locationManager.isProviderEnabled(StringDecoder.decode(new byte[0], new byte[0]));
        boolean networkOn = locationManager.isProviderEnabled(StringDecoder.decode(new byte[0], new byte[0]));
        return gpsOn || networkOn;
    }

    /**
     * Returns null when both location permissions are denied on API 23 and up, when neither
     * provider is on, or when no provider has a last known fix. Only last known fixes are used; no
     * new fix is requested. A found fix is cached as {longitude, latitude}, so index 0 is
     * longitude.
     */
    public static double[] getLocation(Context context) {
        if (cachedLocation != null) {
            return cachedLocation;
        }
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(context, StringDecoder.decode(new byte[0], new byte[0])) != 0 && ContextCompat.checkSelfPermission(context, StringDecoder.decode(new byte[0], new byte[0])) != 0) {
            return null;
        }
        if (!isLocationEnabled(context)) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(StringDecoder.decode(new byte[0], new byte[0]));
        Location bestLocation = null;
        List<String> providers = locationManager.getProviders(true);
        // keep the most accurate last known fix over all enabled providers
        for (String provider : providers) {
            Location lastKnownLocation = locationManager.getLastKnownLocation(provider);
            if (lastKnownLocation != null) {
                // A lower getAccuracy means a smaller error radius, so a 5 m fix replaces a 20 m
                // one.
                if (bestLocation == null || lastKnownLocation.getAccuracy() < bestLocation.getAccuracy()) {
                    bestLocation = lastKnownLocation;
                }
            }
        }
        if (bestLocation != null) {
            cachedLocation = new double[]{bestLocation.getLongitude(), bestLocation.getLatitude()};
            return cachedLocation;
        }
        return null;
    }

    /**
     * Walks the network interfaces until one's name matches a decoded name, then formats each
     * hardware-address byte with a decoded pattern. The loop has no end test of its own: when the
     * enumeration runs out, nextElement throws NoSuchElementException, which the catch turns into
     * an empty string.
     */
    private static String getMacFromInterface() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (true) {
                NetworkInterface element = interfaces.nextElement();
                if (element == null) {
                    return "";
                }
                if (element.getName().equalsIgnoreCase(StringDecoder.decode(new byte[0], new byte[0]))) {
                    byte[] address = element.getHardwareAddress();
                    if (address == null) {
                        return "";
                    }
                    StringBuilder stringBuilder = new StringBuilder();
                    for (Byte b : address) {
                        stringBuilder.append(String.format(StringDecoder.decode(new byte[0], new byte[0]), b));
                    }
                    // drop the trailing separator
                    if (!TextUtils.isEmpty(stringBuilder)) {
                        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    }
                    return stringBuilder.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns an empty string for a null context but null when connection info can't be read. A
     * non-empty address is upper-cased with Locale.ENGLISH, so the result does not depend on the
     * device locale.
     */
    private static String getWifiMac(Context context) {
        WifiInfo wifiInfo;
        if (context == null) {
            return "";
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(StringDecoder.decode(new byte[0], new byte[0]));
        try {
            wifiInfo = wifiManager.getConnectionInfo();
        } catch (Exception e) {
            e.printStackTrace();
            wifiInfo = null;
        }
        if (wifiInfo == null) {
            return null;
        }
        String macAddress = wifiInfo.getMacAddress();
        if (!TextUtils.isEmpty(macAddress)) {
            macAddress = macAddress.toUpperCase(Locale.ENGLISH);
        }
        return macAddress;
    }

    /**
     * Runs a decoded command and returns the first line of its output, trimmed; returns null if
     * the output is empty or reading fails.
     */
    private static String getMacFromShell() {
        try {
            Process process = Runtime.getRuntime().exec(StringDecoder.decode(new byte[0], new byte[0]));
            InputStreamReader ir = new InputStreamReader(process.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            String result = "";
            while (true) {
                if (result != null) {
                    result = input.readLine();
                    if (result != null) {
                        return result.trim();
                    }
                } else {
                    return null;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Picks the source by API level: below 23 the Wi-Fi manager, exactly 23 the shell command, 24
     * and up the interface list. For example, on API 23 an empty shell output gives null, which is
     * not cached, while a failure on API 24 gives an empty string, which is.
     */
    public static String getMacAddress(Context context) {
        String macAddress;
        if (cachedMacAddress != null) {
            return cachedMacAddress;
        }
        if (Build.VERSION.SDK_INT < 23) {
            macAddress = getWifiMac(context);
        } else if (Build.VERSION.SDK_INT < 24) {
            macAddress = getMacFromShell();
        } else {
            macAddress = getMacFromInterface();
        }
        if (macAddress != null) {
            cachedMacAddress = macAddress;
        }
        return macAddress;
    }

    /**
     * Starts from a decoded default and replaces it with getSimOperator's result, even an empty
     * one, unless the context is null or the telephony call throws.
     */
    public static String getSimOperator4(Context context) {
        String str = StringDecoder.decode(new byte[0], new byte[0]);
        if (context != null) {
            try {
                str = ((TelephonyManager) context.getSystemService(StringDecoder.decode(new byte[0], new byte[0]))).getSimOperator();
            } catch (Throwable th) {
            }
        }
        return str;
    }

    /**
     * Gates on the app's targetSdkVersion, not on the device API level as getImei does. For target
     * 29 and up it logs and returns the decoded default. Below that it returns the subscriber id
     * only when the decoded permission is granted, and that result may itself be null.
     */
    public static String getSubscriberId2(Context context) {
        if (context.getApplicationInfo().targetSdkVersion >= 29) {
            AdLogger.logWarn(StringDecoder.decode(new byte[0], new byte[0]),
                    StringDecoder.decode(new byte[0], new byte[0]));
        } else if (ContextCompat.checkSelfPermission(context, StringDecoder.decode(new byte[0], new byte[0])) == 0) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(StringDecoder.decode(new byte[0], new byte[0]));
            return manager.getSubscriberId();
        }
        return StringDecoder.decode(new byte[0], new byte[0]);
    }

    /**
     * Only the locale fallback is lower-cased; a SIM country ISO from the manager is returned
     * unchanged.
     */
    public static String getSimCountryCode(Context context) {
        String countryCode = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(StringDecoder.decode(new byte[0], new byte[0]));
            if (manager != null) {
                countryCode = manager.getSimCountryIso();
            }
        } catch (Throwable th) {
        }
        if (countryCode == null) {
            return Locale.getDefault().getCountry().toLowerCase();
        }
        if (countryCode.equals("")) {
            return Locale.getDefault().getCountry().toLowerCase();
        }
        return countryCode;
    }

    /**
     * Yields 0 when the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Returns an empty string when the package lookup fails.
     */
    public static String getAppVersionName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Only NameNotFoundException is caught; a positive cached value is reused without touching the
     * PackageManager.
     */
    public static long getFirstInstallTime(Context context) {
        if (firstInstallTime > 0) {
            return firstInstallTime;
        }
        PackageManager packageManager = context.getPackageManager();
        long time = 0;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            time = packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        firstInstallTime = time;
        return time;
    }

    /**
     * Passes true, so the result is true for an odd last character and false for an even one or an
     * empty id.
     */
    public static boolean isPackageFlagSet() {
        return resolvePackageFlag(true);
    }

    /**
     * Requires ModuleRegistry to hold an AdConfig, since it is used without a null test. The
     * device id comes from DeviceJsonBuilder for the configured Application, and a missing
     * Application or an empty id gives false.
     */
    public static boolean resolvePackageFlag(boolean defaultFalse) {
        String deviceId;
        AdConfig adConfig = ModuleRegistry.getInstance(AdConfig.class);
        Application app = adConfig.getApplication();
        if (app == null) {
            deviceId = "";
        } else {
            deviceId = DeviceJsonBuilder.getDeviceId(app);
        }
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }
        // the parity of the id's last character decides whether the flag is inverted
        char lastChar = deviceId.charAt(deviceId.length() - 1);
        // Parity comes from the char code: an id ending in '7' (55, odd) or 'a' (97, odd) returns
        // defaultFalse, while one ending in '4' (52, even) returns its negation.
        boolean result = lastChar % 2 != 1 ? !defaultFalse : defaultFalse;
        AdLogger.logInfo(null,
                StringDecoder.decode(new byte[0], new byte[0]) + lastChar
                + StringDecoder.decode(new byte[0], new byte[0]));
        return result;
    }

    /**
     * Masks screenLayout with SCREENLAYOUT_SIZE_MASK (15) and treats SCREENLAYOUT_SIZE_LARGE (3)
     * and XLARGE (4) as large; a value of 0x12 masks to 2 (normal) and returns false.
     */
    private static boolean isLargeScreen(Context context) {
        int screenLayout = context.getResources().getConfiguration().screenLayout & 15;
        return screenLayout >= 3;
    }
}
