package unnamed;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.syvetor.basis.componentprovider.ComponentManager;
import com.syvetor.main.MainActivity;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import com.talratra.guang.convert.Convert;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Revenue and ARPU tracking. */
@RunWith(RobolectricTestRunner.class)
public class RevenueTrackingTest {

    @Rule
    public final QueuedRequests requests = new QueuedRequests();

    /**
     * The app's first install time as the package manager gives it (DeviceInfo2 keeps it once read): the user's first
     * launch for AdRevenueRecorder. Robolectric's package info has none (0), a device's has the install time.
     */
    private static void installedAt(long time) throws Exception {
        java.lang.reflect.Field field = DeviceInfo2.class.getDeclaredField("firstInstallTime");
        field.setAccessible(true);
        field.setLong(null, time);
    }

    @org.junit.Before
    public void installedJustNow() throws Exception {
        installedAt(System.currentTimeMillis() - 1000);
    }

    private static AdLoader loaderWithEcpm(double ecpm) {
        AdLoader loader = new AdLoader(RuntimeEnvironment.getApplication(), null, null, null, null, "pos-19") {
            @Override
            public void loadAd() {
            }
        };
        loader.setEcpm(ecpm);
        return loader;
    }

    @Test
    public void adRevenueIsAddedUpAndKeptAcrossAds() {
        MmkvProvider.getMmkv("").clear().commit();
        AdRevenueRecorder recorder = new AdRevenueRecorder();

        recorder.onAdLoaded(loaderWithEcpm(100), null);
        recorder.onAdLoaded(loaderWithEcpm(50), null);

        JSONObject stored = JSON.parseObject(MmkvProvider.getMmkv("").decodeString(""));
        assertEquals(2, stored.getIntValue("currentAdShowCount"));
        assertEquals(0, new BigDecimal("150").compareTo(stored.getBigDecimal("accumulativeEcpm")));
        assertEquals(0, new BigDecimal("15").compareTo(stored.getBigDecimal("accumulativeARPU")));
    }

    /** After the start registers the user facts, a first-day ARPU change is handed to the caller; a later day's is not. */
    @Test
    public void firstDayArpuIsReportedOnlyInTheFirstDay() throws Exception {
        new BeanFactory().init();
        MmkvProvider.getMmkv("").clear().commit();
        List<String> reported = new ArrayList<>();
        new AdRevenueRecorder().onAdLoaded(loaderWithEcpm(100), reported::add);
        assertEquals(1, reported.size());

        installedAt(System.currentTimeMillis() - 2L * 24 * 60 * 60 * 1000);
        new AdRevenueRecorder().onAdLoaded(loaderWithEcpm(100), reported::add);
        assertEquals(1, reported.size());
    }

    @Test
    public void dayArpuIsReportedWhenItChanges() {
        List<String> reported = new ArrayList<>();
        RevenueTracker.getInstance().onAdLoaded(loaderWithEcpm(100), reported::add);

        assertEquals(1, reported.size());
        assertEquals(0, new BigDecimal("10").compareTo(new BigDecimal(reported.get(0))));
        assertEquals(0, new BigDecimal("10").compareTo(RevenueTracker.getInstance().getCacheDayRevenue()));
    }

    /**
     * From the app's start: a position's reward ad (type 6, eCPM 100) loads and shows through the Baidu stand-in; the
     * show reaches the revenue listeners the SDK's set-up made, their answers go to the user session's report, whose
     * allowed types (10029, 7, 5) reach the transport, and the show count the config requests send grows by one.
     */
    @Test
    public void shownAdReachesTheRevenueListenersAndTheirAnswersAreReported() throws Exception {
        MmkvProvider.getMmkv("").clear().commit();   // the listeners' records share the hidden key ""
        MainActivity activity = AdTypeRun.startApp();
        PositionConfigBean.PositionConfigItem item = AdTypeRun.item("bd_code19", 6);
        item.setAdPlatform("");
        item.setThirdEcpm(100d);
        PositionConfigBean config = new PositionConfigBean();
        config.setAdConfig(new ArrayList<>(Arrays.asList(item)));
        AdConfigCache.savePositionConfig("pos19", config);
        AdStateInfo user = new AdStateInfo();
        user.allowedTypes = Arrays.asList("10029", "7", "5");
        UserSessionManager.setUserInfo(UserSessionManager.getInstance(), user);
        long shows = ShowRecorder.getInstance().getShowCount();
        try {
            List<String> events = new ArrayList<>();
            AdContainerHolder holder = new AdContainerHolder();
            holder.setActivity(activity);
            holder.setPlacementId("pos19");
            AdComponent slot = ComponentManager.Companion.getInstance().getAdService().loadAd(holder, new AdListener3() {
                @Override public void onAdLoaded() { events.add("loaded"); }
                @Override public void onAdFailed(String message) { events.add("failed"); }
            });
            QueuedRequests.await(() -> !events.isEmpty());
            assertEquals(List.of("loaded"), events);
            requests.sent.clear();

            slot.show();
            ShadowLooper.idleMainLooper();

            assertEquals(shows + 1, ShowRecorder.getInstance().getShowCount());
            List<String> reported = new ArrayList<>();   // each request's body: the event's JSON under a hidden key
            for (Request<?> request : requests.sent) {
                String body = new org.json.JSONObject(Convert.decode(new String(request.getBody()))).getString("");
                reported.add(new org.json.JSONObject(body).getString(""));
            }
            // AdRevenueRecorder's first-day ARPU (10029), PriceFetcher's price (7), AdShowCounter's count (5);
            // RevenueTracker's day ARPU (10) is not an allowed type, PriceReporter answers type-5 ads only and
            // DailyCallCounter users who logged in within a day
            assertEquals(List.of("10.000", "100.0", "1"), reported);
        } finally {
            UserSessionManager.setUserInfo(UserSessionManager.getInstance(), null);
            AdTypeRun.stopApp();
        }
    }
}
