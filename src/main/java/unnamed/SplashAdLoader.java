package unnamed;

import android.content.Context;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

/** GDT splash ad (ad type 22): loaded and shown as SplashAdWrapper2 does. */
public class SplashAdLoader extends SplashAdWrapper2 {

    public SplashAdLoader(Context context, PluginBase plugin, PositionConfigBean.PositionConfigItem item, AdListener2 listener,
              AdParams adParams, String posId) {
        super(context, plugin, item, listener, adParams, posId);
    }
}
