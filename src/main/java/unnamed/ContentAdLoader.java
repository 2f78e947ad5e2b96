package unnamed;

import android.content.Context;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;

/** Kuaishou content feed of AdLoaderFactory2: its network code is not part of this program. */
public class ContentAdLoader extends AbsentAdLoader {

    public ContentAdLoader(Context context, PluginBase plugin, PositionConfigBean.PositionConfigItem item, AdListener2 listener,
              AdParams adParams, String posId) {
        super(context, plugin, item, listener, adParams, posId);
    }
}
