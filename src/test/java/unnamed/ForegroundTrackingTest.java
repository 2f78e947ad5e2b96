package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Job 5: foreground/background tracking (ActivityLifecycleTracker) and the usage time (TimingTracker). */
@RunWith(RobolectricTestRunner.class)
public class ForegroundTrackingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    public static class AppEvents {
        public final List<Integer> types = new ArrayList<>();

        @Subscribe
        public void onAppEvent(AppEvent event) {
            types.add(event.getType());
        }
    }

    @Test
    public void foregroundWhenTheFirstActivityStartsBackgroundWhenTheLastStops() {
        new BeanFactory().init(); // the module registry the start fills (AppLauncher.initComponents)
        app.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(null));
        AppEvents events = new AppEvents();
        EventBus.getDefault().register(events);
        try {
            ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
            ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
            assertEquals(List.of(AppEvent.TYPE_FOREGROUND), events.types);
            assertSame(second.get(), ActivityLifecycleTracker.getCurrentActivity());

            first.pause().stop();
            assertEquals(List.of(AppEvent.TYPE_FOREGROUND), events.types);
            second.pause().stop();
            assertEquals(List.of(AppEvent.TYPE_FOREGROUND, AppEvent.TYPE_BACKGROUND), events.types);
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void usageTimeAddsUpEachForegroundStretch() {
        TimingTracker timing = TimingTracker.getInstance();
        timing.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        timing.pauseTiming();
        long before = timing.getTotalDuration();

        timing.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(before + 3000, timing.getTotalDuration());
        timing.pauseTiming();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(before + 3000, timing.getTotalDuration());
    }
}
