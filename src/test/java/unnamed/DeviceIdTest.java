package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.talratra.guang.adcore.ad.loader.config.AdSourceIDConfig;

import cn.shuzilm.core.Main;
import cn.zenbedex.mobrisk.TDRisk;

import com.syvetor.main.MainActivityStartTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Device ids (OAID, query id, risk token), each asked of its SDK's stand-in, and their results reported. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Request<?>> sent = new CopyOnWriteArrayList<>();
    /**
     * Keeps only REQUEST_QUEUED events, so each request is recorded once, when it is added to the
     * queue.
     */
    private final RequestQueue.RequestEventListener queued = (r, e) -> {
        if (e == RequestQueue.RequestEvent.REQUEST_QUEUED) sent.add(r);
    };
    private EventPipelineSpy spy;

    @Before
    public void setUp() throws Exception {
        DeviceIdManager.startTime = -1;
        AdSdk.withPayload(null);
        AdSdk.setSessionToken(null);
        spy = EventPipelineSpy.install();
        MainActivityStartTest.startAndAgree(); // consent given at the start: events held till now go out
        // Gives the events released at consent time a moment to reach the spy before it is
        // cleared, so the tests do not count them.
        Thread.sleep(100);
        spy.events.clear();
        // the id store; its file and key names are hidden (""), shared with the analytics profile and day stores
        app.getSharedPreferences("", 0).edit().clear().commit();
        // Attached after the start, so requests the start queued are not in sent.
        RequestManager.getDefaultQueue(app).addRequestEventListener(queued);
    }

    @After
    public void tearDown() {
        RequestManager.getDefaultQueue(app).removeRequestEventListener(queued);
        EventPipelineSpy.uninstall();
        MdidSdkHelper.setStandInResult(true, "oaid-stand-in");
        Main.setStandInId("query-stand-in");
    }

    @Test
    public void oaidAnsweredByTheMsaSdkIsHandedToTheAdSdkAndReported() throws Exception {
        MdidSdkHelper.setStandInResult(true, "oaid-21");
        List<String> ready = new ArrayList<>();
        new DeviceIdManager(app).requestId(app, () -> ready.add(AdSdk.getParamBuilder().getOaid()));
        EventPipelineSpy.await(() -> !ready.isEmpty() && !spy.events.isEmpty());
        assertEquals(List.of("oaid-21"), ready);
        // Exactly one pipeline event: the OAID report.
        assertEquals(1, spy.events.size());

        // the next start answers from the stored id at once
        List<String> again = new ArrayList<>();
        new DeviceIdManager(app).requestId(app, () -> again.add(AdSdk.getParamBuilder().getOaid()));
        // There is no wait before this check: the stored id answers inside requestId.
        assertEquals(List.of("oaid-21"), again);
    }

    @Test
    public void missingOaidIsReportedAsAFailureOnlyOnce() throws Exception {
        MdidSdkHelper.setStandInResult(false, "");
        List<String> ready = new ArrayList<>();
        DeviceIdManager ids = new DeviceIdManager(app);
        ids.requestId(app, () -> ready.add("ready"));
        EventPipelineSpy.await(() -> !spy.events.isEmpty());
        assertEquals(1, spy.events.size());
        // On failure the ready callback is not run.
        assertTrue(ready.isEmpty());
        assertEquals("", AdSdk.getParamBuilder().getOaid());

        // A second request, with no callback, adds no event: the failure is reported only once.
        ids.requestId(app, null);
        ShadowLooper.idleMainLooper();
        Thread.sleep(50);
        assertEquals(1, spy.events.size());
    }

    @Test
    public void oaidSdkStartsWithThePlatformsAppKeyFromTheSourceConfig() {
        AdSourceIDConfig source = new AdSourceIDConfig();
        source.platform = ""; // platform names are hidden (""): the entry is every platform's
        source.appId = "src-app-id";
        source.appKey = "src-app-key";
        Map<String, AdSourceIDConfig> sources = AdSourceConfigManager.getInstance().getConfigMap();
        sources.put("", source);
        try {
            new DeviceIdManager(app).requestId(app, null);
            assertEquals("src-app-key", Main.getAppKey());
        } finally {
            sources.remove("");
        }
    }

    @Test
    public void queryIdAnsweredByShuzilmBecomesTheSessionToken() {
        Main.setStandInId("qid-21");
        DeviceIdManager2.getInstance().initialize(app, AdSdk.getConfig().toBuilder().setAdLog("qid-app").build());
        // Runs pending main-thread work before the checks.
        ShadowLooper.idleMainLooper();
        assertEquals("qid-app", Main.getAppKey());
        assertEquals("qid-21", AdSdk.getParamBuilder().getCurrentUserId());
    }

    @Test
    public void allZeroQueryIdIsAskedOnceMoreAndNotKept() {
        Main.setStandInId("0000");
        DeviceIdManager2.getInstance().initialize(app, AdSdk.getConfig().toBuilder().setAdLog("qid-app").build());
        ShadowLooper.idleMainLooper();
        // The zero-only id is not kept: the current user id stays empty.
        assertEquals("", AdSdk.getParamBuilder().getCurrentUserId());
    }

    @Test
    public void riskTokenFromTongDunIsKeptUploadedAndHandedToWaiters() throws Exception {
        TDRisk.setStandInBlackBox("bb-21");
        DeviceFingerprint.remoteToken = null; // the start may have asked already
        DeviceFingerprint.init(app);
        EventPipelineSpy.await(() -> DeviceFingerprint.remoteToken != null && !sent.isEmpty());
        // remoteToken is a pair whose first part holds the token.
        assertEquals("bb-21", DeviceFingerprint.remoteToken.first);
        assertFalse(sent.isEmpty()); // the token goes to the server

        List<String> tokens = new ArrayList<>();
        // The token is already stored, so the waiter is called at once, with no wait before the
        // check.
        DeviceFingerprint.requestToken(tokens::add);
        assertEquals(List.of("bb-21"), tokens);
    }
}
