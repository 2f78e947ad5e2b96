/*
 * Builds the loader for one ad placement: only when the plugin identifier matches a decoded
 * identifier and the config's ad type is 1 does it return an ExpressAdLoader, so callers must
 * handle a null loader.
 */
package unnamed;

import android.content.Context;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

/**
 * 厂家广告加载对象的构造
 */
public class AdLoaderFactory5 {

    public static AdLoader createAdLoader(Context context,
                                          PluginBase adPlugin,
                                          PositionConfigBean.PositionConfigItem configItem,
                                          AdListener2 callback,
                                          AdParams adParams,
                                          String placementId) {
        String uni = adPlugin != null ? adPlugin.getIdentifier() : "";
        // A missing config maps to -1, which is never 1, so a null configItem always ends in the
        // null return.
        int adType = configItem != null ? configItem.getAdType() : -1;
        if (uni.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) && adType == 1) {
            // 模板广告
            return new ExpressAdLoader(context, adPlugin, configItem, callback, adParams, placementId);
        }
        return null;
    }
}
