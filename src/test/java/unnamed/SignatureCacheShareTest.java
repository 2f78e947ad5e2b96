package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** App signature check, cache clear, share text. */
@RunWith(RobolectricTestRunner.class)
public class SignatureCacheShareTest {

    /** The signature check ticks the integration-check item, and a missing or wrong digest is not valid. */
    @Test
    public void signatureCheckRejectsMissingOrWrongDigest() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(AppSignatureUtil.isSignatureValid(app, ""));
        assertTrue(AdCheckManager.isSwitchOn(2));
        assertFalse(AppSignatureUtil.isSignatureValid(app, "00:11:22"));
    }

    /** The cache size is told in units (bytes, then two decimals) and clearing empties the cache folder. */
    @Test
    public void cacheSizeThenClearEmptiesCacheFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getCacheDir(), "img");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "a.bin"))) {
            out.write(new byte[1536]);
        }
        CacheManager cache = new CacheManager();
        assertEquals("1.50", cache.getCacheSize(app));
        assertTrue(cache.clearCacheDir(app));
        assertFalse(dir.exists());
        assertEquals("0.0", cache.getCacheSize(app));
    }

    /** Sharing text opens the system chooser from the application, in a new task, around a send intent. */
    @Test
    public void shareTextOpensChooserInNewTask() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils3.shareText("title", "content");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send != null && send.hasExtra(""));
    }
}
