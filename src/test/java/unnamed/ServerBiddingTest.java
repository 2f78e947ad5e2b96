package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.data.pb.AdConfigProto;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import com.talratra.guang.adsource.csjsource.bidding.pb.CSJS2SBiddingBean;

import com.talratra.guang.adsource.gdtsource.bidding.pb.GDTS2SBiddingBean;
import com.talratra.guang.adsource.kuaishousource.bidding.pb.KuaiShouS2SBiddingBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** Server-side bidding per network. */
@RunWith(RobolectricTestRunner.class)
public class ServerBiddingTest {

    private static void awaitMain(List<?> answers) throws InterruptedException {
        for (int i = 0; i < 200 && answers.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    /**
     * Keeps the bid reports out of the stat store: its SQL is hidden (""), so its thread ends at its first statement
     * and a later post to it throws under Robolectric.
     */
    @Before
    public void setUp() {
        EventDispatcher.getInstance(AdSdk.getApp()).setFilter((name, data) -> true);
    }

    @After
    public void tearDown() {
        EventDispatcher.getInstance(AdSdk.getApp()).setFilter(null);
    }

    @Rule
    public final QueuedRequests requests = new QueuedRequests();

    /** The level AdLoadHelper builds from a position's bid configs (an AdShowController), answering the manager. */
    /** The bidders' position, with a caller that records what it hears. */
    private static AdPositionManager bidPosition(Activity activity, List<String> events) {
        AdListener caller = new AdListener() {
            @Override public void onAdLoaded() { events.add("loaded"); }
            @Override public void onAdFailed(ResultHolder result) { events.add("failed " + result.getCode()); }
            @Override public void onAdShown() { events.add("shown"); }
        };
        return new AdPositionManager(activity, new StringHolder("pos11_bid"), new AdParams(), caller);
    }

    private static AdShowController bidLevel(Activity activity, AdPositionManager manager) {
        manager.getSlotState("pos11_bid").setData(new AdPositionConfig());
        Session session = new Session();
        session.setSettings(manager);
        session.setError(manager.getLoadListener());
        session.setContext(activity);
        session.setName("pos11_bid");
        session.setEtag("pos11_bid");
        session.setStats(new Session.Stats());
        AdShowController level = new AdShowController(session);
        level.setTimeout(1000);
        level.setTimeoutScheduler(new AdLoadHandler(level));
        return level;
    }

    /**
     * From the app's start: a level of bidders whose bid config the server answered (AdLoadHelper gives it an
     * AdLoadTask). The level's timeout passes while a bidder still waits for its network: the round collects the
     * bidders' prices (no bid yet: 0) and goes on to ask for the position's config with them.
     */
    @Test
    public void bidRoundWithAnUnansweredBidderGoesOn() throws Exception {
        Activity activity = AdTypeRun.startApp();
        try {
            AdPositionManager manager = bidPosition(activity, new ArrayList<>());
            AdShowController level = bidLevel(activity, manager);
            AdLoadTask round = new AdLoadTask(level);
            level.setTimeoutScheduler(round);
            AdLoader bidder = AdLoaderFactory.createAdLoader(activity, new AdSdkInitializer2(), AdTypeRun.item("bd_r", 11),
                    manager.getLoadListener(), new AdParams(), "pos11_bid");
            bidder.bidEnabled = true;   // as AdLoadHelper.loadAds marks a loader made from a bid config
            level.appendLoader(bidder);
            level.onRelease();   // the bidder loads: its network answers on the main looper
            round.getTimeoutTask().run();   // the level's timeout passes first
            assertTrue(bidder.isLoading() && !bidder.hasBidResult());
            AdConfigProto.AdConfigRequest sent = null;
            for (com.android.volley.Request<?> r : requests.sent) {
                if (r instanceof ProtobufRequest.ProtobufNetRequest) {
                    sent = AdConfigProto.AdConfigRequest.parseFrom(r.getBody());
                }
            }
            assertEquals(java.util.Map.of("", 0.0), sent.getMaxBidEcpmMapMap());   // the network's name is hidden
        } finally {
            AdTypeRun.stopApp();
        }
    }

    /** The KS bid request reaches the transport (hidden address) and ends in the caller's failure path. */
    @Test
    public void ksBidRequestEndsInFailure() throws Exception {
        List<String> answers = new ArrayList<>();
        BidApi.getInstance().requestBid("token", "1001", "req", new BidCallback<KuaiShouS2SBiddingBean.Resp>() {
            @Override public void onSuccess(KuaiShouS2SBiddingBean.Resp data) { answers.add("success"); }
            @Override public void onFailure(String msg) { answers.add("failure"); }
        });
        awaitMain(answers);
        assertEquals(List.of("failure"), answers);
    }

    /** The GDT bid request reaches the transport and ends in the caller's failure path. */
    @Test
    public void gdtBidRequestEndsInFailure() throws Exception {
        List<String> answers = new ArrayList<>();
        GdtS2SBidClient.getInstance().requestBid("app", "pos", "buyer", "1.2.3.4", new ResultCallback<GDTS2SBiddingBean.Resp>() {
            @Override public void onSuccess(GDTS2SBiddingBean.Resp data) { answers.add("success"); }
            @Override public void onFailure(String msg) { answers.add("failure"); }
        });
        awaitMain(answers);
        assertEquals(List.of("failure"), answers);
    }

    /**
     * CSJ: a bidder's load (a loader made from the position's bid configs; also PangleBiddingAdLoader's, which no factory
     * makes) starts with its bid; the bid request reaches the transport (hidden address) and the load fails with the
     * transport code 510. The custom bid request (CSJS2SBiddingCustomBean) ends the same way. A waterfall loader loads at once.
     */
    @Test
    public void csjBidRequestEndsInFailure() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdLoader[] loaders = {
                new DefaultAdLoaderFactory2().createLoader(activity, new AdSdkInitializer3(),
                        AdTypeRun.item("csj_1", 1), null, new AdParams(), "pos_11"),
                new PangleBiddingAdLoader(activity, new AdSdkInitializer3(), AdTypeRun.item("csj_p", 1), null,
                        new AdParams(), "pos_11"),
        };
        for (AdLoader loader : loaders) {
            loader.bidEnabled = true;
            loader.load();
            for (int i = 0; i < 200 && !loader.isFailed(); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(25);
            }
            assertTrue(loader.getErrorMessage(), loader.getErrorMessage().startsWith("510"));
        }
        List<String> answers = new ArrayList<>();
        CsjBiddingClient.InstanceHolder.INSTANCE.requestCustomBidding("token", "pos", "slot", "1.2.3.4",
                new ResultCallback<CSJS2SBiddingBean.Resp>() {
                    @Override public void onSuccess(CSJS2SBiddingBean.Resp data) { answers.add("success"); }
                    @Override public void onFailure(String msg) { answers.add("failure"); }
                });
        awaitMain(answers);
        assertEquals(List.of("failure"), answers);
        AdLoader waterfall = new DefaultAdLoaderFactory2().createLoader(activity, new AdSdkInitializer3(),
                AdTypeRun.item("csj_2", 2), null, new AdParams(), "pos_11");
        waterfall.load();
        ShadowLooper.idleMainLooper();
        assertTrue(waterfall.isLoaded());
    }

    /** A price checked against a stored eCPM history that is still empty is not eligible, and the check answers. */
    @Test
    public void bidEligibilityAgainstAnEmptyEcpmHistoryIsFalse() {
        ConfigCache.saveValue("{\"lastRewardVideoEcpms\":\"\"}");
        FrequencyInfo inventory = new FrequencyInfo();
        inventory.recentTimes = 1;
        inventory.beyondPercent = "1";
        assertFalse(BidEvaluator.isEligible(null, inventory, "10"));
    }

    /**
     * GDT: a position of type 5 bids server to server: the bid request reaches the transport and the load fails;
     * the bid's answer loads the reward video with its token at the bid's price.
     */
    @Test
    public void gdtServerBidPositionLoadsWithTheBid() throws Exception {
        PositionConfigBean.PositionConfigItem item = AdTypeRun.item("gdt_6", 6);
        item.setAdPositionType(5);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RewardVideoBiddingAd loader = (RewardVideoBiddingAd) new AdLoaderCreator().createLoader(activity,
                new GdtSdkInitializer(), item, null, new AdParams(), "pos_11");
        loader.load();
        for (int i = 0; i < 200 && !loader.isFailed(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(loader.isFailed());
        RewardVideoBiddingAd.applyBid(loader, "token", 12.5, "", "");
        ShadowLooper.idleMainLooper();
        assertTrue(loader.isLoaded());
        assertEquals(12.5, loader.getEcpm(), 0);
    }

    /**
     * GDT: the winner's win notice carries the second price computed for it (it sent the loss-path price before);
     * the loser's loss notice carries the winner's price in cents.
     */
    @Test
    public void gdtBidNoticesCarryTheSettledPrices() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdLoaderCreator factory = new AdLoaderCreator();
        GdtInterstitialAd2 winner = (GdtInterstitialAd2) factory.createLoader(activity, new GdtSdkInitializer(),
                AdTypeRun.item("gdt_12", 12), null, new AdParams(), "pos_11");
        InterstitialAdAdapter loser = (InterstitialAdAdapter) factory.createLoader(activity, new GdtSdkInitializer(),
                AdTypeRun.item("gdt_9", 9), null, new AdParams(), "pos_11");
        winner.load();
        loser.load();
        ShadowLooper.idleMainLooper();
        loser.setEcpm(2.0);
        winner.onWinnerLoaded(loser);
        winner.onBidComplete();
        loser.onLoserLoaded(winner);
        loser.applyBidResult("", loser.winPrice);
        assertTrue(winner.securePrice > 0);
        assertEquals(loser.toCentPrice(winner.getEcpm()), loser.winPrice);
        List<ShadowLog.LogItem> notices = ShadowLog.getLogsForTag("GdtStandIn");
        assertEquals("win notice gdt_12 price " + winner.securePrice, notices.get(notices.size() - 2).msg);
        assertTrue(notices.get(notices.size() - 1).msg.startsWith("loss notice gdt_9 price " + loser.winPrice + " "));
    }

    /**
     * Two CSJ bidders in the level AdLoadHelper builds from a position's bid configs (an AdShowController): both bids
     * answer, the chain settles them (the winner's win notice and the loser's loss notice go out) and the winner shows
     * to the caller.
     */
    @Test
    public void csjBiddersSettleThroughTheirLevel() throws Exception {
        Set<String> paths = Collections.synchronizedSet(new TreeSet<>());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            paths.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "[\"http://127.0.0.1:" + server.getAddress().getPort();
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            List<String> events = new ArrayList<>();
            AdPositionManager manager = bidPosition(activity, events);
            AdShowController level = bidLevel(activity, manager);
            DefaultAdLoaderFactory2 factory = new DefaultAdLoaderFactory2();
            CsjBiddingAdLoader winner = (CsjBiddingAdLoader) factory.createLoader(activity, new AdSdkInitializer3(),
                    AdTypeRun.item("csj_w", 2), manager.getLoadListener(), new AdParams(), "pos11_bid");
            CsjBiddingAdLoader loser = (CsjBiddingAdLoader) factory.createLoader(activity, new AdSdkInitializer3(),
                    AdTypeRun.item("csj_l", 2), manager.getLoadListener(), new AdParams(), "pos11_bid");
            for (AdLoader bidder : new AdLoader[]{winner, loser}) {
                bidder.bidEnabled = true;   // as AdLoadHelper.loadAds marks a loader made from a bid config
                level.appendLoader(bidder);
            }
            CsjBiddingAdLoader.setBidResult(winner, "adm", 20.0, base + "/win\"]", base + "/winner-loss\"]");
            CsjBiddingAdLoader.setBidResult(loser, "adm", 10.0, base + "/loser-win\"]", base + "/loss\"]");
            level.onRelease();
            for (int i = 0; i < 200 && (paths.size() < 2 || events.isEmpty()); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(25);
            }
            Thread.sleep(200);   // no other notice follows
            assertEquals(Set.of("/loss", "/win"), paths);
            assertEquals(List.of("loaded"), events);
            level.showAd(activity, 0);
            ShadowLooper.idleMainLooper();
            assertEquals(List.of("loaded", "shown"), events);
            assertTrue(winner.isShown() && !loser.isShown());
        } finally {
            server.stop(0);
        }
    }

    /**
     * Two GDT server bidders (position type 5) in their level: both bids answer, the level takes the higher bid, settles
     * the winner with the runner-up and the loser with the winner's price, and the winner shows. With the default bid
     * type their notices go to the bids' addresses, whose price placeholders are hidden (README).
     */
    @Test
    public void gdtBiddersSettleThroughTheirLevel() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        AdPositionManager manager = bidPosition(activity, events);
        AdShowController level = bidLevel(activity, manager);
        RewardVideoBiddingAd[] bidders = new RewardVideoBiddingAd[2];
        for (int i = 0; i < 2; i++) {
            PositionConfigBean.PositionConfigItem item = AdTypeRun.item("gdt_" + i, 6);
            item.setAdPositionType(5);
            bidders[i] = (RewardVideoBiddingAd) new AdLoaderCreator().createLoader(activity, new GdtSdkInitializer(),
                    item, manager.getLoadListener(), new AdParams(), "pos11_bid");
            bidders[i].bidEnabled = true;
            level.appendLoader(bidders[i]);
        }
        RewardVideoBiddingAd loser = bidders[0];
        RewardVideoBiddingAd winner = bidders[1];
        RewardVideoBiddingAd.applyBid(winner, "token_w", 20.0, "", "");
        RewardVideoBiddingAd.applyBid(loser, "token_l", 10.0, "", "");
        level.onRelease();
        for (int i = 0; i < 200 && events.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertEquals(List.of("loaded"), events);
        assertTrue(winner.referenceLoader == loser && loser.winningLoader == winner);
        assertEquals(loser.toCentPrice(20.0), loser.winPrice);
        level.showAd(activity, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("loaded", "shown"), events);
        assertTrue(winner.isShown() && !loser.isShown());
    }

    /** A loader of the level with a price: a bidder (its bid answered, not loaded) or a loaded ad. */
    private static AdLoader priced(Activity activity, double price, boolean bidder) {
        AdLoader loader = new AdLoader(activity, null, null, null, null, "pos11_bid") {
            @Override
            public void loadAd() {
            }
        };
        loader.bidEnabled = bidder;
        loader.loadFinished = loader.loadSucceeded = !bidder;
        loader.setBidEcpm(price);
        return loader;
    }

    /**
     * A level that no next group follows (as setAdGroup leaves it) settles its highest-priced loader with the best of
     * the others as runner-up, not with the first bidder that has a price.
     */
    @Test
    public void levelSettlesItsWinnerWithTheBestRunnerUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdShowController level = bidLevel(activity, bidPosition(activity, new ArrayList<>()));
        AdLoader winner = priced(activity, 30.0, false);
        AdLoader bidder = priced(activity, 10.0, true);
        AdLoader runnerUp = priced(activity, 20.0, false);
        for (AdLoader loader : new AdLoader[]{winner, bidder, runnerUp}) {
            level.appendLoader(loader);
        }
        level.sequential = true;
        level.noNextGroup = true;
        level.loadCompleted = true;
        level.scheduleBiddingRound();
        ShadowLooper.idleMainLooper();
        assertSame(runnerUp, winner.getSecondLoader());
    }
}
