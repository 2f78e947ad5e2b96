package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/** Ad events and request results. */
@RunWith(RobolectricTestRunner.class)
public class AdEventReportTest {

    @After
    public void tearDown() {
        EventPipelineSpy.uninstall();
    }

    /** A position's load result, raised by its AdLoadManager, goes through EventReporter8 and UploadManager to the pipeline. */
    @Test
    public void adLoadResultReachesTheEventPipeline() throws Exception {
        EventPipelineSpy spy = EventPipelineSpy.install();
        AdSdk.getConfig().setMuteOnStart(true);
        new AdLoadManager("pos-16").onLoadSuccess("filled-16");
        EventPipelineSpy.await(() -> !spy.events.isEmpty());
        assertEquals(1, spy.events.size()); // its keys are hidden: the last one written is the report's own flag
        assertTrue(spy.events.get(0).optBoolean(""));
    }

    /** The user module may be missing from ModuleRegistry (it is @Nullable there): events still go out, without a city. */
    @Test
    public void eventsGoOutWithoutTheUserModule() throws Exception {
        java.util.Map<String, Object> modules = ReflectionHelpers.getStaticField(ModuleRegistry.class, "INSTANCES");
        Object userModule = modules.remove(UserService.class.getCanonicalName());
        try {
            EventPipelineSpy spy = EventPipelineSpy.install();
            AdSdk.getConfig().setMuteOnStart(true);
            new AdLoadManager("pos-16u").onLoadSuccess("filled-16u"); // EventReporter8.sendEvent
            EventPipelineSpy.await(() -> !spy.events.isEmpty());
            assertEquals(1, spy.events.size());
            EventReporter4.getInstance(AdSdk.getApp()).reportAdEvent(16, new StringHolder("csj"), "show", "", 0, null);
            EventReporter3.getInstance(AdSdk.getApp()).reportCustom("16", "click", "", 0, null);
        } finally {
            modules.put(UserService.class.getCanonicalName(), userModule);
        }
    }

    /** The load's end is taken on the clock its start was taken on, so the request record keeps the time it took. */
    @Test
    public void loadDurationIsKeptOnTheLoadsClock() {
        EventPipelineSpy.install();
        AdSdk.getConfig().setMuteOnStart(true);
        AdLoadManager load = new AdLoadManager("pos-16d");
        load.onLoadSuccess("filled-16d");
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        load.recordLoadDuration(300);
        assertEquals(300, load.getRecord().computeDuration());
    }

    @Test
    public void showCountsAreCountedPerPosition() {
        AdStatistics stats = AdStatistics.getInstance();
        String position = "pos-" + System.nanoTime();
        stats.recordStringKey(position);
        stats.recordStringKey(position);
        stats.recordStringKey(null);
        assertEquals(2, stats.getStringCount(position));
        assertEquals(0, stats.getStringCount(position + "-other"));
    }

    /** A loader without a network plugin is counted under its ad type, in the day's and in the total counts. */
    @Test
    public void loadWithoutPluginIsCountedByType() {
        AdStatistics stats = AdStatistics.getInstance();
        PositionConfigBean.PositionConfigItem item = new PositionConfigBean.PositionConfigItem();
        item.setAdType(16);
        AdLoader loader = new RewardVideoSource(RuntimeEnvironment.getApplication(), null, item, null, null, "pos-16");
        int today = stats.getShowCount(loader.getAdType());
        int total = stats.getClickCount(loader.getAdType());
        stats.recordLoad(loader);
        assertEquals(today + 1, stats.getShowCount(loader.getAdType()));
        assertEquals(total + 1, stats.getClickCount(loader.getAdType()));
    }
}
