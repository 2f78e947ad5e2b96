package unnamed;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** Job 19: revenue and ARPU tracking. */
@RunWith(RobolectricTestRunner.class)
public class RevenueTrackingTest {

    /** The app's first install time as the package manager gives it (DeviceInfo2 keeps it once read). */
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
}
