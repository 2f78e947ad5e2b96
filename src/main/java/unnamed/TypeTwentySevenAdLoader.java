package unnamed;

import android.content.Context;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

/** CSJ loader of DefaultAdLoaderFactory2 for an ad type whose network code is not part of this program. */
public class TypeTwentySevenAdLoader extends AbsentAdLoader {

    public TypeTwentySevenAdLoader(Context context, PluginBase plugin, PositionConfigBean.PositionConfigItem item, AdListener2 listener,
              AdParams adParams, String posId) {
        super(context, plugin, item, listener, adParams, posId);
    }
}
