package unnamed;

import android.content.Context;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

/** GDT native ad (ad type 3): loaded and shown as GdtNativeAdWrapper does. */
public class NativeAdLoader extends GdtNativeAdWrapper {

    public NativeAdLoader(Context context, PluginBase plugin, PositionConfigBean.PositionConfigItem item, AdListener2 listener,
              AdParams adParams, String posId) {
        super(context, plugin, item, listener, adParams, posId);
    }
}
