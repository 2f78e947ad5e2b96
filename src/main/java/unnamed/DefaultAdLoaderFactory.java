/*
 * Creates an ad loader for a plugin and a position config item, but only when the plugin's
 * identifier matches one fixed decoded value, compared ignoring case. A mismatch is logged as an
 * error and yields null. A match is handed to AdLoaderFactory.createAdLoader. Its result is logged
 * under a tag built around the caller's log tag and returned whether or not it is null.
 */
package unnamed;

import android.content.Context;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

public class DefaultAdLoaderFactory implements AdLoaderFactory4 {

    private static final String TAG = StringDecoder.decode(
            new byte[]{}, 
            new byte[]{});

    @Override
    public AdLoader createLoader(Context context, PluginBase plugin, PositionConfigBean.PositionConfigItem item, AdListener2 listener,
                                 AdParams adParams, String logTag) {

        // A null plugin gives an empty identifier and a null item gives an ad type of -1, so the
        // logging and comparison below never call methods on a null plugin or item.
        String identifier = plugin != null ? plugin.getIdentifier() : "";
        int adType = item != null ? item.getAdType() : -1;
        String tag = StringDecoder.decode(
    new byte[]{}, 
    new byte[]{}) + logTag + StringDecoder.decode(
    new byte[]{}, 
    new byte[]{});
        AdLogger.logInfo(tag, StringDecoder.decode(
        new byte[]{}, 
        new byte[]{}) + identifier + StringDecoder.decode(
        new byte[]{}, 
        new byte[]{}) + adType);

        // only the expected plugin may create a loader here
        if (!identifier.equalsIgnoreCase(StringDecoder.decode(
        new byte[]{}, 
        new byte[]{}))) {
            AdLogger.logError(tag, StringDecoder.decode(
        new byte[]{}, 
        new byte[]{}) + identifier + StringDecoder.decode(
        new byte[]{}, 
        new byte[]{}));
            // Null comes back both here and when the delegate finds no loader, so a caller cannot
            // tell the two cases apart from the return value alone.
            return null;
        }
        AdLoader loader = AdLoaderFactory.createAdLoader(context, plugin, item, listener, adParams, logTag);
        // A null from the delegate is only logged as a warning with the ad type, and is still
        // returned to the caller.
        if (loader == null) {
            AdLogger.logWarn(tag, StringDecoder.decode(
        new byte[]{}, 
        new byte[]{}) + adType + StringDecoder.decode(
        new byte[]{}, 
        new byte[]{}));
        } else {
            AdLogger.logInfo(tag, StringDecoder.decode(
        new byte[]{}, 
        new byte[]{}) + loader.getClass().getSimpleName());
        }
        return loader;
    }
}
