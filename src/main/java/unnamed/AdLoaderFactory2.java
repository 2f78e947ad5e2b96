/*
 * Picks an AdLoader implementation for one ad position. The plugin's identifier must equal one
 * decoded string, and then the position config's integer ad type selects which of nine concrete
 * loaders to build, each given the same six arguments unchanged. Every other combination falls
 * through to null, so callers must check the result before use.
 */
package unnamed;

import android.content.Context;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

public class AdLoaderFactory2 {

    public static AdLoader createAdLoader(Context context, PluginBase pluginBase, PositionConfigBean.PositionConfigItem positionConfig, AdListener2 adListener2, AdParams adParams, String source) {
        // A null plugin yields an empty key rather than null, so the equals call below never
        // throws.
        final String key = pluginBase != null ? pluginBase.getIdentifier() : "";
        // A null config maps to -1, which matches no case and so leads to the null return.
        final int adType = positionConfig != null ? positionConfig.getAdType() : -1;
        // The key is compared only against the decoded value; any other identifier skips the
        // switch entirely.
        if (key.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                // Codes 6 and 8, and any value above 11 or below 1, have no case and fall out to
                // the null return.
                switch (adType) {
                    case 1:
                        return new RewardVideoAdImpl(context, pluginBase, positionConfig, adListener2, adParams, source);

                    case 2:
                        return new KsFullScreenVideoAdWrapper(context, pluginBase, positionConfig, adListener2,adParams, source);

                    case 3:
                        return new KsNativeAdLoader(context, pluginBase, positionConfig, adListener2, adParams, source);

                    case 4:
                        return new KsFeedAdLoader(context, pluginBase, positionConfig, adListener2, adParams, source);

                    case 5:
                        return new DrawAdPresenter(context, pluginBase, positionConfig, adListener2, adParams, source);

                    case 7:
                        return new KsSplashAdapter(context, pluginBase, positionConfig, adListener2, adParams, source);

                    case 9:
                        return new KsInterstitialAdapter(context, pluginBase, positionConfig, adListener2, adParams, source);

                    case 10:
                        return new KsRewardVideoAdapter(context, pluginBase, positionConfig, adListener2, adParams, source);

                    case 11:
                        return new ContentAdLoader(context, pluginBase, positionConfig, adListener2, adParams, source);
                }
        }
        // Reached when the identifier does not match or the ad type is not listed above.
        return null;
    }
}
