/*
 * Builds an ad loader for one placement, but only when the plugin's identifier matches a single
 * decoded name, ignoring case. A mismatch is logged as an error and yields null. A match is handed
 * to AdLoaderFactory3.create, and the result, or its absence, is logged under a tag built around
 * the entrance string.
 */
package unnamed;

import android.content.Context;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

public class AdLoaderCreator implements AdLoaderFactory4 {

    @Override
    public AdLoader createLoader(Context context, PluginBase adPluginBean, PositionConfigBean.PositionConfigItem positionConfigItem,
                                 AdListener2 listener, AdParams adParams, String entrance) {

        // Defaulting to the empty string lets a null plugin reach the name check without a null
        // dereference.
        String pluginName = "";
        if (adPluginBean != null) {
            pluginName = adPluginBean.getIdentifier();
        }

        // -1 stands for a missing position config and is used only in log text.
        int adType = -1;
        if (positionConfigItem != null) {
            adType = positionConfigItem.getAdType();
        }

        String tag = StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + entrance
                + StringDecryptor.decrypt(new byte[]{}, new byte[]{});

        AdLogger.logInfo(tag, StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + pluginName
                + StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + adType);

        // Returning null here means AdLoaderFactory3 is never called, so callers must handle a
        // null loader.
        if (!pluginName.equalsIgnoreCase(StringDecryptor.decrypt(new byte[]{}, new byte[]{}))) {
            AdLogger.logError(tag, StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + pluginName
                    + StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            return null;
        }

        // A null result from the factory is still returned as-is, after a warning that includes
        // adType.
        AdLoader adLoader = AdLoaderFactory3.create(context, adPluginBean, positionConfigItem, listener, adParams, entrance);
        if (adLoader != null) {
            AdLogger.logInfo(tag, StringDecryptor.decrypt(new byte[]{}, new byte[]{})
                    + adLoader.getClass().getSimpleName());
        } else {
            AdLogger.logWarn(tag, StringDecryptor.decrypt(new byte[]{}, new byte[]{}) + adType
                    + StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        }
        return adLoader;
    }
}
