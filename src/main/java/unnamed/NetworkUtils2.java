/*
 * Answers two connectivity questions: whether the Android connectivity service reports an
 * available active network, and whether any network interface name equals either of two decoded
 * strings. Both methods return false instead of throwing when an input, a service or a listing is
 * missing.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class NetworkUtils2 {

    /**
     * A null context, a missing service or no active network each give false, so callers need no
     * null checks; otherwise the active network's availability flag is the result.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) return false;
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(
                StringDecoder.decode(new byte[]{}, new byte[]{})
        );

        if (connectivity == null) return false;
        NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
        if (activeNetInfo == null) return false;
        return activeNetInfo.isAvailable();
    }

    public static boolean hasTetheredInterface() {
        try {
            List<NetworkInterface> interfaces = Collections
                    .list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // Stops at the first interface whose name matches either decoded string; an error
                // while listing interfaces is printed and the method falls through to false.
                if (intf.getName().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        || intf.getName().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    return true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

}
