package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.Properties;


/** Save an image to the gallery; values kept outside the app's folder. */
@RunWith(RobolectricTestRunner.class)
public class GalleryAndOutsideValuesTest {

    /** The app asks for the (hidden) storage permission in its manifest and the user granted it. */
    static void grantStoragePermission(Application app) {
        android.content.pm.PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        String[] asked = info.requestedPermissions == null ? new String[0] : info.requestedPermissions;
        info.requestedPermissions = java.util.Arrays.copyOf(asked, asked.length + 1);
        info.requestedPermissions[asked.length] = "";
        shadowOf(app).grantPermissions("");
    }

    /** With the storage permission the image is inserted into MediaStore's images. */
    @Test
    public void saveImageInsertsIntoMediaStoreImages() {
        Application app = RuntimeEnvironment.getApplication();
        grantStoragePermission(app);
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());

        LocalFileUtils.saveImageToGallery(app, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), true, "shot",
                Bitmap.CompressFormat.PNG);

        assertEquals(1, resolver.getInsertStatements().size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, resolver.getInsertStatements().get(0).getUri());
    }

    /** Without the storage permission nothing is written to the gallery. */
    @Test
    public void saveImageWithoutPermissionWritesNothing() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions("");
        LocalFileUtils.saveImageToGallery(app, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), true, "shot",
                Bitmap.CompressFormat.PNG);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());
    }

    /** Outside the debug build nothing is kept outside the app: a stored value reads back as "" and no entry is made. */
    @Test
    public void outsideValuesAreKeptOnlyInDebugBuilds() {
        Application app = RuntimeEnvironment.getApplication();
        grantStoragePermission(app);
        DebugFlags.setDebug(false);
        PrefStore.getInstance().setStoredValue("v1");
        assertEquals("", PrefStore.getInstance().getStoredValue());
        assertTrue(shadowOf(app.getContentResolver()).getInsertStatements().isEmpty());
    }

    /** In a debug build a stored value goes into a MediaStore image entry. */
    @Test
    public void debugBuildKeepsValueInMediaStoreEntry() {
        Application app = RuntimeEnvironment.getApplication();
        grantStoragePermission(app);
        DebugFlags.setDebug(true);
        try {
            PrefStore.getInstance().setStoredValue("v1");
        } finally {
            DebugFlags.setDebug(false);
        }
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());
        assertEquals(1, resolver.getInsertStatements().size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, resolver.getInsertStatements().get(0).getUri());
    }

    /** A value rewritten shorter replaces the whole entry: no bytes of the longer one are left to read as a key. */
    @Test
    public void shorterRewriteLeavesNothingOfTheOldEntry() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        grantStoragePermission(app);
        File entry = new File(app.getFilesDir(), "entry.properties");
        MediaStoreKeyValue store = MediaStoreKeyValue.getInstance();
        ReflectionHelpers.setField(store, "cachedUri", Uri.fromFile(entry));
        DebugFlags.setDebug(true);
        try {
            store.putValue("k", "a-long-first-value");
            store.putValue("k", "v2");
        } finally {
            DebugFlags.setDebug(false);
            ReflectionHelpers.setField(store, "cachedUri", null);
        }
        Properties stored = readEntry(entry);
        assertEquals(Collections.singleton("k"), stored.stringPropertyNames());
        assertEquals("v2", stored.getProperty("k"));
    }

    /** An entry that can't be read is not rewritten: the keys already in it stay. */
    @Test
    public void unreadableEntryKeepsItsOtherKeys() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        grantStoragePermission(app);
        File entry = new File(app.getFilesDir(), "kept.properties");
        Uri uri = Uri.fromFile(entry);
        MediaStoreKeyValue store = MediaStoreKeyValue.getInstance();
        ReflectionHelpers.setField(store, "cachedUri", uri);
        DebugFlags.setDebug(true);
        try {
            store.putValue("a", "1");
            shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> {
                throw new SecurityException("no read access");
            });
            store.putValue("b", "2");
        } finally {
            DebugFlags.setDebug(false);
            ReflectionHelpers.setField(store, "cachedUri", null);
        }
        Properties stored = readEntry(entry);
        assertEquals("1", stored.getProperty("a"));
    }

    private static Properties readEntry(File entry) throws Exception {
        Properties stored = new Properties();
        try (FileInputStream in = new FileInputStream(entry)) {
            stored.load(in);
        }
        return stored;
    }
}
