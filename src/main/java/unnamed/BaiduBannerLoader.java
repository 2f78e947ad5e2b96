/*
 * A banner loader whose loadAd reports failure at once and passes control to the next loader, so
 * it never produces a banner. showAd only makes the shared container visible.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.AdView;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 百度Banner广告
 */
@Deprecated
public class BaiduBannerLoader extends AdLoader {

    private AdView bannerView;
    private final AtomicBoolean shown = new AtomicBoolean(false);

    public BaiduBannerLoader(Context context, PluginBase plugin, PositionConfigBean.PositionConfigItem adItem, AdListener2 listener, AdParams adParams, String adId) {
        super(context, plugin, adItem, listener, adParams, adId);
    }

    /**
     * Adds the banner view to the shared container at full size while keeping the container hidden
     * until showAd.
     */
    private void attachBannerView() {
        ActivityHolder.getContainer().setVisibility(View.GONE);
        ActivityHolder.getContainer().addView(bannerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void showAd(Activity activity) {
        ActivityHolder.getContainer().setVisibility(View.VISIBLE);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void loadAd() {
        // The failure message is -100 followed by a fixed text, because the int is concatenated to
        // the string.
        onLoadFailed(-100 + StringDecoder.decode(new byte[]{}, new byte[]{}));
        loadNext();
    }

    public boolean isSkipEnabled() {
        return false;
    }
}
