package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 16: ad events and request results. */
@RunWith(RobolectricTestRunner.class)
public class AdEventReportTest {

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
}
