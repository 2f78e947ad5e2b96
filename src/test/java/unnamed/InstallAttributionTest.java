package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.syvetor.main.MainActivityStartTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Install attribution, app-open and ad-app install reports (ApiRequester3, AppOpenTracker, AppInstallTracker). */
@RunWith(RobolectricTestRunner.class)
public class InstallAttributionTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Request<?>> sent = new CopyOnWriteArrayList<>();
    private final RequestQueue.RequestEventListener queued = (r, e) -> {
        if (e == RequestQueue.RequestEvent.REQUEST_QUEUED) sent.add(r);
    };
    private EventPipelineSpy spy;

    @Before
    public void setUp() throws Exception {
        spy = EventPipelineSpy.install();
        MainActivityStartTest.startAndAgree(); // consent given at the start: events held till now go out
        Thread.sleep(100);
        spy.events.clear();
        // the analytics profile store; its file and key names are hidden (""), shared with other stores
        app.getSharedPreferences("", 0).edit().clear().commit();
        RequestManager.getDefaultQueue(app).addRequestEventListener(queued);
    }

    @After
    public void tearDown() {
        RequestManager.getDefaultQueue(app).removeRequestEventListener(queued);
        EventPipelineSpy.uninstall();
    }

    @Test
    public void attributionPostReachesTheServerAndItsFailureReachesTheCaller() throws Exception {
        List<Object> results = new CopyOnWriteArrayList<>();
        new ApiRequester3(app).postJsonWithFlag(new JSONObject().put("channel", "store"), results::add,
                error -> results.add("error"));
        assertEquals(1, sent.size());
        EventPipelineSpy.await(() -> !results.isEmpty());
        assertEquals(List.of("error"), results);
    }

    /** The start registers the app-open tracker: the first screen of a session reports the open, a quick return doesn't. */
    @Test
    public void appOpenIsReportedOnceASession() throws Exception {
        new TimedValueStore().saveTimestamp(0); // no screen left the foreground lately (earlier tests may have)
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).create().start().resume();
        EventPipelineSpy.await(() -> !spy.events.isEmpty());
        assertEquals(1, spy.events.size());

        screen.pause().stop().start().resume();
        Thread.sleep(50);
        assertEquals(1, spy.events.size());
    }

    /** An app clicked in an ad, not installed yet, is reported once the next start finds it installed. */
    @Test
    public void installOfAnAppClickedInAnAdIsReportedAtTheNextCheck() throws Exception {
        AppSettings.getInstance().setStoredTrue(); // privacy agreed (AdSdk.isReady)
        AppInstallTracker installs = AppInstallTracker.getInstance();
        installs.addApp(new PendingAppInstall("com.example.game", System.currentTimeMillis(), new AdPositionConfig()));
        Thread.sleep(100);
        assertTrue(spy.events.isEmpty());

        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(app.getPackageManager()).installPackage(game);
        installs.retryPending();
        EventPipelineSpy.await(() -> !spy.events.isEmpty());
        assertEquals(1, spy.events.size());
    }
}
