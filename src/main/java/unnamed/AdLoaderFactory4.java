package unnamed;

import android.content.Context;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

/** Makes the loader of one network for a config item (one factory class per network plugin). */
public interface AdLoaderFactory4 {

    AdLoader createLoader(Context context, PluginBase plugin, PositionConfigBean.PositionConfigItem item,
                          AdListener2 listener, AdParams params, String positionId);
}
