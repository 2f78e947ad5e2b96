/*
 * Reduces the active network to a short lowercase label: "none", "wifi", a cellular subtype,
 * another type's name, or "unknown".
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Name of the current network type, sent with ad config requests. */
public final class NetworkTypeHelper {

    private NetworkTypeHelper() {
    }

    public static String getNetworkName(Context context) {
        if (context == null) {
            return "unknown";
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            // No active network, or one that is not connected, gives "none".
            if (info == null || !info.isConnected()) {
                return "none";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                String sub = info.getSubtypeName();
                // On cellular, the subtype name is lowercased, so "LTE" becomes "lte". An empty or
                // missing subtype gives "mobile".
                return sub == null || sub.isEmpty() ? "mobile" : sub.toLowerCase(java.util.Locale.ROOT);
            }
            // Other types, such as ethernet, use their lowercased type name.
            return info.getTypeName() == null ? "unknown" : info.getTypeName().toLowerCase(java.util.Locale.ROOT);
        } catch (SecurityException e) {
            return "unknown";
        }
    }
}
