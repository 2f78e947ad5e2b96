package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.syvetor.basis.componentprovider.ComponentManager;
import com.syvetor.main.service.DeviceServiceImpl;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** The rules the jobs rest on (storage, day boundaries, hashing, JSON, compression), through the app's classes. */
@RunWith(RobolectricTestRunner.class)
public class SharedRulesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void storesGiveBackWhatTheyWereGiven() throws JSONException {
        // MMKV-backed (AppSettings' store, DeviceFingerprint's MmkvStore)
        AppSettings.getInstance().saveString("consent-v2");
        assertEquals("consent-v2", AppSettings.getInstance().readMmkvString());
        MmkvStore.putLong(42L);
        assertEquals(42L, MmkvStore.getLong2());
        // PreferenceStore3: commit2 writes at once, apply hands the write to the main thread
        AppSettings.getInstance().setStoredLong(7L);
        assertEquals(7L, AppSettings.getInstance().getStoredLong());
        AppSettings.getInstance().setStoredString("v");
        ShadowLooper.idleMainLooper();
        assertEquals("v", AppSettings.getInstance().getStoredStringOrNull());
        // PreferenceStore2 (DailyQuota): a count runs down to exhausted
        DailyQuota.setCount(app, 2);
        DailyQuota.decrementCount(app);
        assertEquals(1, DailyQuota.getCount(app));
        assertFalse(DailyQuota.isExhausted(app));
        DailyQuota.decrementCount(app);
        assertTrue(DailyQuota.isExhausted(app));
        // JsonStore (AnalyticsManager's): a JSON object saved is loaded back
        JsonStore events = new JsonStore();
        events.save(new JSONObject().put("event", "open"));
        assertEquals("{\"event\":\"open\"}", events.load().toString());
    }

    @Test
    public void workHandedToTheBackgroundRunsThere() throws InterruptedException {
        // HandlerUtil.cancelTask is how the savers (AdConfigCache, RecordCache, UserSessionManager, ...) post their work
        CountDownLatch ran = new CountDownLatch(1);
        AtomicReference<Thread> on = new AtomicReference<>();
        HandlerUtil.cancelTask(() -> {
            on.set(Thread.currentThread());
            ran.countDown();
        });
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertNotSame(Thread.currentThread(), on.get());
    }

    /** Half-up rounding takes the decimal a double stands for: 0.15 rounds to 0.2, 1.15 TB to 1.2 (units are hidden). */
    @Test
    public void halfUpRoundingTakesTheDecimalValue() {
        assertEquals(0.2, NumberUtils.roundToOneDecimal(0.15), 0);
        assertEquals(0.2, NumberUtils2.roundToOneDecimal(0.15), 0);
        double bytes = 1.15 * 1024 * 1024 * 1024 * 1024;
        assertEquals("1.2", NumberUtils.formatFileSize(bytes, 1));
        assertEquals("1.2", NumberUtils2.formatBytes(bytes, 1));
    }

    /** Parsed link parameters without a query keep what they have (every hidden key is "": the first, the name). */
    @Test
    public void parsedParamsWithoutAQueryKeepTheName() {
        ParsedParams params = new ParsedParams(java.util.Collections.singletonMap("", "idiom"), true);
        assertEquals("idiom", params.getName());
        assertEquals(null, params.getPath());
    }

    @Test
    public void daysAreCountedByCalendarDayNotByHours() {
        Calendar c = Calendar.getInstance();
        c.set(2026, Calendar.MARCH, 10, 23, 59, 0);
        long lateEvening = c.getTimeInMillis();
        long twoMinutesLater = lateEvening + 2 * 60 * 1000L;
        c.set(2026, Calendar.MARCH, 10, 0, 1, 0);
        long earlyMorning = c.getTimeInMillis();
        assertEquals(1, DateUtils2.daysBetween(lateEvening, twoMinutesLater));
        assertEquals(1, DateUtils2.daysBetween(twoMinutesLater, lateEvening));
        assertEquals(0, DateUtils2.daysBetween(earlyMorning, lateEvening));
        assertEquals(30, DateUtils2.daysBetween(earlyMorning, earlyMorning + 30L * 24 * 3600 * 1000 + 3600 * 1000));
        // DailyQuota: a timestamp set now is zero hours old and is not moved by a second call
        DailyQuota.initTimestampIfUnset(app);
        long first = DailyQuota.getLastShownTime(app);
        assertTrue(first > 0);
        DailyQuota.initTimestampIfUnset(app);
        assertEquals(first, DailyQuota.getLastShownTime(app));
        assertEquals(0, DailyQuota.hoursSinceLastReset(app));
    }

    @Test
    public void hashesAreWrittenAsTwoLowerCaseHexDigitsPerByte() {
        byte[] bytes = {0x00, 0x0f, 0x10, 0x7f, (byte) 0x80, (byte) 0xff};
        assertEquals("000f107f80ff", Md5Utils.toHex(bytes));
        assertEquals("000f107f80ff", HashUtil.toHexString(bytes));
        // the short form is the middle of the full one (or the input when no digest can be made)
        assertTrue(Md5Utils.md5("device-42").contains(Md5Utils.md5Short("device-42")));
        assertEquals(HashUtil.digestString("device-42"), Md5Utils.md5("device-42"));
    }

    @Test
    public void jsonKeepsInsertionOrderAndParsesWithItsOwnTokener() throws JSONException {
        JsonObject o = new JsonObject().put("b", 1).put("a", "x").put("c", true);
        o.put("b", 2);
        assertEquals("{\"b\":2,\"a\":\"x\",\"c\":true}", o.toString());
        o.remove("b");
        assertEquals("{\"a\":\"x\",\"c\":true}", o.toString());

        String text = "{\"z\":\"1\",\"y\":[\"x\",{\"k\":\"v\"}],\"a\":{}}";
        assertEquals(text, new JsonObject("\ufeff" + text).toString());
        JsonArray array = new JsonArray("\ufeff[\"x\",{\"k\":\"v\"},[]]");
        assertEquals(3, array.length());
        assertEquals("v", array.getJsonObject(1).getString("k"));
        assertEquals(0, array.getJsonArray(2).length());
        try {
            new JsonArray("\ufeff{\"k\":\"v\"}");
            fail("an object is not an array");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void compressedBytesComeBackUnchanged() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 400; i++) {
            sb.append("{\"pos\":").append(i % 7).append(",\"ad\":\"csj\"}");
        }
        byte[] repetitive = sb.toString().getBytes(StandardCharsets.UTF_8);
        byte[] shortText = "oaid-1".getBytes(StandardCharsets.UTF_8);
        for (int level : new int[]{1, 3}) {
            byte[] packed = ByteCompressor.compress(repetitive, level);
            assertTrue(packed.length < repetitive.length / 4);
            assertEquals(repetitive.length, ByteCompressor.readOriginalLength(packed));
            assertArrayEquals(repetitive, ByteCompressor.decompress(packed));
            assertArrayEquals(shortText, ByteCompressor.decompress(ByteCompressor.compress(shortText, level)));
        }
    }

    @Test
    public void deviceInfoFollowsConsentSdkAndCache() throws JSONException {
        // no device id without consent, one with it
        AppSettings.getInstance().setStoredFlag(false);
        assertEquals("", DeviceInfoHelper.getOaidForContext(app));
        assertFalse(AppSettings.isDeviceIdEven(app));
        AppSettings.getInstance().setStoredFlag(true);
        assertFalse(DeviceInfoHelper.getOaidForContext(app).isEmpty());
        AppSettings.getInstance().setStoredFlag(false);
        // from API 29 no IMEI is read
        assertEquals("", DeviceInfo2.getImei(app));
        // the cached device info is handed out as a copy
        DeviceInfoHelper.setCacheEnabled(true);
        try {
            DeviceInfoHelper.buildDeviceInfo(app, false, false).put("changed", 1);
            assertFalse(DeviceInfoHelper.buildDeviceInfo(app, false, false).has("changed"));
        } finally {
            DeviceInfoHelper.setCacheEnabled(false);
        }
        // the start's DisplayHelper keeps the fraction of its width scale (320 px screen against a 480 px standard)
        DisplayHelper.init(app);
        assertEquals(DisplayHelper.screenWidth, DisplayHelper.scaleToWidth(480));
    }

    @Test
    public void deviceIdAndPhoneNumberWithoutThePhonePermissionAreEmpty() {
        // the phone service's name is hidden (""): this context hands it out as a device does by its real name
        Context phone = new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                return app.getSystemService(Context.TELEPHONY_SERVICE);
            }
        };
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        assertEquals("", DeviceInfo.getDeviceId2(phone));
        assertEquals("", DeviceInfo.getPhoneNumber(phone));
    }

    @Test
    public void userAgentWithoutAdConfigIsTheAndroidId() {
        // no AdConfig in the module registry: the android id is read as with one that doesn't disable it
        Map<String, Object> modules = ReflectionHelpers.getStaticField(ModuleRegistry.class, "INSTANCES");
        Object adConfig = modules.remove(AdConfig.class.getCanonicalName());
        ReflectionHelpers.setStaticField(DeviceInfo2.class, "cachedAndroidId", null);
        try {
            assertEquals(Settings.Secure.getString(app.getContentResolver(), ""), DeviceInfo2.getUserAgent(app));
        } finally {
            if (adConfig != null) {
                modules.put(AdConfig.class.getCanonicalName(), adConfig);
            }
        }
    }

    @Test
    public void cachedDeviceInfoAskedFirstWithoutAContextIsEmpty() {
        ReflectionHelpers.setStaticField(DeviceInfoHelper.class, "cachedInfo", null);
        DeviceInfoHelper.setCacheEnabled(true);
        try {
            assertEquals(0, DeviceInfoHelper.buildDeviceInfo(null, false, false).length());
        } finally {
            DeviceInfoHelper.setCacheEnabled(false);
        }
    }

    /** Cached device info whose id the id provider cannot encode is still built, with the raw id as the uncached one. */
    @Test
    public void cachedDeviceInfoIsBuiltWhenTheIdCannotBeEncoded() {
        ComponentManager components = ComponentManager.Companion.getInstance();
        ComponentManager.DeviceService ids = components.getDeviceService();
        components.setDeviceService(new DeviceServiceImpl() {
            @Override
            public String encodeId(String id) {
                throw new IllegalStateException("no encoder");
            }
        });
        AppSettings.getInstance().setStoredFlag(true); // consent given: the device has an id
        DeviceInfoHelper.clearCachedOaid();
        DeviceInfoHelper.setCacheEnabled(true);
        try {
            assertTrue(DeviceInfoHelper.buildDeviceInfo(app, false, true).length() > 0);
        } finally {
            DeviceInfoHelper.setCacheEnabled(false);
            AppSettings.getInstance().setStoredFlag(false);
            components.setDeviceService(ids);
        }
    }

    @Test
    @Config(qualifiers = "land")
    public void displayHelperTellsLandscapeFromPortrait() {
        DisplayHelper.setDimensions(320, 470); // the screen's small and large sides
        try {
            DisplayHelper.init(app);
            assertFalse(DisplayHelper.isPortrait());
        } finally {
            RuntimeEnvironment.setQualifiers("port");
            DisplayHelper.init(app);
        }
        assertTrue(DisplayHelper.isPortrait());
    }

    /** A runnable posted twice to a HandlerWrapper and removed once runs neither time, as with a platform Handler. */
    @Test
    public void handlerWrapperRemovesEveryPostingOfARunnable() {
        HandlerWrapper handler = new HandlerWrapper(Looper.getMainLooper());
        int[] runs = {0};
        Runnable count = () -> runs[0]++;
        handler.postDelayed(count, 100);
        handler.postDelayed(count, 200);
        handler.removeCallbacks(count);
        Object token = new Object();
        handler.postAtTimeWithToken(count, token, android.os.SystemClock.uptimeMillis() + 100);
        handler.postAtTimeWithToken(count, token, android.os.SystemClock.uptimeMillis() + 200);
        handler.removeCallbacksWithToken(count, token);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, runs[0]);
    }
}
