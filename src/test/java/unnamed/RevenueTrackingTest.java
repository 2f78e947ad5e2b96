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

    @Test
    public void dayArpuIsReportedWhenItChanges() {
        List<String> reported = new ArrayList<>();
        RevenueTracker.getInstance().onAdLoaded(loaderWithEcpm(100), reported::add);

        assertEquals(1, reported.size());
        assertEquals(0, new BigDecimal("10").compareTo(new BigDecimal(reported.get(0))));
        assertEquals(0, new BigDecimal("10").compareTo(RevenueTracker.getInstance().getCacheDayRevenue()));
    }
}
