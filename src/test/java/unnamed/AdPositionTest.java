package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Job 6: a screen asks AdWrapper for a position's ad. */
@RunWith(RobolectricTestRunner.class)
public class AdPositionTest {

    /** Before privacy consent the ad SDK is not set up: a position's load ends in the caller's failure path. */
    @Test
    public void loadBeforeSdkSetUpEndsInCallersFailure() {
        List<String> events = new ArrayList<>();
        AdWrapper wrapper = new AdWrapper(RuntimeEnvironment.getApplication(), new StringHolder("pos_6"), new AdParams(),
                new AdListener() {
                    @Override public void onAdLoaded() { events.add("loaded"); }
                    @Override public void onAdFailed(String message) { events.add("failed"); }
                });
        wrapper.load(null);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("failed"), events);
    }
}
