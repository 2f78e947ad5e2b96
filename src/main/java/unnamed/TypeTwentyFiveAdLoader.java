package unnamed;

import android.content.Context;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

/** CSJ loader of DefaultAdLoaderFactory2 for an ad type whose network code is not part of this program. */
public class TypeTwentyFiveAdLoader extends AbsentAdLoader {

    public TypeTwentyFiveAdLoader(Context context, PluginBase plugin, PositionConfigBean.PositionConfigItem item, AdListener2 listener,
              AdParams adParams, String posId) {
        super(context, plugin, item, listener, adParams, posId);
    }
}
