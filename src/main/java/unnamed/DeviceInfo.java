/*
 * Collects device, network and app facts for the rest of the program through static helpers that
 * each take a Context where needed and read it only for the call. Most helpers catch failures and
 * fall back to an empty string, null, 0, false or a decoded default, so callers never see an
 * exception from them. Three static fields hold state across calls: a channel string that is set
 * once and then read back, and a cached tablet result. The MAC lookup depends on the local address
 * lookup, and the tablet check caches its first answer.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

public class DeviceInfo {
    /**
     * True on API level 19 and up; evaluated once when the class loads.
     */
    public static final boolean sdkAtLeastKitKat = Build.VERSION.SDK_INT >= 19;
    /**
     * Empty until the first non-empty setChannel call; getChannel maps an unset value to an empty
     * string.
     */
    private static String channel;
    private static boolean tablet;
    /**
     * Guards the tablet cache: once true, later calls return the stored value without reading the
     * configuration again.
     */
    private static boolean tabletChecked;

    public DeviceInfo() {
    }

    /**
     * Returns an empty string when there is no active network or when any exception occurs, and
     * otherwise one of several decoded labels.
     */
    public static String getNetworkType(Context paramContext) {
        String networkType = "";
        try {
            ConnectivityManager cm = (ConnectivityManager) paramContext.getSystemService(StringDecoder.decode(
                    new byte[]{}, new byte[]{}));
            NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
            if (activeNetInfo == null) {
                networkType = "";
            } else if (activeNetInfo.getType() == 1) {
                networkType = StringDecoder.decode(new byte[]{}, new byte[]{});
            } else if (activeNetInfo.getType() == 0) {
                // Mobile subtypes follow the TelephonyManager network type constants: GPRS, EDGE,
                // CDMA, 1xRTT and iDEN share one label, the UMTS, HSPA and EVDO family share a
                // second, LTE (13) gets a third, and unknown subtypes get a fourth.
                switch (activeNetInfo.getSubtype()) {
                    case 7:
                    case 11:
                    case 1:
                    case 2:
                    case 4:
                        networkType = StringDecoder.decode(new byte[]{}, new byte[]{});
                        break;
                    case 5:
                    case 6:
                    case 3:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                        networkType = StringDecoder.decode(new byte[]{}, new byte[]{});
                        break;
                    case 13:
                        networkType = StringDecoder.decode(new byte[]{}, new byte[]{});
                        break;
                    default:
                        networkType = StringDecoder.decode(new byte[]{}, new byte[]{});
                        break;
                }
            } else {
                networkType = StringDecoder.decode(new byte[]{}, new byte[]{});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkType;
    }


    /**
     * Builds width, a decoded separator and height in pixels into one string, for example 1080,
     * separator, 1920.
     */
    public static String getScreenSize(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (wm == null) {
            // the service name is hidden (empty) here: no window service, the resources' metrics stand in
            displayMetrics = context.getResources().getDisplayMetrics();
        } else {
            wm.getDefaultDisplay().getMetrics(displayMetrics);
        }
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        return width + StringDecoder.decode(new byte[]{}, new byte[]{}) + height;
    }

    /**
     * Walks every interface and every address on it, returning the first address that is not
     * loopback and whose host string lacks the decoded substring.
     */
    public static InetAddress getLocalInetAddress() {
        InetAddress ip = null;
        try {
            Enumeration en_netInterface = NetworkInterface.getNetworkInterfaces();

            while (en_netInterface.hasMoreElements()) {
                NetworkInterface ni = (NetworkInterface) en_netInterface.nextElement();
                Enumeration en_ip = ni.getInetAddresses();
                while (en_ip.hasMoreElements()) {
                    ip = (InetAddress) en_ip.nextElement();
                    // Breaking here leaves ip set to the match, so the check below returns it; any
                    // rejected address resets ip so a fully scanned interface ends with null.
                    if (!ip.isLoopbackAddress() && ip.getHostAddress().indexOf(StringDecoder.decode(new byte[]{}, new byte[]{})) == -1) {
                        break;
                    } else {
                        ip = null;
                    }
                }
                if (ip != null) {
                    return ip;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Null when no address qualifies or enumeration throws a SocketException.
        return ip;
    }

    /**
     * A missing permission surfaces as SecurityException and becomes an empty string.
     */
    public static String getDeviceId2(Context paramContext)
    {
        try {
            return ((TelephonyManager) paramContext.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{
            }))).getDeviceId();
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * False for a null context, a missing manager, no active network, or one not yet connected.
     */
    public static boolean isNetworkConnected(Context paramContext) {
        boolean bool = false;
        if (paramContext != null) {
            try {
                ConnectivityManager localConnectivityManager = (ConnectivityManager) paramContext.
                        getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (localConnectivityManager != null) {
                    NetworkInfo localNetworkInfo = localConnectivityManager.getActiveNetworkInfo();
                    if ((localNetworkInfo != null) && (localNetworkInfo.isConnected())) {
                        bool = true;
                    }
                }
            } catch (NoSuchFieldError localNoSuchFieldError) {
                localNoSuchFieldError.printStackTrace();
                return bool;
            }
        }
        return bool;
    }

    /**
     * Returns 0 if the package lookup fails for any reason.
     */
    public static int getVersionCode(Context paramContext) {
        try {
            PackageInfo localPackageInfo = paramContext.getPackageManager().getPackageInfo(paramContext.getPackageName(), 0);
            return localPackageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Depends on getLocalInetAddress; any exception along the way, including a null address or
     * hardware address, makes the result null.
     */
    public static String getMacAddress() {
        try {
            NetworkInterface localNetworkInterface = NetworkInterface.getByInetAddress(getLocalInetAddress());
            byte[] mac = localNetworkInterface.getHardwareAddress();
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < mac.length; i++) {
                if (i != 0) {
                    stringBuffer.append(':');
                }
                // Masking with 0xFF turns signed bytes into 0 to 255, so byte -1 becomes ff rather
                // than a negative value.
                String s = Integer.toHexString(mac[i] & 0xFF);
                // Adding 0 to the string pads single digits, so 10 gives a and becomes 0a, which
                // uppercases to 0A.
                stringBuffer.append(s.length() == 1 ? 0 + s : s);
            }
            return stringBuffer.toString().toUpperCase();
        } catch (Exception localException) {
            return null;
        }
    }

    /**
     * Like isNetworkConnected, but also requires the active network to be type 1 (Wi-Fi), and it
     * catches any exception.
     */
    public static boolean isWifiConnected(Context paramContext) {
        boolean bool = false;
        if (paramContext != null) {
            try {
                ConnectivityManager localConnectivityManager = (ConnectivityManager) paramContext.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{
                }));
                if (localConnectivityManager != null) {
                    NetworkInfo localNetworkInfo = localConnectivityManager.getActiveNetworkInfo();
                    if ((localNetworkInfo != null) && (localNetworkInfo.isConnected()) && (localNetworkInfo.getType() == 1)) {
                        bool = true;
                    }
                }
            } catch (Exception localException) {
                localException.printStackTrace();
            }
        }
        return bool;
    }

    /**
     * Returns null for a null context instead of throwing.
     */
    public static String getAndroidId(Context paramContext) {
        return paramContext != null ? Settings.Secure.getString(paramContext.getContentResolver(), StringDecoder.decode(new byte[]{
        }, new byte[]{
        })) : null;
    }

    /**
     * Returns an empty string if the package lookup fails.
     */
    public static String getVersionName(Context paramContext) {
        String str = "";
        try {
            PackageInfo localPackageInfo = paramContext.getPackageManager().getPackageInfo(paramContext.getPackageName(), 0);
            str = localPackageInfo.versionName;
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return str;
    }

    /**
     * Prefers the SIM country; any Throwable from the lookup is ignored so the fallback still
     * runs.
     */
    public static String getCountryCode(Context paramContext) {
        String str = null;
        try {
            TelephonyManager localTelephonyManager = (TelephonyManager) paramContext
                    .getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{
                    }));
            if (localTelephonyManager != null) {
                str = localTelephonyManager.getSimCountryIso();
            }
        } catch (Throwable tmp42_39) {
        }
        String countryCode = str;
        // A null or empty SIM value falls back to the default locale's country, lowercased.
        if ((countryCode == null) || (countryCode.equals(""))) {
            countryCode = Locale.getDefault().getCountry().toLowerCase();
        }
        return countryCode;
    }

    /**
     * Only the first non-empty value is kept; later calls are ignored, though a null or empty
     * value leaves the field open for the next call.
     */
    public static void setChannel(String paramString) {
        if (TextUtils.isEmpty(channel)) {
            channel = paramString;
        }
    }

    /**
     * Computed once per process from the first context given; later configuration changes are not
     * seen.
     */
    public static boolean isTablet(Context paramContext) {
        if (tabletChecked) {
            return tablet;
        }
        tabletChecked = true;
        tablet = checkTabletLayout(paramContext);
        return tablet;
    }

    /**
     * Combines the locale language with the SIM country through a decoded two-argument format, and
     * falls back to the locale's own country when the SIM gives nothing.
     */
    public static String getLocaleString(Context paramContext) {
        {
            final Locale locale = Locale.getDefault();
            String simCountry = null;
            try {
                TelephonyManager localTelephonyManager = (TelephonyManager) paramContext
                        .getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{
                        }));
                if (localTelephonyManager != null) {
                    simCountry = localTelephonyManager.getSimCountryIso();
                    if ((simCountry != null) && (!simCountry.equals(""))) {
                        simCountry = String.format(StringDecoder.decode(new byte[]{}, new byte[]{
                        }), locale.getLanguage().toLowerCase(), simCountry.toLowerCase());
                    }
                }
            } catch (Throwable e) {
            }
            // Covers a missing TelephonyManager, an empty SIM country and any swallowed Throwable
            // alike.
            if ((simCountry == null) || (simCountry.equals(""))) {
                simCountry = String.format(
                        StringDecoder.decode(new byte[]{}, new byte[]
                                {}
                        ), new Object[]{locale.getLanguage().toLowerCase(), locale.getCountry().toLowerCase()});
            }
            if (simCountry == null) {
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            }
            return simCountry;
        }
    }

    /**
     * Reads the resources' display metrics rather than the window manager used by getScreenSize.
     */
    public static int getScreenWidth(Context paramContext) {
        return paramContext.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The context argument is not used; an unset channel reads as an empty string.
     */
    public static String getChannel(Context context) {
        if (TextUtils.isEmpty(channel)) {
            return "";
        }
        return channel;
    }

    /**
     * Null context or a SecurityException both yield an empty string.
     */
    public static String getPhoneNumber(Context context) {
        if (context != null) {
            try {
                return ((TelephonyManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{
                }))).getLine1Number();
            } catch (SecurityException e) {
            }
        }
        return "";
    }

    /**
     * Starts from a decoded default that is kept when the context is null or any Throwable occurs,
     * including a failed cast.
     */
    public static String getSimOperator3(Context context) {
        String simOperator = StringDecoder.decode(new byte[]{}, new byte[]{});
        if (context != null) {
            try {
                Object obj = context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{
                }));
                simOperator = ((TelephonyManager) obj).getSimOperator();
            } catch (Throwable th) {
            }
        }
        return simOperator;
    }

    private static boolean checkTabletLayout(Context context) {
        // Masking with 0xF keeps the screen layout size bits; 3 and above are the large and xlarge
        // sizes.
        if ((context.getResources().getConfiguration().screenLayout & 0xF) >= 3) {
            return true;
        }
        return false;
    }
}
