package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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

    /**
     * A video ad view that has no height yet at the first layout (its video not loaded) leaves its banner container
     * as it is; once the view has a size, the container takes the video's height.
     */
    @Test
    public void bannerContainerTakesTheVideoHeightOnceTheVideoHasASize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        View video = new View(activity);
        container.addView(video, ViewGroup.LayoutParams.MATCH_PARENT, 0);
        new BannerImageRender(container).adjustHeightForVideo(video);
        ShadowLooper.idleMainLooper();
        assertEquals(300, container.getHeight());

        video.getLayoutParams().height = container.getWidth() * 9 / 16;
        video.requestLayout();
        ShadowLooper.idleMainLooper();
        assertEquals(container.getWidth() * 9 / 16, container.getLayoutParams().height);
    }

    private static PositionConfigBean.PositionConfigItem item(int adType) {
        PositionConfigBean.PositionConfigItem item = new PositionConfigBean.PositionConfigItem();
        item.setAdId("1001");
        item.setAdType(adType);
        return item;
    }
}
