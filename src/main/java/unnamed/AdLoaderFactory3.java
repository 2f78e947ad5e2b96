/*
 * Chooses the ad loader implementation for one configured slot. Only when the plugin's identifier
 * equals the decoded platform name does it map the item's numeric ad type to a loader class,
 * passing every argument through unchanged. All other cases return null, so callers must handle a
 * null loader.
 */
package unnamed;

import android.content.Context;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

public class AdLoaderFactory3 {

    public static AdLoader create(Context context, PluginBase plugin, PositionConfigBean.PositionConfigItem item, AdListener2 adListener, AdParams adParams, String psid) {
        // A null plugin or item becomes "" and -1, which fall through to the null result instead
        // of throwing.
        String adPlatform = (plugin != null) ? plugin.getIdentifier() : "";
        int adType = (item != null) ? item.getAdType() : -1;

        if (adPlatform.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            switch (adType) {
                case 3:
                    return new NativeAdLoader(context, plugin, item, adListener, adParams, psid);
                case 7:
                    return new LoadableNativeAd(context, plugin, item, adListener, adParams, psid);
                case 10:
                    return new BannerAdAdapter(context, plugin, item, adListener, adParams, psid);
                case 22:
                    return new SplashAdLoader(context, plugin, item, adListener, adParams, psid);
                case 6:
                    return new RewardVideoAdImpl2(context, plugin, item, adListener, adParams, psid);
                case 8:
                    return new SplashAdWrapper2(context, plugin, item, adListener, adParams, psid);
                case 9:
                    return new InterstitialAdAdapter(context, plugin, item, adListener, adParams, psid);
                case 11:
                    return new GdtNativeAdWrapper(context, plugin, item, adListener, adParams, psid);
                case 12:
                    return new GdtInterstitialAd2(context, plugin, item, adListener, adParams, psid);
                case 23:
                    return new GdtInterstitialAd(context, plugin, item, adListener, adParams, psid);
                case 13:
                    return new CustomAdLoader(context, plugin, item, adListener, adParams, psid);
                // Any type code without a case above, such as 1 or 5, yields no loader.
                default:
                    return null;
            }
        }
        return null;
    }

}
