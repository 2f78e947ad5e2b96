/*
 * Acts as a placeholder ad loader that can never deliver an ad: it keeps the unit id, platform
 * name and plugin taken from the constructor, reports itself as an error source, and answers every
 * load request by logging, reporting a failure and then calling loadNext. showAd does nothing
 * because no load ever succeeds.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import com.talratra.guang.adcore.global.AdSourceType;

public class AdPlatformLoader extends AdLoader {

    public String adUnitId;
    public String platform;
    public PluginBase adSource;

    public AdPlatformLoader(Context activity, PluginBase aim, PositionConfigBean.PositionConfigItem params, AdListener2 callbacks, AdParams adParams, String ruoriginadTag) {
        super(activity, aim, params, callbacks, adParams, ruoriginadTag);
        this.adUnitId = aim != null ? aim.getIdentifier() : "";
        this.platform = params.getAdPlatform();
        // Substituting a NoopAdStrategy when aim is null guarantees getPlugin never returns null;
        // params must be non-null, since getAdPlatform is called on it.
        this.adSource = aim == null ? new NoopAdStrategy() : aim;
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.ERROR;
    }

    @Override
    public PluginBase getPlugin() {
        return adSource;
    }

    @Override
    public void loadAd() {

        AdLogger.logDebug(null, StringDecoder.decode(new byte[]{}, new byte[]{}) + adConfigItem);
        // The failure message carries the config item, unit id and platform so the failing slot
        // can be identified, and it is reported before loadNext is called.
        onLoadFailed(StringDecoder.decode(new byte[]{}, new byte[]{}) + adConfigItem
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + adUnitId
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + platform + StringDecoder.decode(new byte[]{}, new byte[]{}));
        loadNext();
    }

    @Override
    public void showAd(Activity activity) {

    }
}
