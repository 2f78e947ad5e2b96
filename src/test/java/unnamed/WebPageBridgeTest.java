package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sun.net.httpserver.HttpServer;
import com.syvetor.main.MainActivity;
import com.syvetor.web.view.BaseWebView;
import com.talratra.guang.pack.activity.YGSdkWebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import com.tencent.mmkv.MMKV;

/** The app's web screen, opened from a push link, with the page's JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebPageBridgeTest {

    private static BaseWebView openPage(String link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YGSdkWebActivity.class);
        PushDispatcher.putMessageExtras(intent, "", link);
        return Robolectric.buildActivity(YGSdkWebActivity.class, intent).create().get().getWebView();
    }

    /** A push link opens the web screen on that link, and a page's bridge call (toast) is answered and shown. */
    @Test
    public void pushLinkOpensPageAndBridgeAnswersIt() throws Exception {
        BaseWebView web = openPage("https://example.com/page");
        assertEquals("https://example.com/page", shadowOf(web).getLastLoadedUrl());

        String answer = web.call("toast", "{\"data\":{\"\":\"hello\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, new JSONObject(answer).getInt("code"));
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    /** An event posted for the pages (WebViewHelper.postEvent) reaches the open page's window.onWebEvent. */
    @Test
    public void eventPostedForPagesReachesOpenPage() {
        BaseWebView web = openPage("https://example.com/page");
        WebViewHelper.postEvent(7, "{\"a\":1}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("window.onWebEvent&&window.onWebEvent(7," + JSONObject.quote("{\"a\":1}") + ")",
                shadowOf(web).getLastEvaluatedJavascript());
    }

    /** A page's download of a file that is not an APK ends with the page told it failed (-1), and the download is over. */
    @Test
    public void pageDownloadOfNonApkEndsFailed() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = "not an apk".getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        try {
            BaseWebView web = openPage("https://example.com/page");
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
            web.call("download", new JSONObject().put("data", new JSONObject().put("", url))
                    .put("_dscbstub", "cb1").toString());
            String done = "window.__dsbridge_callback&&window.__dsbridge_callback(\"cb1\","
                    + JSONObject.quote("{\"\":-1}") + ",true)";
            for (int i = 0; i < 100 && !done.equals(shadowOf(web).getLastEvaluatedJavascript()); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(done, shadowOf(web).getLastEvaluatedJavascript());
            assertTrue(!DownloadQueue.instance().isRunning(url));
        } finally {
            server.stop(0);
        }
    }

    /**
     * From the start, a push link (the SDK config's openUrl) is offered to the payload handlers first; as none takes it,
     * it is routed, and ARouter answers an unknown route as lost, which the router reports. A link a handler takes is
     * not routed.
     */
    @Test
    @Config(application = ForegroundTrackingTest.NewProcessApp.class)
    public void pushLinkGoesToTheHandlersThenToTheRouterWhichReportsAnUnknownRoute() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getSplash().getAgreeButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> offered = new ArrayList<>();
        boolean[] takes = {false};
        BaseValidator handler = new BaseValidator() {
            @Override
            public boolean handleUrl(Context context, String param) {
                offered.add(param);
                return takes[0];
            }
        };
        PushDispatcher.HANDLERS.add(handler);
        try {
            int reports = SensorsDataAPI.sharedInstance().getEvents().size();
            ModuleRegistry.getInstance(AdConfig.class).openUrl(activity, "idiom://app/unknown/page");
            assertEquals(List.of("idiom://app/unknown/page"), offered);
            assertEquals(reports + 1, SensorsDataAPI.sharedInstance().getEvents().size());

            takes[0] = true;
            ModuleRegistry.getInstance(AdConfig.class).openUrl(activity, "idiom://app/unknown/page");
            assertEquals(2, offered.size());
            assertEquals(reports + 1, SensorsDataAPI.sharedInstance().getEvents().size());
        } finally {
            PushDispatcher.HANDLERS.remove(handler);
        }
    }

    /** The page's key-value storage: a value put by the page is kept in its store, read back, and removed. */
    @Test
    public void pageKeepsReadsAndRemovesAValue() throws Exception {
        BaseWebView web = openPage("https://example.com/page");
        MMKV store = MmkvProvider.getMmkv(""); // the page store's id and its key prefix are hidden ("")
        String arg = "{\"data\":{\"\":\"level-31\"}}"; // key and value share the hidden name ""
        assertEquals(true, new JSONObject(web.call("putValue", arg)).getBoolean("data"));
        assertEquals("level-31", store.decodeString("level-31", null));
        assertEquals("level-31", new JSONObject(web.call("getValue", arg)).getString("data"));
        web.call("removeValue", arg);
        assertEquals(null, store.decodeString("level-31", null));
    }

    /** The page asks for the network type and gets it as JSON ({"": type}; the type names are hidden). */
    @Test
    public void pageGetsTheNetworkType() throws Exception {
        JSONObject answer = new JSONObject(openPage("https://example.com/page").call("getNetworkType", "{}"));
        assertEquals(0, answer.getInt("code"));
        assertTrue(new JSONObject(answer.getString("data")).has(""));
    }

    /** A web view set up by WebViewHelper never loads plain HTTP content into a secure page. */
    @Test
    public void helperWebViewBlocksMixedContent() {
        WebView web = new WebView(RuntimeEnvironment.getApplication());
        WebViewHelper.setupWebView(RuntimeEnvironment.getApplication(), web, false);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
    }
}
