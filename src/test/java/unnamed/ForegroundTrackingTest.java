/*
 * Tests the app's foreground/background detection and its usage timing under Robolectric.
 * AppEvents records the type of each AppEvent posted on the EventBus. NewProcessApp resets static
 * state by reflection before the normal application start, so a test begins the way a fresh
 * process would. One test starts the main activity and watches the event pipeline after moving the
 * main looper's clock past a minute. Another drives two activities through their lifecycle. A
 * third compares TimingTracker's total across running and paused stretches of looper time.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.annotation.Config;

import com.syvetor.main.MainActivityStartTest;
import com.syvetor.main.TestMainApplication;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Foreground/background tracking (ActivityLifecycleTracker) and the usage time (TimingTracker). */
@RunWith(RobolectricTestRunner.class)
public class ForegroundTrackingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * EventBus calls only public subscriber methods, so the collector is a public static class
     * with a public method.
     */
    public static class AppEvents {
        public final List<Integer> types = new ArrayList<>();

        @Subscribe
        public void onAppEvent(AppEvent event) {
            types.add(event.getType());
        }
    }

    /**
     * A new process on a fresh install: the start's statics (AppLauncher, AdSdk, the current screen) as a fresh process
     * has them, and the MMKV stand-in's shared store (kept across tests; all its keys are hidden, so an earlier test's
     * value there would read as the cached user) empty.
     */
    public static class NewProcessApp extends TestMainApplication {
        @Override
        public void onCreate() {
            ApplicationHolder.getInstance().setHolder(new AppConfig3(this));
            // The shared store is emptied before super.onCreate reads it, so no earlier test's
            // value is taken as a cached user.
            MmkvProvider.getMmkv("").clearAll();
            try {
                // A static field takes null as its target object; AppLauncher's instance field is
                // pointed at this application.
                setField(AppLauncher.class, "initialized", null, false);
                setField(AppLauncher.class, "application", AppLauncher.getInstance(), this);
                setField(ActivityLifecycleTracker.class, "currentActivity", null, null);
            } catch (ReflectiveOperationException e) {
                // onCreate cannot throw checked exceptions, so any reflection failure is rethrown
                // unchecked and stops the start.
                throw new IllegalStateException(e);
            }
            AdSdk.reset();
            // These resets must happen before super.onCreate, which runs the start on the cleared
            // state.
            super.onCreate();
        }

        private static void setField(Class<?> owner, String name, Object on, Object value)
                throws ReflectiveOperationException {
            // getDeclaredField finds only fields declared on owner itself, not inherited ones.
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(on, value);
        }
    }

    /** From the start the stay-time timer runs for the main activity: its first report goes out a minute later. */
    @Test
    @Config(application = NewProcessApp.class)
    public void stayTimeTimerOfTheMainActivityReportsAMinuteAfterTheStart() throws Exception {
        MainActivityStartTest.startAndAgree();
        EventPipelineSpy spy = EventPipelineSpy.install();
        try {
            // Drops the events recorded during startup, so only those after the clock jump are
            // counted.
            spy.names.clear();
            // 61 seconds passes the one-minute mark with a second to spare.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            EventPipelineSpy.await(() -> !spy.names.isEmpty());
            assertFalse(spy.names.isEmpty());
        } finally {
            EventPipelineSpy.uninstall();
        }
    }

    @Test
    public void foregroundWhenTheFirstActivityStartsBackgroundWhenTheLastStops() {
        new BeanFactory().init(); // the module registry the start fills (AppLauncher.initComponents)
        // Registered by hand here, since this test does not run the application start.
        app.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(null));
        AppEvents events = new AppEvents();
        EventBus.getDefault().register(events);
        try {
            ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
            ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
            // Two activities were started, yet only one FOREGROUND event is expected.
            assertEquals(List.of(AppEvent.TYPE_FOREGROUND), events.types);
            assertSame(second.get(), ActivityLifecycleTracker.getCurrentActivity());

            first.pause().stop();
            // Stopping the first activity while the second is still started posts nothing.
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
        // Records whatever total the singleton already holds, so only differences are asserted.
        long before = timing.getTotalDuration();

        timing.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Exactly 3000 ms while the timer is still running, so the total includes the open
        // stretch, measured on the clock the looper advances.
        assertEquals(before + 3000, timing.getTotalDuration());
        timing.pauseTiming();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Time that passes after pauseTiming is not added.
        assertEquals(before + 3000, timing.getTotalDuration());
    }
}
