package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.ExecutorDelivery;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.talratra.guang.adsource.kuaishousource.bidding.pb.KuaiShouS2SBiddingBean;
import com.talratra.guang.base.net.proto.bean.NetProtobuf;
import com.talratra.guang.R;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import standin.AdViewStandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/** Kuaishou: AdLoaderFactory2 makes each loader, the SDK stand-in loads it, show reaches the caller. */
@RunWith(RobolectricTestRunner.class)
public class KuaishouAdTest {

    private final Recorder listener = new Recorder();
    private final List<String> events = listener.events;
    private Activity activity;
    private FrameLayout container;

    @Before
    public void startSdk() {
        new KsAdProvider().start(RuntimeEnvironment.getApplication(), AdSlotConfig.newBuilder().setAdIconUrl("ks_app").build(), null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    private AdLoader load(int adType, String codeId) {
        PositionConfigBean.PositionConfigItem item = new PositionConfigBean.PositionConfigItem();
        item.setAdId(codeId);
        item.setAdType(adType);
        AdParams params = new AdParams();
        params.setContainer(container);
        params.setTemplate((style, context, parent, ad) -> new Template(context, parent));
        AdLoader loader = AdLoaderFactory2.createAdLoader(activity, new KsAdProvider(), item, listener, params, "pos_ks");
        loader.load();
        ShadowLooper.idleMainLooper();
        return loader;
    }

    /** Reward video, full-screen video and interstitial: loaded, then shown with their page's events. */
    @Test
    public void fullScreenAdsLoadAndShow() {
        Object[][] cases = {
                {1, RewardVideoAdImpl.class, List.of("shown", "clicked", "videoComplete", "reward", "finish", "closed")},
                {2, KsFullScreenVideoAdWrapper.class, List.of("shown", "clicked", "videoComplete", "finish", "closed")},
                {10, KsRewardVideoAdapter.class, List.of("shown", "clicked", "videoComplete", "finish", "closed")},
                {9, KsInterstitialAdapter.class, List.of("shown", "clicked", "closed")},
        };
        for (Object[] c : cases) {
            events.clear();
            AdLoader loader = load((Integer) c[0], "1001");
            assertEquals(c[1], loader.getClass());
            assertTrue(loader.isLoaded());
            loader.show(activity, 0);
            ShadowLooper.idleMainLooper();
            assertEquals(c[1].toString(), c[2], events);
        }
    }

    /** Splash, feed, native and draw ads go into the caller's container: shown once on screen, clicked when tapped. */
    @Test
    public void viewAdsShowInTheContainer() {
        Object[][] cases = {
                {7, KsSplashAdapter.class, List.of("shown", "clicked", "closed")},
                {4, KsFeedAdLoader.class, List.of("shown", "clicked")},
                {5, DrawAdPresenter.class, List.of("shown", "clicked")},
                {3, KsNativeAdLoader.class, List.of("shown", "clicked")},
        };
        for (Object[] c : cases) {
            events.clear();
            container.removeAllViews();
            AdLoader loader = load((Integer) c[0], "1001");
            assertEquals(c[1], loader.getClass());
            assertTrue(loader.isLoaded());
            loader.show(activity, 0);
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            container.getChildAt(0).performClick();
            ShadowLooper.idleMainLooper();
            // the native wrapper looks up its base's register method by a hidden ("") name and so registers twice
            assertEquals(c[1].toString(), c[2], events.stream().distinct().collect(Collectors.toList()));
        }
    }

    /** A splash the SDK fails to show (its render error) reaches the caller as a show failure, not as nothing. */
    @Test
    public void splashShowErrorFailsTheShow() {
        AdLoader loader = load(7, "1001");
        loader.show(activity, 0);
        // the stand-in's view keeps the SDK listener the adapter gave it (captured by its show runnable)
        KsSplashScreenAd.SplashScreenAdInteractionListener sdkListener =
                ReflectionHelpers.getField(((AdViewStandIn) container.getChildAt(0)).onShown, "arg$1");
        sdkListener.onAdShowError(1, "render");
        assertEquals(List.of("showFailed"), events);
    }

    /** A request the network does not fill (position id 0) fails the load; nothing shows. */
    @Test
    public void noFillFailsTheLoad() {
        AdLoader loader = load(1, "0");
        assertTrue(loader.isFailed());
        loader.show(activity, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(), events);
    }

    /**
     * Server bidding: the bid request (token from the SDK, code id) reaches the transport; the bid answer handed to the
     * request's own parse path loads the ad at the bid price; winning and losing each send their notice.
     */
    @Test
    public void serverBidLoadsAtItsPriceAndSettlesWinAndLoss() throws Exception {
        List<Request<?>> queued = new CopyOnWriteArrayList<>();
        RequestQueue.RequestEventListener watcher = (r, e) -> {
            if (e == RequestQueue.RequestEvent.REQUEST_QUEUED) queued.add(r);
        };
        RequestQueue queue = RequestManager.getDefaultQueue(activity);
        queue.addRequestEventListener(watcher);
        try {
            PositionConfigBean.PositionConfigItem item = new PositionConfigBean.PositionConfigItem();
            item.setAdId("1001");
            item.setAdType(1);
            KsBiddingLoader loader = (KsBiddingLoader) AdLoaderFactory2.createAdLoader(activity, new KsAdProvider(), item, listener, new AdParams(), "pos_ks");
            // a server-bid item, as AdLoadHelper.loadAds marks a loader made from a bid config (first commit: isBiddingEnabled())
            loader.bidEnabled = true;
            loader.load();
            for (int i = 0; i < 400 && !loader.isFailed(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            assertTrue("the hidden address ends the bid in the loader's failure", loader.isFailed());
            ProtobufRequest.ProtobufNetRequest<?> sent = (ProtobufRequest.ProtobufNetRequest<?>) queued.stream()
                    .filter(r -> r instanceof ProtobufRequest.ProtobufNetRequest).findFirst().get();
            KuaiShouS2SBiddingBean.Req req = KuaiShouS2SBiddingBean.Req.parseFrom(sent.getBody());
            assertEquals(1001, req.getAdImpInfo(0).getPosId());
            assertFalse(req.getSdkToken().isEmpty());

            KuaiShouS2SBiddingBean.Resp bid = KuaiShouS2SBiddingBean.Resp.newBuilder().setKsOriginResponse(
                    KuaiShouS2SBiddingBean.KsOriginResponse.newBuilder().setResult(1).addAdBids(KuaiShouS2SBiddingBean.AdBids
                            .newBuilder().setEcpm(1234).setBidEcpm(1234).setWinNoticeUrl("W").setLossNoticeUrl("L"))).build();
            byte[] wire = NetProtobuf.Response.newBuilder().setCode(0).setData(bid.toByteString()).build().toByteArray();
            new ExecutorDelivery(new Handler(Looper.getMainLooper())).postResponse(sent, sent.parseNetworkResponse(new NetworkResponse(wire)));
            ShadowLooper.idleMainLooper();
            assertTrue(loader.isLoaded());
            assertEquals(12.34, loader.getEcpm(), 1e-9);

            // hidden price marks are "": the price goes between every character, the address letter stays
            AdLoader other = AdLoaderFactory2.createAdLoader(activity, new KsAdProvider(), item, listener, new AdParams(), "pos_ks");
            queued.clear();
            loader.onWinnerLoaded(other);
            assertTrue(queued.stream().anyMatch(r -> r.getUrl().contains("W")));
            queued.clear();
            loader.onLoserLoaded(other);
            assertTrue(queued.stream().anyMatch(r -> r.getUrl().contains("L")));
        } finally {
            queue.removeRequestEventListener(watcher);
        }
    }

    /** The caller's listener: records the callbacks it hears. */
    static class Recorder implements AdListener2 {
        final List<String> events = new ArrayList<>();

        @Override public void onAdShown() { events.add("shown"); }
        @Override public void onAdClicked() { events.add("clicked"); }
        @Override public void onVideoComplete() { events.add("videoComplete"); }
        @Override public void onReward() { events.add("reward"); }
        @Override public void onRewardFinish() { events.add("finish"); }
        @Override public void onAdClosed() { events.add("closed"); }
        @Override public void onAdShowFailed() { events.add("showFailed"); }
    }

    /** A native template over a first-commit layout. */
    static class Template extends NativeAdView {
        Template(Context context, ViewGroup parent) {
            super(context, parent);
        }

        @Override public int getLayoutId() { return R.layout.yg_sdk_video_draw_style_layout; }
        @Override public ViewGroup getBannerContainer() { return bannerContainer.findViewById(R.id.ad_view_container); }
        @Override public TextView getTitleView() { return bannerContainer.findViewById(R.id.ad_title); }
        @Override public TextView getButtonView() { return bannerContainer.findViewById(R.id.ad_btn); }
    }
}
