/*
 * Creates an ad loader for a position only when the plugin identifier matches a decoded expected
 * identifier, ignoring case; any other plugin gets an error log and null. A matching request is
 * handed to AdLoaderFactory2, and its result, which may be null, is logged and returned.
 */
package unnamed;

import android.content.Context;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

public class PositionAdLoaderFactory implements AdLoaderFactory4 {

    @Override
    public AdLoader createLoader(Context context, PluginBase plugin, PositionConfigBean.PositionConfigItem adItemData,
            AdListener2 listener, AdParams AdParams, String posId) {
        // A null plugin gives an empty identifier, which then goes through the same comparison
        // instead of throwing.
        String pluginIdentifier = plugin != null ? plugin.getIdentifier() : "";
        // -1 stands for a missing item and appears only in log text.
        int adType = -1;
        if (adItemData != null) {
            adType = adItemData.getAdType();
        }
        // posId sits between two decoded pieces so all lines for one position share the tag.
        final String logTag = StringDecoder.decode(
                new byte[]{},
                new byte[]{}) + posId
                + StringDecoder.decode(new byte[]{},
                new byte[]{});
        AdLogger.logInfo(logTag,
                StringDecoder.decode(new byte[]{},
                        new byte[]{}) + pluginIdentifier + StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}) + adType);
        if (!pluginIdentifier.equalsIgnoreCase(StringDecoder.decode(new byte[]{},
                new byte[]{}))) {
            AdLogger.logError(logTag,
                    StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}) +
                            pluginIdentifier + StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}));
            return null;
        }
        AdLoader loader = AdLoaderFactory2.createAdLoader(
                context, plugin, adItemData, listener, AdParams, posId);
        // A null loader from the delegate is logged as a warning with the ad type and still
        // returned.
        if (loader != null) {
            AdLogger.logInfo(logTag,
                    StringDecoder.decode(new byte[]{},
                            new byte[]{}) +
                            loader.getClass().getSimpleName());
        } else {
            AdLogger.logWarn(logTag, StringDecoder.decode(new byte[]{},
                    new byte[]{}) + adType
                    + StringDecoder.decode(
                    new byte[]{},
                    new byte[]{}));
        }
        return loader;
    }
}
