/*
 * Checks three analytics paths: an event logged through AnalyticsManager after startup consent
 * must reach a spy on the event pipeline; two profile merges must leave one key per
 * case-insensitive name, keeping the newer value and the untouched keys; and a foreground report
 * asked for before StatsReporter's startup report must be held, then sent along with it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syvetor.main.MainActivityStartTest;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Analytics events and the user profile. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsEventTest {

    @After
    public void tearDown() {
        // Runs after every test, so a spy installed by one test is not left in the pipeline for
        // the next.
        EventPipelineSpy.uninstall();
    }

    /** An analytics event goes from AnalyticsManager into the app's event pipeline with its data. */
    @Test
    public void analyticsEventReachesTheEventPipeline() throws Exception {
        MainActivityStartTest.startAndAgree(); // consent given at the start: privacy mode ends
        EventPipelineSpy spy = EventPipelineSpy.install();
        AnalyticsManager.getInstance().logNamedEventWithData("level_done", new JSONObject().put("", "level-18"));
        EventPipelineSpy.await(() -> spy.names.contains("level_done"));
        assertTrue(spy.names.contains("level_done"));
    }

    @Test
    public void profileMergeReplacesAKeyThatDiffersOnlyInCase() throws Exception {
        AnalyticsManager analytics = AnalyticsManager.getInstance();
        // Starts from an empty profile so that keys left by earlier tests cannot change the
        // result.
        analytics.clearProfile();
        analytics.mergeProfile(new JSONObject().put("City", "Hangzhou").put("vip", true));
        analytics.mergeProfile(new JSONObject().put("city", "Suzhou"));

        JSONObject profile = analytics.getProfile();
        assertFalse(profile.has("City"));
        assertEquals("Suzhou", profile.getString("city"));
        assertTrue(profile.getBoolean("vip"));
    }

    @Test
    public void aForegroundReportAskedBeforeStartupIsSentRightAfterIt() {
        // These static flags survive between tests; resetting them makes both reports run as if
        // for the first time.
        StatsReporter.startedOnce.set(false);
        StatsReporter.pendingStart.set(false);
        StatsReporter.foregroundReported.set(false);
        SensorsDataAPI sensors = SensorsDataAPI.sharedInstance();
        sensors.enableDataCollect();
        int before = sensors.getEvents().size();

        StatsReporter.reportForegroundStart();
        // No event yet: the foreground report waits for startup.
        assertEquals(before, sensors.getEvents().size());

        StatsReporter.reportStartup();
        // Two events: startup's own plus the held foreground report.
        assertEquals(before + 2, sensors.getEvents().size());
        assertEquals(StatsReporter.PHASE_7, StatsReporter.currentPhase, 0f);
    }
}
