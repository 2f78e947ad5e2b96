package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.syvetor.basis.widget.FeedAdContainerView;
import com.syvetor.idiom.web.IdiomWebInterface;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import wendu.dsbridge.CompletionHandler;

/**
 * Ad components and feed ads asked for by a web page. The page's JSON keys are hidden (""), so a page's
 * request is {"": id} and each status event the page gets is {"": status}.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageAdTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static int status(String event) throws Exception {
        return new JSONObject(event).getInt("");
    }

    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** As AdPositionTest leaves the ad core: the SDK, its platform manager, the report filter and the shared "" store key. */
    @After
    public void tearDown() throws Exception {
        tearDownStatics();
    }

    private static void tearDownStatics() throws Exception {
        EventDispatcher.getInstance(AdSdk.getApp()).setFilter(null);
        java.lang.reflect.Field instance = AdPlatformManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AdSdk.reset();
        MmkvProvider.getMmkv("").encode("", "");
    }

    /**
     * End to end: with the position's config stored (as AdPositionTest does), a page's ad component, asked for
     * through the page's JS bridge, loads and shows through the ad core and the Baidu stand-in; its statuses reach the
     * page as the call's progress data, one "shown" for one show.
     */
    /** Starts the ad core with the position's config stored: one Baidu item of the given ad type. */
    private static void storePosition(String positionId, int adType) throws Exception {
        tearDownStatics();   // what other tests left
        AdSdk.init(RuntimeEnvironment.getApplication(), AdSlotConfig.newBuilder().setSourceId("app12").build());
        EventDispatcher.getInstance(AdSdk.getApp()).setFilter((name, data) -> true);
        PositionConfigBean.PositionConfigItem item = new PositionConfigBean.PositionConfigItem();
        item.setAdId("bd_code12");
        item.setAdType(adType);
        item.setAdPlatform("");
        PositionConfigBean config = new PositionConfigBean();
        config.setStgId("stg12");
        config.setAdConfig(new ArrayList<>(List.of(item)));
        AdConfigCache.savePositionConfig(positionId, config);
    }

    /** The page's side of a bridge call: each progress datum and completion, in order. */
    private static CompletionHandler<Object> page(List<String> events) {
        return new CompletionHandler<Object>() {
            @Override public void complete(Object value) { events.add("complete " + value); }
            @Override public void complete() { events.add("complete"); }
            @Override public void setProgressData(Object value) { events.add(String.valueOf(value)); }
        };
    }

    @Test
    public void pageAdComponentLoadsAndShowsThroughAdCore() throws Exception {
        storePosition("pos12_h5", 11);
        Activity activity = activity();
        IdiomWebInterface bridge = new IdiomWebInterface();
        bridge.bind(activity, null, null);
        List<String> events = new CopyOnWriteArrayList<>();
        CompletionHandler<Object> page = page(events);

        bridge.openAdComponent("{\"\":\"pos12_h5\"}", page);
        await(() -> !events.isEmpty());
        assertEquals(List.of("{\"\":1}"), events);   // loaded

        bridge.showAdComponent("{\"\":\"pos12_h5\"}");
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("{\"\":1}", "{\"\":7}", "{\"\":6}", "{\"\":4}"), events);   // loaded, shown, exposed, closed
    }

    /**
     * From the app's start: a page's ad component and feed ad whose position's ad is native (Baidu feed, type 3)
     * render in their containers and report shown: the component's statuses loaded, shown, exposed; the feed ad's
     * exposure. The page's keys are hidden: a component sized by the page shares its id, show type and size ratios
     * under one key, so it is {"": 1}, the screen's size.
     */
    @Test
    public void pageNativeAdsFromTheStartReportShown() throws Exception {
        Activity activity = AdTypeRun.startApp();
        try {
            IdiomWebInterface bridge = new IdiomWebInterface();
            FeedAdContainerView feeds = new FeedAdContainerView(activity);
            activity.setContentView(feeds);
            bridge.bind(activity, null, feeds);
            AdTypeRun.storePosition("1", 3);
            List<String> component = new CopyOnWriteArrayList<>();
            bridge.openAdComponent("{\"\":1}", page(component));
            await(() -> !component.isEmpty());
            bridge.showAdComponent("{\"\":1}");
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(List.of("{\"\":1}", "{\"\":7}", "{\"\":6}"), component);   // loaded, shown, exposed

            AdTypeRun.storePosition("pos12_nfeed", 3);
            List<String> feed = new CopyOnWriteArrayList<>();
            bridge.loadFeedAd("{\"\":\"pos12_nfeed\"}", page(feed));
            AdTypeRun.await(() -> !feed.isEmpty());
            assertEquals(List.of("{\"\":1}"), feed);   // exposed
            assertEquals(1, feeds.getChildCount());   // the ad's container lies over the page
        } finally {
            AdTypeRun.stopApp();
        }
    }

    /**
     * End to end: a page's feed ad, asked for through the page's JS bridge, loads through the ad core and the
     * Baidu stand-in (express feed, ad type 9) and shows; on its exposure the page hears status 1 and the ad's
     * container is laid over the page, then the page hears the container's layout (status and height share the key).
     */
    @Test
    public void pageFeedAdLoadsAndShowsThroughAdCore() throws Exception {
        storePosition("pos16_feed", 9);
        Activity activity = activity();
        FeedAdContainerView feeds = new FeedAdContainerView(activity);
        activity.setContentView(feeds);
        IdiomWebInterface bridge = new IdiomWebInterface();
        bridge.bind(activity, null, feeds);
        List<String> events = new CopyOnWriteArrayList<>();

        bridge.loadFeedAd("{\"\":\"pos16_feed\"}", page(events));
        await(() -> !events.isEmpty());
        assertEquals(List.of("{\"\":1}"), events);   // exposed
        assertEquals(1, feeds.getChildCount());   // the ad's container lies over the page

        bridge.updateFeedAdLayout("{\"\":\"pos16_feed\"}");   // the page lays the ad out
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(events.toString(), 2, events.size());
    }

    /** A page opens an ad component for a position; it loads through the ad core and its result reaches the page. */
    @Test
    public void pageComponentLoadsAndReportsItsStatus() throws Exception {
        ComponentLoader loader = new ComponentLoader(activity());
        List<String> events = new CopyOnWriteArrayList<>();
        JSONObject page = new JSONObject().put("", "h5pos");

        AdComponent component = loader.openComponent(page, events::add);
        assertNotNull(component);
        await(() -> !events.isEmpty());

        assertFalse(events.isEmpty());
        assertEquals(2, status(events.get(0)));   // no config can be fetched for the position: failed
        assertSame(component, loader.openComponent(page, events::add));
        assertTrue(loader.closeComponent(page));
        assertFalse(loader.closeComponent(new JSONObject().put("", "unknown")));
    }

    /** Each ad callback reaches the page as its status; a close marks an ad showing until the next exposure. */
    @Test
    public void componentCallbacksMapToPageStatuses() throws Exception {
        ComponentLoader loader = new ComponentLoader(activity());
        List<String> events = new CopyOnWriteArrayList<>();
        AdComponent component = loader.openComponent(new JSONObject().put("", "h5map"), events::add);
        await(() -> !events.isEmpty());   // the load's own answer first
        events.clear();
        AdListener3 ad = component.getHolder().getListener();

        ad.onAdLoaded();
        ad.onAdShown();
        ad.onAdClosed();
        assertTrue(ComponentLoader.isAdShowing());
        ad.onAdExposed();
        assertFalse(ComponentLoader.isAdShowing());
        ad.onAdReward();
        ad.onAdSkipped();
        ad.onAdDismissed();
        ad.onAdShowFailed(new ItemInfo(1, "x"));

        int[] expected = {1, 7, 4, 6, 8, 9, 3, 5};
        assertEquals(events.toString(), expected.length, events.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], status(events.get(i)));
        }
    }

    /** A page's feed ad: its callbacks reach the page as statuses, and nothing does once the page is gone. */
    @Test
    public void feedAdReportsStatusesUntilDestroyed() throws Exception {
        Activity activity = activity();
        FeedAdManager feeds = new FeedAdManager(new FeedAdContainerView(activity), activity);
        List<String> events = new CopyOnWriteArrayList<>();
        JSONObject page = new JSONObject().put("", "feedpos");

        AdComponent component = feeds.loadAd(page, events::add);
        assertNotNull(component);
        assertTrue(feeds.pauseAd(page));
        assertTrue(feeds.resumeAd(page));
        assertFalse(feeds.resumeAd(new JSONObject().put("", "other")));
        await(() -> !events.isEmpty());   // the show's own answer first
        events.clear();

        AdListener3 ad = component.getHolder().getListener();
        ad.onAdClicked();
        ad.onAdClosed();
        ad.onAdFailed("no fill");
        feeds.destroy();
        ad.onAdFailed("late");
        assertEquals(events.toString(), 3, events.size());
        assertEquals(4, status(events.get(0)));
        assertEquals(3, status(events.get(1)));
        assertEquals(2, status(events.get(2)));
    }
}
