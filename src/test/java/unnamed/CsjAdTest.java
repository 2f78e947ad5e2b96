package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * CSJ (Pangle): DefaultAdLoaderFactory2 makes the loader of each ad type; a CSJ bidder bids
 * server to server first (CsjBiddingAdLoader.startBidding), so each load here starts from the bid's answer
 * (setBidResult), then loads through the stand-in with the bid's adm and shows.
 */
@RunWith(RobolectricTestRunner.class)
public class CsjAdTest {

    private static AdLoader load(AdTypeRun run, int adType) {
        AdLoader loader = new DefaultAdLoaderFactory2().createLoader(run.activity, new AdSdkInitializer3(),
                AdTypeRun.item("csj_" + adType, adType), run.listener(), run.params, "pos_csj");
        CsjBiddingAdLoader.setBidResult((CsjBiddingAdLoader) loader, "adm", 1.5, "[]", "[]");
        return loader;
    }

    @Test
    public void eachAdTypeLoadsAndShowsItsEvents() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<Integer, String> expected = new LinkedHashMap<>();
        expected.put(2, "FullScreenVideoAdapter [loaded, shown, clicked, complete, closed]");
        expected.put(4, "TtFeedAdLoader [loaded, shown, closed]");
        expected.put(5, "FeedAdLoader [loaded, shown, closed]");
        expected.put(6, "SplashAdWrapper [loaded, shown, clicked, closed]");
        expected.put(7, "InteractionFullScreenAd [loaded, shown, clicked, complete, closed]");
        expected.put(8, "FeedExpressAdLoader [loaded, shown, clicked, closed]");
        expected.put(12, "ExpressAdLoader2 [loaded, shown]");
        expected.put(15, "ExpressNativeAd [loaded, shown]");
        expected.put(16, "ExpressBannerAd [loaded, shown]");
        expected.put(17, "FullScreenVideoAdapter2 [loaded, shown, clicked, complete, closed]");
        expected.put(20, "NativeAdLoader2 [loaded, shown, closed]");
        Map<Integer, String> actual = new LinkedHashMap<>();
        for (int adType : expected.keySet()) {
            AdTypeRun run = new AdTypeRun(activity);
            AdLoader loader = load(run, adType);
            actual.put(adType, loader.getClass().getSimpleName() + " " + run.show(loader));
        }
        assertEquals(expected, actual);
    }

    /** The draw ad loads; its render (DrawStyleBannerRender) parses a hidden colour, so it is not shown here. */
    @Test
    public void drawAdLoads() {
        AdTypeRun run = new AdTypeRun(Robolectric.buildActivity(Activity.class).setup().get());
        AdLoader loader = load(run, 23);
        ShadowLooper.idleMainLooper();
        assertTrue(loader instanceof DrawFeedAdLoader);
        assertTrue(loader.isLoaded());
    }

    /** An express ad whose request has no code id: the stand-in answers no-fill and the load fails. */
    @Test
    public void expressAdWithoutCodeIdFails() {
        AdTypeRun run = new AdTypeRun(Robolectric.buildActivity(Activity.class).setup().get());
        AdLoader loader = new DefaultAdLoaderFactory2().createLoader(run.activity, new AdSdkInitializer3(),
                AdTypeRun.item(null, 16), run.listener(), run.params, "pos_csj");
        CsjBiddingAdLoader.setBidResult((CsjBiddingAdLoader) loader, "adm", 1.5, "[]", "[]");
        List<String> events = run.show(loader);
        assertEquals(List.of("failed"), events);
    }
}
