package unnamed;

import android.content.Context;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

/**
 * Base of the loaders the factories name for ad types whose network code is not part of this program: the load fails
 * at once with the loader's name, so the waterfall moves on to the next loader.
 */
public abstract class AbsentAdLoader extends AdLoader {

    protected AbsentAdLoader(Context context, PluginBase plugin, PositionConfigBean.PositionConfigItem item,
                             AdListener2 listener, AdParams adParams, String posId) {
        super(context, plugin, item, listener, adParams, posId);
    }

    @Override
    public void loadAd() {
        onLoadFailed(getClass().getSimpleName() + ": ad type not supported");
        loadNext();
    }
}
