/*
 * A Pangle bidding loader built on CsjBiddingAdLoader. It supplies its own bid token from TTAdSdk,
 * and when a bid is lost it reports a failure and moves to the next loader.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

public class PangleBiddingAdLoader extends CsjBiddingAdLoader {


    public PangleBiddingAdLoader(Context context, PluginBase pluginDelegate, PositionConfigBean.PositionConfigItem itemConfig, AdListener2 listener, AdParams params, String codeId) {
        super(context, pluginDelegate, itemConfig, listener, params, codeId);
    }

    @Override
    public String getBidToken() {
        // The token is built from this loader's own ad slot through buildAdSlot.
        return TTAdSdk.getAdManager().getBiddingToken(buildAdSlot(), true, 2);
    }

    @Override
    public void showAd(Activity activity) {

    }

    @Override
    public void onLossSettled() {
        // The failure is reported before loadNext, so listeners learn of the loss before the next
        // loader starts.
        onLoadFailed(StringFog.decrypt( new byte[]{}, new byte[]{}));
        loadNext();
    }
}
