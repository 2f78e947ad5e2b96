/*
 * Picks and builds the ad loader for one ad position. It reads the plugin's identifier and the
 * position's ad type, and maps the type to a concrete loader class only when the identifier equals
 * a decoded constant. All six arguments are passed to that loader's constructor unchanged. Any
 * other identifier, a type outside 2 to 15, a null plugin or a null position gives null, so
 * callers must check the result.
 */
package unnamed;

import android.content.Context;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

public class AdLoaderFactory {
    public static AdLoader createAdLoader(Context context, PluginBase plugin,
                                          PositionConfigBean.PositionConfigItem positionConfigItem, AdListener2 adListener,
                                          AdParams params, String scene) {
        AdLoader pagePluginAdLoader = null;
        // A null plugin becomes an empty identifier, so the equals call below always has a
        // non-null receiver.
        String t0 = plugin != null ? plugin.getIdentifier() : "";
        // A null position gives -1, which reaches the default branch and leaves the result null.
        int adType = positionConfigItem != null ? positionConfigItem.getAdType() : -1;
        if (t0.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            // Each type from 2 through 15 maps to exactly one loader class, and types 4 and 15
            // build the same class. For example, adType 6 with a matching identifier builds a
            // RewardVideoSource, while adType 1 or 16 builds nothing.
            switch (adType) {
                case 2:
                    pagePluginAdLoader = new SplashAdapter(context, plugin, positionConfigItem, adListener, params, scene);
                    break;
                case 3:
                    pagePluginAdLoader = new BaiduFeedAdLoader(context, plugin, positionConfigItem, adListener, params, scene);
                    break;
                case 4:
                    pagePluginAdLoader = new BaiduFeedLoader(context, plugin, positionConfigItem, adListener, params, scene);
                    break;
                case 5:
                    pagePluginAdLoader = new BaiduFeedAd(context, plugin, positionConfigItem, adListener, params, scene);
                    break;
                case 6:
                    pagePluginAdLoader = new RewardVideoSource(context, plugin, positionConfigItem, adListener, params, scene);
                    break;
                case 7:
                    pagePluginAdLoader = new BaiduBannerLoader(context, plugin, positionConfigItem, adListener, params, scene);
                    break;
                case 8:
                    pagePluginAdLoader = new BaiduInteractionAd(context, plugin, positionConfigItem, adListener, params, scene);
                    break;
                case 9:
                    pagePluginAdLoader = new BaiduFeedAd2(context, plugin, positionConfigItem, adListener, params, scene);
                    break;
                case 10:
                    pagePluginAdLoader = new BaiduExpressInterstitialAd(context, plugin, positionConfigItem, adListener, params, scene);
                    break;
                case 11:
                    pagePluginAdLoader = new RewardVideoAdLoader(context, plugin, positionConfigItem, adListener, params, scene);
                    break;
                case 12:
                    pagePluginAdLoader = new BaiduFeedAd3(context, plugin, positionConfigItem, adListener, params, scene);
                    break;
                case 13:
                    pagePluginAdLoader = new BaiduFeedAdLoader2(context, plugin, positionConfigItem, adListener, params, scene);
                    break;
                case 14:
                    pagePluginAdLoader = new BaiduFullVideoAd(context, plugin, positionConfigItem, adListener, params, scene);
                    break;
                case 15:
                    pagePluginAdLoader = new BaiduFeedLoader(context, plugin, positionConfigItem, adListener, params, scene);
                    break;
                default:
                    break;
            }
        }
        // Still null when the identifier did not match or the type had no case.
        return pagePluginAdLoader;
    }
}
