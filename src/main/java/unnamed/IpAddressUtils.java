/*
 * Finds the device's IPv4 address as text, choosing a method by the type of the active network.
 * getIpAddress2 hands mobile connections to getMobileIpAddress, which scans the network
 * interfaces. For Wi-Fi it formats the integer address from the Wi-Fi connection info with
 * intToIp.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class IpAddressUtils {

    /**
     * Returns null when there is no active network, when it is not connected, or when its type is
     * neither mobile nor Wi-Fi.
     */
    public static String getIpAddress2() {
        ConnectivityManager systemService = (ConnectivityManager) AppUtils3.getApplication().getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));

        NetworkInfo activeNetworkInfo = systemService.getActiveNetworkInfo();

        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // getMobileIpAddress queries the active network again and repeats the mobile check
                // itself.
                return getMobileIpAddress();
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifiManager = (WifiManager) AppUtils3.getApplication().getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
                WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                int ipAddress = connectionInfo.getIpAddress();
                return intToIp(ipAddress);
            }
        }
        return null;
    }

    /**
     * Emits the four bytes lowest first, joined by decoded separators. For example, 0x0100A8C0
     * gives 192, 168, 0, then 1. Masking each shift with 255 keeps every part within 0..255 even
     * when the sign bit is set.
     */
    public static String intToIp(int i) {
        return (i & 255)
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + ((i >> 8) & 255)
                + StringDecoder.decode(new byte[]{}, new byte[]{})
                + ((i >> 16) & 255)
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + ((i >> 24) & 255);
    }

    public static String getMobileIpAddress() {
        ConnectivityManager systemService = (ConnectivityManager) AppUtils3.getApplication().getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));

        NetworkInfo activeNetworkInfo = systemService.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            try {
                Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                while (networkInterfaces.hasMoreElements()) {
                    Enumeration<InetAddress> inetAddresses = networkInterfaces.nextElement().getInetAddresses();
                    while (inetAddresses.hasMoreElements()) {
                        InetAddress inetAddress = inetAddresses.nextElement();
                        // Returns the first non-loopback IPv4 address in enumeration order, which
                        // need not belong to the mobile interface. IPv6 addresses are skipped.
                        if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            } catch (SocketException e) {
                // After a SocketException the method falls through to return null.
                e.printStackTrace();
            }

        }
        return null;
    }

}
