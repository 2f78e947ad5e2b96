package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.talratra.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 13: preload, bottom ad pool, high-eCPM pools. The config server's address is hidden (""), so the config
 * requests end in their error paths. The MMKV store and keys are hidden too, so the stored configs share one key.
 */
@RunWith(RobolectricTestRunner.class)
public class AdPreloadPoolTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Job 13: a preload asks for the preload config; when the request fails a later preload may ask again. */
    @Test
    public void preloadRequestFailsAndAllowsTheNextRequest() throws Exception {
        AdPreloader2 preloader = AdPreloader2.getInstance();
        preloader.requestPreLoad(true);
        assertTrue(preloader.isRequesting());
        await(() -> !preloader.isRequesting());
        assertFalse(preloader.isRequesting());
    }

    /** The high-eCPM config request fails and the stored config is used: its pools are handed on. */
    @Test
    public void highEcpmConfigFailureFallsBackToStoredConfig() throws Exception {
        ShowRecorder.getInstance();   // reads its count from the same ("") key before text is stored there
        HighEcpmPositionConfigBean stored = new HighEcpmPositionConfigBean();
        HighEcpmPositionConfigBean.HighEcpmPositionConfigItem ok = new HighEcpmPositionConfigBean.HighEcpmPositionConfigItem();
        ok.setAdPositionType(3);
        HighEcpmPositionConfigBean.HighEcpmPositionConfigItem bad = new HighEcpmPositionConfigBean.HighEcpmPositionConfigItem();
        bad.setAdPositionType(4);
        stored.poolConfigs = new ArrayList<>(Arrays.asList(ok));
        stored.errorPoolConfigs = new ArrayList<>(Arrays.asList(bad));
        AdConfigCache.saveHighEcpmConfig(stored);

        AtomicReference<List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem>> got = new AtomicReference<>();
        AtomicReference<String> failed = new AtomicReference<>();
        PositionPreloader.getInstance().fetchConfigFromServer(new ResultCallback<List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem>>() {
            @Override
            public void onSuccess(List<HighEcpmPositionConfigBean.HighEcpmPositionConfigItem> items) {
                got.set(items);
            }

            @Override
            public void onFailure(String message) {
                failed.set(String.valueOf(message));
            }
        });
        await(() -> got.get() != null || failed.get() != null);

        assertEquals(2, got.get().size());
        assertEquals(3, got.get().get(0).getAdPositionType());
        assertEquals(4, got.get().get(1).getAdPositionType());
    }

    /** Retry delays of a high-eCPM pool grow in equal steps from the minimum and stop at the maximum. */
    @Test
    public void retryDelayGrowsInStepsUpToMaximum() {
        HighEcpmPositionConfigBean.HighEcpmPositionConfigItem item = new HighEcpmPositionConfigBean.HighEcpmPositionConfigItem();
        item.minDuration = 10;
        item.maxDuration = 50;
        item.stepCount = 5;
        assertEquals(10000, PositionPreloader.computeRetryDelay(1, item));
        assertEquals(30000, PositionPreloader.computeRetryDelay(3, item));
        assertEquals(50000, PositionPreloader.computeRetryDelay(9, item));
        item.stepCount = 1;
        assertEquals(50000, PositionPreloader.computeRetryDelay(2, item));
    }

    /** A pool serves a position's source unless the global config lists it as untreated for that position type. */
    @Test
    public void poolsSkipUntreatedSourcesOfTheirPositionType() {
        ShowRecorder.getInstance();
        AdConfig2 global = new AdConfig2();
        AdConfig2.PoolConfig pool = new AdConfig2.PoolConfig();
        pool.adType = 3;
        pool.positionIdList = Arrays.asList("csj");
        global.poolConfigs = Arrays.asList(pool);
        MmkvProvider.getMmkv("").encode("", JSON.toJSONString(global));

        PositionConfigBean type3 = new PositionConfigBean();
        type3.setAdPositionType(3);
        PositionConfigBean type5 = new PositionConfigBean();
        type5.setAdPositionType(5);
        BottomAdPoolManager bottom = BottomAdPoolManager.getInstance();
        PositionPreloader high = PositionPreloader.getInstance();

        assertFalse(bottom.checkAdPosition("csj", type3));
        assertTrue(bottom.checkAdPosition("gdt", type3));
        assertTrue(bottom.checkAdPosition("csj", type5));
        assertTrue(bottom.checkAdPosition("csj", null));
        assertFalse(high.shouldLoadAd("csj", type3));
        assertTrue(high.shouldLoadAd("gdt", type3));
    }
}
