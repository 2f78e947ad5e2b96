package unnamed;

import android.content.Context;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

/** CSJ express (template) ad (ad type 12): loaded and shown as ExpressNativeAd does. */
public class ExpressAdLoader2 extends ExpressNativeAd {

    public ExpressAdLoader2(Context context, PluginBase plugin, PositionConfigBean.PositionConfigItem item, AdListener2 listener,
              AdParams adParams, String posId) {
        super(context, plugin, item, listener, adParams, posId);
    }
}
