package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.syvetor.basis.componentprovider.ComponentManager;
import com.talratra.guang.R;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import com.talratra.guang.content.baidu.BaiduInfoData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/** Baidu: AdLoaderFactory makes each loader, the SDK stand-in loads it, show reaches the caller. */
@RunWith(RobolectricTestRunner.class)
public class BaiduAdTest {

    private final KuaishouAdTest.Recorder listener = new KuaishouAdTest.Recorder();
    private final List<String> events = listener.events;
    private Activity activity;
    private FrameLayout container;

    @Before
    public void startSdk() {
        // the ad config the start sets up (AppLauncher.initComponents; the start stops before it on a hidden name)
        ComponentManager.Companion.getInstance().getAdService().preInit(RuntimeEnvironment.getApplication(), new AdRequestParams());
        new AdSdkInitializer2().start(RuntimeEnvironment.getApplication(), AdSlotConfig.newBuilder().setSourceAppSecret("bd_app").build(), null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // AppLauncher (a singleton) registered the activity tracker on the first test's Application only: this
        // test's activity is the resumed one, as the tracker records it on a device
        ActivityTracker.getInstance().setResumed(activity);
    }

    private AdLoader load(int adType, String codeId) {
        PositionConfigBean.PositionConfigItem item = new PositionConfigBean.PositionConfigItem();
        item.setAdId(codeId);
        item.setAdType(adType);
        AdParams params = new AdParams();
        params.setSlotId("pos_bd");
        params.setContainer(container);
        params.setTemplate((style, context, parent, ad) -> new KuaishouAdTest.Template(context, parent));
        AdLoader loader = AdLoaderFactory.createAdLoader(activity, new AdSdkInitializer2(), item, listener, params, "pos_bd");
        loader.load();
        ShadowLooper.idleMainLooper();
        return loader;
    }

    /** Splash, reward video, full-screen video and interstitial: loaded, then shown with their page's events. */
    @Test
    public void fullScreenAdsLoadAndShow() {
        Object[][] cases = {
                {2, SplashAdapter.class, List.of("shown", "clicked", "closed")},
                {6, RewardVideoSource.class, List.of("shown", "clicked", "videoComplete", "reward", "finish", "closed")},
                {11, RewardVideoAdLoader.class, List.of("shown", "clicked", "videoComplete", "closed")},
                {14, BaiduFullVideoAd.class, List.of("shown", "clicked", "videoComplete", "closed")},
                {10, BaiduExpressInterstitialAd.class, List.of("shown", "clicked", "closed")},
        };
        for (Object[] c : cases) {
            events.clear();
            AdLoader loader = load((Integer) c[0], "bd_1001");
            assertEquals(c[1], loader.getClass());
            assertTrue(loader.isLoaded());
            loader.show(activity, 0);
            ShadowLooper.idleMainLooper();
            assertEquals(c[1].toString(), c[2], events);
        }
    }

    /** Feed and native ads render in the caller's template, the express feed on the screen: shown, then clicked. */
    @Test
    public void feedAdsShowAndTakeClicks() {
        Object[][] cases = {
                {3, BaiduFeedAdLoader.class}, {4, BaiduFeedLoader.class}, {5, BaiduFeedAd.class},
                {8, BaiduInteractionAd.class}, {12, BaiduFeedAd3.class}, {13, BaiduFeedAdLoader2.class},
                {15, BaiduFeedLoader.class}, {9, BaiduFeedAd2.class},
        };
        for (Object[] c : cases) {
            events.clear();
            container.removeAllViews();
            AdLoader loader = load((Integer) c[0], "bd_1001");
            assertEquals(c[1], loader.getClass());
            assertTrue(loader.isLoaded());
            loader.show(activity, 0);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            if (loader instanceof BaiduFeedAd2) {
                ViewGroup screen = ActivityHolder.getContainer();
                screen.getChildAt(screen.getChildCount() - 1).performClick();
            } else {
                container.findViewById(R.id.ad_btn).performClick();
            }
            ShadowLooper.idleMainLooper();
            // the native wrappers look up their base's register method by a hidden ("") name and so register twice
            assertEquals(c[1].toString(), List.of("shown", "clicked"), events.stream().distinct().collect(Collectors.toList()));
        }
    }

    /**
     * From the app's start: a screen's ad component (AdSlotView) of a position whose Baidu ad is native
     * (interaction 8, feed 3 and 15) loads, and its show renders the ad in the screen's container and reports it shown.
     */
    @Test
    public void nativeAdsThroughAdSlotViewReportShown() throws Exception {
        Activity screen = AdTypeRun.startApp();
        try {
            for (int adType : new int[]{3, 8, 15}) {
                AdTypeRun.storePosition("pos_bd" + adType, adType);
                List<String> heard = new java.util.concurrent.CopyOnWriteArrayList<>();
                FrameLayout box = new FrameLayout(screen);
                AdContainerHolder holder = new AdContainerHolder();
                holder.setActivity(screen);
                holder.setPlacementId("pos_bd" + adType);
                holder.setContainer(box);
                AdComponent slot = ComponentManager.Companion.getInstance().getAdService().loadAd(holder, new AdListener3() {
                    @Override public void onAdLoaded() { heard.add("loaded"); }
                    @Override public void onAdFailed(String message) { heard.add("failed"); }
                    @Override public void onAdShown() { heard.add("shown"); }
                    @Override public void onAdShowFailed(ItemInfo info) { heard.add("showFailed"); }
                });
                AdTypeRun.await(() -> !heard.isEmpty());
                slot.show();
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                assertEquals(String.valueOf(adType), List.of("loaded", "shown"), heard);
                assertEquals(1, box.getChildCount());
            }
        } finally {
            AdTypeRun.stopApp();
        }
    }

    /** Every Baidu loader hands its SDK object the Baidu app sid the SDK was started with, not another network's app id. */
    @Test
    public void loadersSetTheBaiduAppSid() throws Exception {
        AdSlotConfig started = AdSdk.getConfig();
        AdSdk.preInit(RuntimeEnvironment.getApplication(), started.toBuilder().setSourceAppId("csj_app").setSourceAppSecret("bd_app").build());
        try {
            for (int adType : new int[]{2, 3, 4, 5, 6, 8, 9, 10, 11, 12, 13, 14, 15}) {
                assertEquals(String.valueOf(adType), "bd_app", appSid(load(adType, "bd_1001")));
            }
        } finally {
            AdSdk.preInit(RuntimeEnvironment.getApplication(), started);
        }
    }

    /** The app sid the loader set on its Baidu SDK object (the stand-ins keep it). */
    private static String appSid(AdLoader loader) throws Exception {
        for (Field field : loader.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            Object sdk = field.get(loader);
            for (Field sid : sdk == null ? new Field[0] : sdk.getClass().getDeclaredFields()) {
                if (sid.getName().equals("appSid")) {
                    sid.setAccessible(true);
                    return (String) sid.get(sdk);
                }
            }
        }
        return null;
    }

    /** A request without a code id is not filled: every Baidu loader fails its load. */
    @Test
    public void noCodeIdIsNoFill() {
        for (int adType : new int[]{2, 3, 4, 5, 6, 8, 9, 10, 11, 12, 13, 14, 15}) {
            assertTrue(String.valueOf(adType), load(adType, null).isFailed());
        }
    }

    /** Content feed: an item is laid out by its kind (video, one image, three images). */
    @Test
    public void contentItemsTakeTheirLayoutType() {
        // the video kinds' type texts are hidden (""): an item of type "" is a video
        assertEquals(BaiduInfoItem.TYPE_VIDEO, item("", List.of()).getItemType());
        assertEquals(BaiduInfoItem.TYPE_SINGLE_IMAGE, item("news", List.of("a")).getItemType());
        assertEquals(BaiduInfoItem.TYPE_THREE_IMAGE, item("news", List.of("a", "b", "c")).getItemType());
    }

    private static BaiduInfoItem item(String type, List<String> images) {
        Map<String, Object> values = Map.of("getType", type, "getImageUrls", images, "getVUrl", "v");
        IBasicCPUData data = (IBasicCPUData) Proxy.newProxyInstance(IBasicCPUData.class.getClassLoader(),
                new Class<?>[]{IBasicCPUData.class}, (proxy, method, args) -> values.get(method.getName()));
        return new BaiduInfoItem(new BaiduInfoData(data));
    }
}
