/*
 * Picks the ad loader for a plugin and a position config. It first logs the plugin identifier and
 * the ad type, and returns null if the identifier does not match the one platform it supports. It
 * then maps the config's numeric ad type to one loader class, passing the same six arguments to
 * each. It logs whether a loader was made, and returns that loader or null.
 */
package unnamed;

import android.content.Context;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

/**
 * 广告加载器工厂
 * 按平台标识和广告类型创建对应的加载器
 */
public class DefaultAdLoaderFactory2 implements AdLoaderFactory4{

    @Override
    public AdLoader createLoader(Context context, PluginBase plugin,
                                   PositionConfigBean.PositionConfigItem config, AdListener2 listener, 
                                   AdParams adParams, String posId) {
        // A null plugin gives an empty identifier and a null config gives type -1, so neither
        // argument throws here; both fail the checks below and yield null.
        String platform = plugin != null ? plugin.getIdentifier() : "";
        int adType = config != null ? config.getAdType() : -1;
        // The log tag wraps posId, so every log line from this call can be traced to its position.
        String logTag = StringDecoder.decode(new byte[]{}, new byte[]{}) + posId + StringDecoder.decode(new byte[]{}, new byte[]{});
        
        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{})
                + platform + StringDecoder.decode(new byte[]{}, new byte[]{}) + adType);
        
        // 检查平台是否匹配
        if (!platform.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            AdLogger.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{})
                    + platform + StringDecoder.decode(new byte[]{}, new byte[]{}));
            // On a mismatch no loader is built and no creation result is logged, only this error.
            return null;
        }

        AdLoader loader = null;
        // The identifier and type are read again from plugin and config; the values used by the
        // switch come from these reads, not from the ones logged above.
        platform = plugin != null ? plugin.getIdentifier() : "";
        adType = config != null ? config.getAdType() : -1;
        // This comparison is case-sensitive, unlike the earlier one. An identifier that passed
        // above only because case was ignored fails here, so loader stays null and the warning
        // below is logged.
        if (platform.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            // Each listed type number maps to exactly one loader class. Numbers not listed, such
            // as 3, 9 or -1 from a null config, reach default and leave loader null.
            switch (adType) {
                case 1:
                    loader = new RewardVideoAdapter(context, plugin, config, listener, adParams, posId);
                    break;
                case 2:
                    loader = new FullScreenVideoAdapter(context, plugin, config, listener, adParams, posId);
                    break;
                case 4:
                    loader = new TtFeedAdLoader(context, plugin, config, listener, adParams, posId);
                    break;
                case 5:
                    loader = new FeedAdLoader(context, plugin, config, listener, adParams, posId);
                    break;
                case 6:
                    loader = new SplashAdWrapper(context, plugin, config, listener, adParams, posId);
                    break;
                case 7:
                    loader = new InteractionFullScreenAd(context, plugin, config, listener, adParams, posId);
                    break;
                case 8:
                    loader = new FeedExpressAdLoader(context, plugin, config, listener, adParams, posId);
                    break;
                case 12:
                    loader = new ExpressAdLoader2(context, plugin, config, listener, adParams, posId);
                    break;
                case 15:
                    loader = new ExpressNativeAd(context, plugin, config, listener, adParams, posId);
                    break;
                case 16:
                    loader = new ExpressBannerAd(context, plugin, config, listener, adParams, posId);
                    break;
                case 17:
                    loader = new FullScreenVideoAdapter2(context, plugin, config, listener, adParams, posId);
                    break;
                case 20:
                    loader = new NativeAdLoader2(context, plugin, config, listener, adParams, posId);
                    break;
                case 21:
                    loader = new TypeTwelveAdLoader(context, plugin, config, listener, adParams, posId);
                    break;
                case 22:
                    loader = new TypeTwentyTwoAdLoader(context, plugin, config, listener, adParams, posId);
                    break;
                case 23:
                    loader = new DrawFeedAdLoader(context, plugin, config, listener, adParams, posId);
                    break;
                case 25:
                    loader = new TypeTwentyFiveAdLoader(context, plugin, config, listener, adParams, posId);
                    break;
                case 26:
                    loader = new TypeTwentySixAdLoader(context, plugin, config, listener, adParams, posId);
                    break;
                case 27:
                    loader = new TypeTwentySevenAdLoader(context, plugin, config, listener, adParams, posId);
                    break;
                default:
                    break;
            }
        }

        // 记录创建结果
        if (loader != null) {
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{})
                    + loader.getClass().getSimpleName());
        } else {
            AdLogger.logWarn(logTag, StringDecoder.decode(new byte[]{}, new byte[]{})
                    + adType + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        
        // Callers must handle a null result: a platform mismatch, an unknown type or a null config
        // all end here with null.
        return loader;
    }
}
