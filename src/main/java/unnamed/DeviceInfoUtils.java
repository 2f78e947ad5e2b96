/*
 * Static helpers that read device, network, locale, telephony and screen facts from Android system
 * services, mostly returning them as strings. Two lookups are cached in static fields: the device
 * id, and the status bar height, where -1 means not yet resolved. Most helpers catch exceptions
 * and fall back to an empty string, null, false, 0 or -1 instead of throwing. getRiskLevel and
 * isSuspiciousEnvironment each combine RomUtils and DeviceInfo2 checks into a single result.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.syvetor.basis.componentprovider.ComponentManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceInfoUtils {

    /**
     * Level constants; getRiskLevel returns only 1, 2 or 3 of them.
     */
    public static final int NET_LEVEL_SAFE = 1;
    public static final int NET_LEVEL_WARN = 2;
    public  static final int NET_LEVEL_LOW = 3;
    public static final int NET_LEVEL_MEDIUM = 4;
    public static final int NET_LEVEL_HIGH = 5;
    public static final int NET_LEVEL_MAX = 6;
    private static String cachedDeviceId;
    private static String cachedLabel = "";
    /**
     * -1 marks an unresolved height. A failed lookup leaves it at -1, so the next call tries
     * reflection again.
     */
    private static int cachedStatusBarHeight = -1;

    public static void copyToClipboard(Context context, String str) {
        // Unlike getClipboardText, nothing here catches exceptions, so a failing service lookup
        // reaches the caller.
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        clipboardManager.setText(str);
    }

    public static String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * The manufacturer check is tested first, so a device matching both checks gets NET_LEVEL_WARN
     * (2), not NET_LEVEL_LOW (3).
     */
    public static int getRiskLevel() {
        if (DeviceInfo2.isManufacturerMatch()) {
            return NET_LEVEL_WARN;
        } else if (RomUtils.isBrandMatchB()) {
            return NET_LEVEL_LOW;
        } else {
            return NET_LEVEL_SAFE;
        }
    }

    /**
     * Returns an empty string when there is no active network or any call throws. Otherwise it
     * returns one of five fixed strings: one for Wi-Fi, three for groups of mobile subtypes, and
     * one for any other network type.
     */
    public static String getNetworkType(Context context) {
        String str = "";
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null) {
                return str;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                // The five older 2G-era subtypes share one result and the six listed 3G-era
                // subtypes share another. Every other subtype, LTE included, falls to the default.
                switch (info.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return StringDecoder.decode(new byte[]{}, new byte[]{});
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        return StringDecoder.decode(new byte[]{}, new byte[]{});
                    default:
                        return StringDecoder.decode(new byte[]{}, new byte[]{});
                }
            } else {
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Returns null when the clipboard holds no text or the lookup throws.
     */
    public static CharSequence getClipboardText(Context context) {
        CharSequence charSequence = null;
        try {
            ClipboardManager manager = (ClipboardManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            charSequence = manager.getText();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return charSequence;
    }

    public static void requestPermissionIfNeeded(Activity activity) {
        int userReadlogPermi = 0;
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            userReadlogPermi = ContextCompat.checkSelfPermission(activity.getApplicationContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        if (userReadlogPermi != 0) {
            ActivityCompat.requestPermissions(activity, new String[]{}, 0);
        }
    }

    public static String getScreenSizeString(Context aContext) {
        WindowManager wm = (WindowManager) aContext.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // The result joins width, a decoded separator and height, so a 1080 by 1920 screen gives
        // 1080, then the separator, then 1920.
        String width = dm.widthPixels + StringDecoder.decode(new byte[]{}, new byte[]{});
        String heith = dm.heightPixels + "";
        return width + heith;
    }

    /**
     * Finds a method taking two Strings by reflection and invokes it with the Class object as
     * receiver. Any failure, such as a missing class or method, yields fallback.
     */
    private static String reflectStringCall(String arg, String fallback) {
        try {
            Class clazz = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Method getter = clazz.getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), String.class, String.class);
            return (String) getter.invoke(clazz, new Object[]{arg, fallback});
        } catch (Exception e) {
        }
        return fallback;
    }

    /**
     * Does nothing below API 19 or when the view has no layout params. Otherwise it sets the
     * view's height to getStatusBarHeight, which is -1 if that lookup failed.
     */
    public static void applyStatusBarHeight(Context context, View statusBar) {
        if (Build.VERSION.SDK_INT >= 19) {
            ViewGroup.LayoutParams params = statusBar.getLayoutParams();
            int height = getStatusBarHeight(context);
            if (params != null) {
                params.height = height;
                statusBar.setLayoutParams(params);
            }
        }
    }

    /**
     * The SIM country is preferred. A null service, an empty value, or an exception (including a
     * null ISO, whose toLowerCase throws) falls back to the default locale's country. Both values
     * are lowercased.
     */
    public static String getSimCountryCode(Context context) {
        String code = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (manager != null) {
                code = manager.getSimCountryIso().toLowerCase();
            }
        } catch (Throwable th) {
        }
        if (code == null || code.equals("")) {
            code = Locale.getDefault().getCountry().toLowerCase();
        }
        return code;
    }

    public static String getComponentIdentifier(Context context) {
        // Delegates to the identifier of the component provider held by the ComponentManager
        // singleton.
        return ComponentManager.Companion.getInstance().getComponentProvider().getIdentifier();
    }

    public static boolean isWifiConnected(Context context) {
        if (context != null) {
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (cm != null) {
                    NetworkInfo info = cm.getActiveNetworkInfo();
                    // Type 1 is ConnectivityManager.TYPE_WIFI. Unlike getNetworkType, which checks
                    // only the type, this also requires the network to be connected.
                    if (info != null && info.isConnected() && info.getType() == 1) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean isSuspiciousEnvironment() {
        // True when any one of seven ROM, brand, model or manufacturer checks matches; the ||
        // chain stops at the first match.
        if (RomUtils.isBrandMatchD() || RomUtils.isBrandMatchA() || RomUtils.isRomCheckPassed() ||
                RomUtils.isBrandMatchB() || RomUtils.isModelMatchB()
                || RomUtils.isModelMatchA() || DeviceInfo2.isManufacturerMatch()) {
            return true;
        }
        return false;
    }

    public static int getStatusBarHeight(android.content.Context context) {
        int statusbarheight = -1;
        // Once a real height is cached, reflection is skipped on later calls.
        if (cachedStatusBarHeight != -1) {
            return cachedStatusBarHeight;
        }
        // Resolves the dimension resource id by reflection and caches the pixel size.
        try {
            Class<?> c = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Object o = c.newInstance();
            Field field = c.getField(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // The field value is parsed from its string form as an int resource id. A non-numeric
            // value throws and is caught, so -1 is returned and nothing is cached.
            int x = Integer.parseInt(field.get(o).toString());
            statusbarheight = context.getResources().getDimensionPixelSize(x);
            cachedStatusBarHeight = statusbarheight;
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return statusbarheight;
    }

    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            try {
                // Goes through the application context, and accepts any connected network type,
                // not only Wi-Fi.
                ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (cm != null) {
                    NetworkInfo info = cm.getActiveNetworkInfo();
                    if (info != null && info.isConnected()) {
                        return true;
                    }
                }
            } catch (NoSuchFieldError e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Builds a language-and-country string from a decoded format pattern with two slots. The
     * locale's language fills the first slot, and the SIM country fills the second when telephony
     * reports a non-empty one.
     */
    public static String getLocaleString(Context context) {
        String str;
        Locale locale = Locale.getDefault();
        String language = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (tm != null) {
                language = tm.getSimCountryIso();
                if (language != null) {
                    if (!language.equals("")) {
                        str = StringDecoder.decode(new byte[]{}, new byte[]{});
                        language = String.format(str, locale.getLanguage().toLowerCase(), language.toLowerCase());
                    }
                }
            }
        } catch (Throwable th) {
        }
        // Reached when telephony gave nothing or threw: the locale's language and country fill the
        // same two slots.
        if (language == null || language.equals("")) {
            String format = StringDecoder.decode(new byte[]{}, new byte[]{});
            str = format;
            language = String.format(format, locale.getLanguage().toLowerCase(), locale.getCountry().toLowerCase());
        }
        if (language == null) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        return language;
    }

    public static int getNavBarHeight(Context context) {
        int result = 0;
        // The first identifier lookup only gates the second; when the first resource is absent (id
        // 0), the result stays 0.
        int resourceId = context.getResources().getIdentifier(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (resourceId != 0) {
            resourceId = context.getResources().getIdentifier(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static String getDeviceId(Context context) {
        // Returns an empty string on API 29 and above, or when AppSettings reports a stored key,
        // before the cache is consulted.
        if (Build.VERSION.SDK_INT >= 29 || AppSettings.getInstance().hasStoredKey()) {
            return "";
        }
        String str = cachedDeviceId;
        if (str != null) {
            return str;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The id is cached only after the permission check passes and the service is present.
        // Until then the cache stays null, so later calls try again.
        if (tm != null && ContextCompat.checkSelfPermission(context, StringDecoder.decode(new byte[]{}, new byte[]{})) == 0) {
            cachedDeviceId = tm.getDeviceId();
        }
        return cachedDeviceId;
    }

    public static String getTimeZoneName() {
        // daylight=false with style 0 (TimeZone.SHORT) gives the short standard-time name in the
        // default locale.
        return TimeZone.getDefault().getDisplayName(false, 0);
    }

    public static String getSimOperator2(Context context) {
        // The decoded default is kept when the context is null or the call throws, which includes
        // a null TelephonyManager.
        String simOperator = StringDecoder.decode(new byte[]{}, new byte[]{});
        if (context != null) {
            try {
                simOperator = ((TelephonyManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}))).getSimOperator();
            } catch (Throwable th) {
            }
        }
        return simOperator;
    }
}
