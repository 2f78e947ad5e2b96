package unnamed;

import android.content.Context;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

/** GDT native ad (ad type 7): loaded and shown as GdtNativeAdWrapper does. */
public class LoadableNativeAd extends GdtNativeAdWrapper {

    public LoadableNativeAd(Context context, PluginBase plugin, PositionConfigBean.PositionConfigItem item, AdListener2 listener,
              AdParams adParams, String posId) {
        super(context, plugin, item, listener, adParams, posId);
    }
}
