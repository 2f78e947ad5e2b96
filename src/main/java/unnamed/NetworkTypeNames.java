/*
 * Maps the current network type from the NetworkUtils utility library to a decoded name string,
 * with one branch per listed type and a default for any other. The context argument is not read;
 * the type comes from NetworkUtils.getNetworkType().
 */
package unnamed;

import android.content.Context;

import com.blankj.utilcode.util.NetworkUtils;

/**
 * 网络类型名称获取工具
 * 
 */
public class NetworkTypeNames {
    /**
     * 获取网络类型名称
     * 
     * @param context 上下文
     * @return 网络类型
     */
    public static String getNetworkName(Context context) {
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
        // Any enum constant not listed below falls to the default branch. Switching on an enum
        // that is null would throw NullPointerException.
        switch (networkType) {
            case NETWORK_ETHERNET:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case NETWORK_WIFI:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case NETWORK_4G:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case NETWORK_3G:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case NETWORK_2G:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case NETWORK_UNKNOWN:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            case NETWORK_NO:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            default:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
    }
}
