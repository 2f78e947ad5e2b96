package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Banner, feed, native and draw ads. */
@RunWith(RobolectricTestRunner.class)
public class FeedBannerAdTest {

    /** A native ad with nothing loaded has nothing to render: CSJ, KS and Baidu native loaders fail the show. */
    @Test
    public void nativeAdsWithoutMaterialFailTheShow() {
        List<String> events = new ArrayList<>();
        AdListener2 listener = new AdListener2() {
            @Override public void onAdShown() { events.add("shown"); }
            @Override public void onAdShowFailed() { events.add("showFailed"); }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        AdLoader[] loaders = {
                new DefaultAdLoaderFactory2().createLoader(activity, new AdSdkInitializer3(), item(20), listener, new AdParams(), "pos_10"),
                AdLoaderFactory2.createAdLoader(activity, new KsAdProvider(), item(3), listener, new AdParams(), "pos_10"),
                AdLoaderFactory.createAdLoader(activity, new AdSdkInitializer2(), item(15), listener, new AdParams(), "pos_10"),
        };
        for (AdLoader loader : loaders) {
            loader.show(activity, 0);
        }
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("showFailed", "showFailed", "showFailed"), events);
    }

    private static PositionConfigBean.PositionConfigItem item(int adType) {
        PositionConfigBean.PositionConfigItem item = new PositionConfigBean.PositionConfigItem();
        item.setAdId("1001");
        item.setAdType(adType);
        return item;
    }
}
