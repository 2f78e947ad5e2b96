/*
 * Robolectric tests for downloading and installing, run against a local HTTP server on a free
 * loopback port. The server answers a request with a short body, and with 404 when the path ends
 * in missing.bin. serve starts a new server before each test and sets base, which every test URL
 * starts with; stop shuts it down afterwards. Asynchronous answers are awaited with idleUntil,
 * which alternates short sleeps with draining the main looper. The download-manager tests put the
 * system DownloadManager into the object under test by reflection, enqueue two downloads and
 * deliver their completions to the captured receiver by hand.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.core.app.ActivityCompat;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Downloads: ad-material fetch errors, the system download's error path, and the installer. */
@RunWith(RobolectricTestRunner.class)
public class DownloadInstallTest {

    private HttpServer server;
    private String base;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system choose a free port, so runs don't collide on a fixed one; the
        // actual port is read back after start. A backlog of 0 selects the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // For example "/missing.bin" gets 404 and "/game.apk" gets 200; the 404 branch is what
            // the HTTP-error test depends on.
            int code = ex.getRequestURI().getPath().endsWith("missing.bin") ? 404 : 200;
            byte[] body = ("bytes of " + ex.getRequestURI().getPath()).getBytes();
            // The exact body length is passed, so the response carries a fixed Content-Length
            // rather than being chunked; "/one.apk" yields "bytes of /one.apk", 17 bytes.
            ex.sendResponseHeaders(code, body.length);
            ex.getResponseBody().write(body);
            // Closing ends the exchange; without it the client would keep waiting for the response
            // to finish.
            ex.close();
        });
        // Handlers run on the server's own thread, so the tests must poll for results instead of
        // reading them straight after the call.
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        // A delay of 0 closes the server at once without waiting for open exchanges, so the port
        // is freed before the next test's serve.
        server.stop(0);
    }

    /**
     * Gives up after 100 rounds of 50 ms (about 5 seconds) without failing itself; the caller's
     * asserts then report the failure. Each round drains the main looper so that anything posted
     * to the main thread runs before the next check.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** An ad material that answers HTTP 404 is reported failed and no file is cached for it. */
    @Test
    public void materialDownloadHttpErrorIsFailureAndNotCached() throws Exception {
        AdStrategyCache cache = AdStrategyCache.getInstance();
        DownloadManager2 downloader = new DownloadManager2(cache);
        AtomicReference<String> result = new AtomicReference<>();
        downloader.fetch("missing-key", base + "/missing.bin", new ResultCallback<String>() {
            @Override
            public void onSuccess(String filePath) {
                result.set("ok " + filePath);
            }

            @Override
            public void onFailure(String error) {
                result.set("failed " + error);
            }
        });
        idleUntil(() -> result.get() != null);
        // The error text is "HTTP " followed by the status code the server sent.
        assertEquals("failed HTTP 404", result.get());
        // A failed fetch must not leave a readable cache file under its key.
        assertEquals(null, cache.getReadableCacheFile("missing-key"));
    }

    /** A fetch for a key whose download still runs is answered (failed), not left without an answer. */
    @Test
    public void materialFetchWhileItsDownloadRunsIsAnswered() throws Exception {
        // HttpServer routes a request to the context with the longest matching prefix, so this
        // handler takes "/slow.bin" in place of the root handler. The 300 ms sleep keeps the first
        // download running while the second fetch is made.
        server.createContext("/slow.bin", ex -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ex.sendResponseHeaders(200, 4);
            ex.getResponseBody().write("slow".getBytes());
            ex.close();
        });
        DownloadManager2 downloader = new DownloadManager2(AdStrategyCache.getInstance());
        AtomicReference<String> first = new AtomicReference<>();
        AtomicReference<String> second = new AtomicReference<>();
        downloader.fetch("slow-key", base + "/slow.bin", new ResultCallback<String>() {
            @Override
            public void onSuccess(String filePath) {
                first.set("ok");
            }

            @Override
            public void onFailure(String error) {
                first.set("failed " + error);
            }
        });
        // Same key as the first fetch, made while that download is still in progress, so this call
        // is refused instead of starting a second download.
        downloader.fetch("slow-key", base + "/slow.bin", new ResultCallback<String>() {
            @Override
            public void onSuccess(String filePath) {
                second.set("ok");
            }

            @Override
            public void onFailure(String error) {
                second.set("failed " + error);
            }
        });
        // Only the first answer is waited for; the assertion below expects the second answer to be
        // set by then.
        idleUntil(() -> first.get() != null);
        assertEquals("ok", first.get());
        assertEquals("failed slow-key is already downloading", second.get());
    }

    /** A system download that can't be enqueued tells the user with a toast naming the file. */
    @Test
    public void systemDownloadThatCantStartShowsToast() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadInstallManager.startDownload(DownloadInstallManager.getInstance(app), "game", base + "/game.apk",
                "com.example.game", true);
        // Idling the main looper lets a toast posted to the main thread be shown before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The toast text is exactly the title argument passed to startDownload.
        assertEquals("game", ShadowToast.getTextOfLatestToast());
        // Clears the singleton so the next test gets a fresh manager.
        DownloadInstallManager.releaseInstance();
    }

    /** Of two downloads without a package name, the first to finish leaves the manager listening for the other. */
    @Test
    public void unnamedDownloadFinishingKeepsListeningForTheOther() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DownloadInstallManager manager = DownloadInstallManager.getInstance(app);
        DownloadManager system = app.getSystemService(DownloadManager.class);
        // Puts in the system DownloadManager, whose shadow counts requests, so the new downloads'
        // ids can be predicted.
        ReflectionHelpers.setField(manager, "downloadManager", system);
        String publicDir = AppConstants.StoragePaths.tempPath;
        // Switched to the public Downloads directory only while enqueuing; the saved value is
        // restored immediately afterwards so other tests see the original path.
        AppConstants.StoragePaths.tempPath = Environment.DIRECTORY_DOWNLOADS;
        // The request count before enqueuing is taken as the id of the first new download, and
        // first + 1 as the id of the second.
        long first = shadowOf(system).getRequestCount();
        DownloadInstallManager.startDownload(manager, "one", base + "/one.apk", null, false);
        DownloadInstallManager.startDownload(manager, "two", base + "/two.apk", null, false);
        AppConstants.StoragePaths.tempPath = publicDir;
        system.remove(first, first + 1);
        BroadcastReceiver completed = (BroadcastReceiver) ReflectionHelpers.getField(manager, "downloadCompleteReceiver");
        // The first completion must leave the manager in place, because the second download is
        // still outstanding.
        completed.onReceive(app, new Intent("").putExtra("", first));
        assertSame(manager, DownloadInstallManager.getInstance(app));
        // Once both ids have completed, getInstance returns a different object, which shows the
        // manager released its singleton.
        completed.onReceive(app, new Intent("").putExtra("", first + 1));
        assertNotSame(manager, DownloadInstallManager.getInstance(app));
        DownloadInstallManager.releaseInstance();
    }

    /** The same for the download helper: the first of two unnamed downloads to finish doesn't stop it. */
    @Test
    public void helperUnnamedDownloadFinishingKeepsListeningForTheOther() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DownloadHelper helper = DownloadHelper.getInstance(app);
        DownloadManager system = app.getSystemService(DownloadManager.class);
        ReflectionHelpers.setField(helper, "downloadManager", system);
        long first = shadowOf(system).getRequestCount();
        // enqueueDownload is private, so it is looked up by reflection with its exact parameter
        // types (String, String, String, boolean).
        java.lang.reflect.Method enqueue = DownloadHelper.class.getDeclaredMethod("enqueueDownload",
                String.class, String.class, String.class, boolean.class);
        enqueue.setAccessible(true);
        enqueue.invoke(helper, "one", base + "/one.apk", null, false);
        enqueue.invoke(helper, "two", base + "/two.apk", null, false);
        system.remove(first, first + 1);
        // This class keeps its completion receiver in a field named downloadReceiver, not
        // downloadCompleteReceiver.
        BroadcastReceiver completed = (BroadcastReceiver) ReflectionHelpers.getField(helper, "downloadReceiver");
        completed.onReceive(app, new Intent("").putExtra("", first));
        assertSame(helper, DownloadHelper.getInstance(app));
        completed.onReceive(app, new Intent("").putExtra("", first + 1));
        assertNotSame(helper, DownloadHelper.getInstance(app));
        DownloadHelper.release();
    }

    /** A finished download's apk opens the installer in a new task through the app's FileProvider, readable by it. */
    @Test
    public void downloadedApkOpensTheInstallerThroughTheFileProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getCacheDir(), "game.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            // Sixteen zero bytes are enough; the installer intent depends only on the file's
            // location.
            out.write(new byte[16]);
        }
        assertTrue(PackageUtils.installApk(app, apk));

        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals("content://" + app.getPackageName() + "/cache/game.apk", installer.getData().toString());
        // assertEquals compares the whole flag int, so the intent must carry exactly these two
        // flags and no others.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK, installer.getFlags());
    }

    /** Without the install permission, a screen asks for it, the one permission it checked. */
    @Test
    public void installPermissionNotGrantedIsAskedForByTheScreen() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> asked = new ArrayList<>();
        // androidx's own hook sees the request first (the permission's name is hidden: "", which the platform refuses)
        ActivityCompat.setPermissionCompatDelegate(new ActivityCompat.PermissionCompatDelegate() {
            @Override
            public boolean requestPermissions(Activity activity, String[] permissions, int requestCode) {
                asked.addAll(Arrays.asList(permissions));
                // Returning true tells ActivityCompat the request was handled, so the platform's
                // own requestPermissions is not called.
                return true;
            }

            @Override
            public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                // Returning false leaves activity results to the default handling.
                return false;
            }
        });
        try {
            PackageUtils.requestInstallPermission(screen);
        } finally {
            // The delegate is static, so it is reset in finally to keep it from affecting later
            // tests, even when the call throws.
            ActivityCompat.setPermissionCompatDelegate(null);
        }
        // Exactly one permission was requested, and it was the one checked.
        assertEquals(List.of(""), asked);
    }
}
