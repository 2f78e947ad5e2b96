package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syvetor.basis.componentprovider.ComponentManager;
import com.syvetor.main.MainActivity;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/** Frequency caps, daily exposure limits, show counts. Hidden strings are "", so ad type and tags are "". */
@RunWith(RobolectricTestRunner.class)
public class AdFrequencyCapTest {

    /** The hub and the ad core are process-wide: caps off, reports back in, the SDK and its store key as found. */
    @After
    public void tearDown() throws Exception {
        RiskCollectorHub.getInstance().dispatchTiming(0, 0, 0, null);
        EventDispatcher.getInstance(AdSdk.getApp()).setFilter(null);
        setStatic(AdPlatformManager.class, "instance", null);
        AdSdk.reset();
        MmkvProvider.getMmkv("").encode("", "");
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The app's start as a new process makes it (see MainActivityStartTest), up to the consent's Agree. */
    private static MainActivity startApp() throws Exception {
        setStatic(AppLauncher.class, "initialized", false);
        AdSdk.reset();
        setStatic(ActivityLifecycleTracker.class, "currentActivity", null);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void agree(MainActivity activity) {
        activity.getSplash().getAgreeButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A screen's ad slot for the position through the app's ad service; its events go to the list. */
    private static AdComponent slot(MainActivity activity, String positionId, List<String> events) {
        AdContainerHolder holder = new AdContainerHolder();
        holder.setActivity(activity);
        holder.setPlacementId(positionId);
        return ComponentManager.Companion.getInstance().getAdService().loadAd(holder, new AdListener3() {
            @Override public void onAdLoaded() { events.add("loaded"); }
            @Override public void onAdFailed(String message) { events.add("failed"); }
            @Override public void onAdShown() { events.add("shown"); }
        });
    }

    /**
     * From the app's start: the global config caps full-screen shows at one a minute (freqTime, freqAdIdCeil);
     * the config manager hands the caps to the hub, each loader asks the hub before its request and tells it of the
     * show. So the unit's second request within the minute is refused, and one after the minute loads. The capper
     * counts the shows of the network whose hidden name it holds: every network name is "" here, as is the Baidu
     * stand-in's that loads the position.
     */
    @Test
    public void fromTheStartAUnitCappedAtOneShowRefusesASecondRequestUntilTheWindowEnds() throws Exception {
        MainActivity activity = AdTypeRun.startApp();
        PositionConfigBean.PositionConfigItem item = AdTypeRun.item("bd_code14", 11);
        item.setAdPlatform("");
        PositionConfigBean position = new PositionConfigBean();
        position.setStgId("stg14");
        position.setAdConfig(new ArrayList<>(List.of(item)));
        AdConfigCache.savePositionConfig("pos14_cap", position);

        // the stored global config takes the shared "" key, which the bid records and the show count read first
        MmkvProvider.getMmkv("").encode("", "");
        BidRecordCache.getInstance();
        ShowRecorder.getInstance();
        AdConfig2 global = new AdConfig2();
        global.uploadRate = 100;
        global.adReqFreqConfig = new AdConfig2.AdReqFreqConfig();
        global.adReqFreqConfig.freqTime = 60;
        global.adReqFreqConfig.freqAdIdCeil = 1;
        MmkvProvider.getMmkv("").encode("", com.alibaba.fastjson.JSON.toJSONString(global));
        AdConfigManager manager = AdConfigManager.getInstance();
        manager.sampleRate = -1;
        manager.requestConfigFromServer();   // the server ("") fails: the manager applies the stored config
        AdTypeRun.await(() -> manager.sampleRate == 100);

        List<String> events = new CopyOnWriteArrayList<>();
        AdComponent first = slot(activity, "pos14_cap", events);
        AdTypeRun.await(() -> !events.isEmpty());
        first.show();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("loaded", "shown"), events);

        events.clear();
        slot(activity, "pos14_cap", events);
        AdTypeRun.await(() -> !events.isEmpty());
        assertEquals(List.of("failed"), events);

        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        events.clear();
        slot(activity, "pos14_cap", events);
        AdTypeRun.await(() -> !events.isEmpty());
        assertEquals(List.of("loaded"), events);
    }

    /** Through the hub the ad core asks: a full-screen cap of 1 per minute refuses the second show. */
    @Test
    public void hubRefusesShowPastTheCapAndAllowsItAfterTheWindow() {
        RiskCollectorHub hub = new RiskCollectorHub();
        hub.dispatchTiming(60, 1, 0, null);
        assertEquals(0, hub.dispatchQuery("pos", "", "", false, false));

        hub.dispatchUpdate("pos", "video", "");           // show started
        hub.dispatchEvent("pos", "video", "", 0, "");     // and shown
        assertEquals(6, hub.dispatchQuery("pos", "", "", false, false));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        assertEquals(0, hub.dispatchQuery("pos", "", "", false, false));
    }

    /** A show that started but has not ended yet counts against the cap; a fallback request is never capped. */
    @Test
    public void capperCountsPendingShowsAndSkipsFallbacks() {
        ImpressionCapper capper = new ImpressionCapper();
        capper.configure(60, 2);
        capper.logInfo("a", "video", "");
        capper.logInfo("b", "video", "");
        assertEquals(6, capper.checkAdAvailable("c", "", "", false, false));
        assertEquals(0, capper.checkAdAvailable("c", "", "", true, false));

        ImpressionCapper off = new ImpressionCapper();
        off.configure(0, 2);   // a zero window turns the cap off
        off.logInfo("a", "video", "");
        off.reportNativeEvent("a", "video", "", 0, "");
        assertEquals(0, off.checkAdAvailable("a", "", "", false, false));
    }

    /** The daily limit refuses a unit already exposed today on a listed channel, and allows it again the next day. */
    @Test
    public void dailyLimitRefusesExposedUnitUntilNextDay() {
        TimeZone saved = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
            DailyExposureLimiter limiter = new DailyExposureLimiter();
            limiter.setConfig(100, Arrays.asList("csj"));
            limiter.reportNativeEvent("show", "unit1", "", 20001, "");

            assertEquals(5, limiter.checkAdAvailable("unit1", "", "csj", false, false));
            assertEquals(0, limiter.checkAdAvailable("unit2", "", "csj", false, false));
            assertEquals(0, limiter.checkAdAvailable("unit1", "", "gdt", false, false));
            assertEquals(0, limiter.checkAdAvailable("unit1", "", "csj", true, false));

            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-14"));   // 26 hours later: another day
            assertEquals(0, limiter.checkAdAvailable("unit1", "", "csj", false, false));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    /** A later non-exposure event of an exposed unit clears it; an empty white list turns the limit off. */
    @Test
    public void dailyLimitClearsOnFailureEventAndIsOffWithoutWhiteList() {
        DailyExposureLimiter limiter = new DailyExposureLimiter();
        limiter.setConfig(100, Arrays.asList("csj"));
        limiter.reportNativeEvent("show", "unit1", "", 20001, "");
        limiter.reportNativeEvent("fail", "unit1", "", 40001, "");
        assertEquals(0, limiter.checkAdAvailable("unit1", "", "csj", false, false));

        DailyExposureLimiter off = new DailyExposureLimiter();
        off.setConfig(100, Collections.emptyList());
        off.reportNativeEvent("show", "unit1", "", 20001, "");
        assertEquals(0, off.checkAdAvailable("unit1", "", "csj", false, false));
    }

    /** Each recorded show adds one to the count the config requests send, and the count is kept in MMKV. */
    @Test
    public void showRecorderCountsAndPersistsShows() {
        ShowRecorder recorder = ShowRecorder.getInstance();
        long before = recorder.getShowCount();
        recorder.recordShow();
        recorder.recordShow();
        assertEquals(before + 2, recorder.getShowCount());
        assertEquals(before + 2, MmkvProvider.getMmkv("").decodeLong("", -1));
    }

    private static AdLoader loader(String position, int status) {
        AdLoader loader = new AdLoader(AdSdk.getApp(), null, null, null, null, position) {
            @Override
            public void loadAd() {
            }
        };
        loader.setStatus(status);
        return loader;
    }

    /** Only loaders in a shown state (4 or 6) are counted; the callback hears the running count. */
    @Test
    public void showCounterCountsShownLoadersOnly() {
        MmkvProvider.getMmkv("").removeValueForKey("");   // the count's hidden key is shared with other counters
        AdShowCounter counter = new AdShowCounter();
        List<String> counts = new ArrayList<>();
        counter.onAdLoaded(loader("p", 1), counts::add);
        counter.onAdLoaded(loader("p", 6), counts::add);
        counter.onAdLoaded(loader("p", 4), counts::add);
        counter.onAdLoaded(null, counts::add);
        assertEquals(Arrays.asList("1", "2"), counts);
    }

    /**
     * The SDK's set-up after consent starts the refresh timer. For an app that targets Android 11 or older it runs on a
     * timed store (on the main looper; from Android 12 on a java.util.Timer, in real time): five minutes after the
     * start, then every 25 minutes, it drops the cached ads so that positions load fresh ones. The store's name is
     * hidden ("") and PrefStoreManager refuses an empty name, so the test hands the timer a store under a name of its own.
     */
    @Test
    public void refreshTimerStartedWithTheSdkDropsCachedAdsAfterFiveMinutesThenEveryTwentyFive() throws Exception {
        MainActivity activity = startApp();
        java.lang.reflect.Field store = AdRefreshManager.class.getDeclaredField("sdkTimerTask");
        store.setAccessible(true);
        store.set(null, PrefStoreManager.getInstance(AdSdk.getApp()).getStore("refresh"));
        // the start hands the SDK AppLauncher's Application: a process-wide singleton's, the first test's one here
        java.lang.reflect.Field launched = AppLauncher.class.getDeclaredField("application");
        launched.setAccessible(true);
        android.content.pm.ApplicationInfo app =
                ((android.app.Application) launched.get(AppLauncher.getInstance())).getApplicationInfo();
        int target = app.targetSdkVersion;
        app.targetSdkVersion = 30;
        EventDispatcher.getInstance(AdSdk.getApp()).setFilter((name, data) -> true);
        ConcurrentSkipListSet<CachedAd> cached = new ConcurrentSkipListSet<>();
        cached.add(CachedAd.createNow(loader("timedPos", 6)));
        ((LoaderCache) LoaderCache.getPreloadBidCache()).loaderCache.put("timedPos", cached);

        agree(activity);
        ShadowLooper.idleMainLooper(4, java.util.concurrent.TimeUnit.MINUTES);
        assertFalse(cached.isEmpty());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.MINUTES);
        assertTrue(cached.isEmpty());

        cached.add(CachedAd.createNow(loader("timedPos", 6)));
        ShadowLooper.idleMainLooper(24, java.util.concurrent.TimeUnit.MINUTES);
        assertFalse(cached.isEmpty());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.MINUTES);
        assertTrue(cached.isEmpty());

        // started again (as a new start does) right after a refresh: the stored last run keeps the 25 minutes
        cached.add(CachedAd.createNow(loader("timedPos", 6)));
        AdRefreshManager.startRefreshTimer();
        ShadowLooper.idleMainLooper(24, java.util.concurrent.TimeUnit.MINUTES);
        assertFalse(cached.isEmpty());
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.MINUTES);
        assertTrue(cached.isEmpty());
        store.set(null, null);
        app.targetSdkVersion = target;
    }

    /** A position's bid record is saved to the store in the background; a record older than a day is dropped. */
    @Test
    public void bidRecordIsSavedAndExpiresAfterADay() throws Exception {
        MmkvProvider.getMmkv("").removeValueForKey("");   // the records' hidden key is shared with other stores
        BidRecordCache records = BidRecordCache.getInstance();
        long now = System.currentTimeMillis();
        records.recordBid(true, "s1", "r1", "", "ad1", "bidPos", 12.0, "", false, now);
        for (int i = 0; i < 200 && !MmkvProvider.getMmkv("").decodeString("", "").contains("bidPos"); i++) {
            Thread.sleep(10);
        }
        assertTrue(MmkvProvider.getMmkv("").decodeString("", "").contains("bidPos"));
        assertTrue(records.getBidInfo("bidPos", true) != null);

        records.recordBid(true, "s2", "r2", "", "ad2", "oldPos", 12.0, "", false, now - Duration.ofHours(25).toMillis());
        assertEquals(null, records.getBidInfo("oldPos", true));
    }
}
