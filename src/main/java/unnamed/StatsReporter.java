/*
 * Builds analytics events for a numbered startup funnel and sends them through
 * SensorsDataHelper.trackEvent, while currentPhase holds the number of the step last recorded.
 * Each event starts from createEventObject, which adds a name, a numeric code and the cached
 * enabled flag. Helpers then add optional fields: elapsed times from the markAppStart and
 * markSessionStart timestamps, extraValue, time since the foreground event, and connection type.
 * Static timestamps and AtomicBoolean guards are shared across calls, and nothing in this class
 * resets the guards, so guarded events go out at most once. reportForegroundStart sends nothing
 * until reportStartup has run; an earlier request is parked in pendingStart and replayed by
 * reportStartup.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsReporter {

    /**
     * Phases are floats compared with "<" in reportEventBelow8 and reportEventBelow7, so their
     * numeric order matters: 2.11F and 2.12F sort after 2.1F and before 2.2F, and the toggle
     * sub-phases follow the same pattern.
     */
    public static final float PHASE_1 = 1.0F;
    public static final float PHASE_2_0 = 2.0F;
    public static final float PHASE_2_1 = 2.1F;
    public static final float PHASE_2_11 = 2.11F;
    public static final float PHASE_2_12 = 2.12F;
    public static final float PHASE_2_2 = 2.2F;
    public static final float PHASE_2_21 = 2.21F;
    public static final float PHASE_2_22 = 2.22F;
    public static final float PHASE_2_3 = 2.3F;
    public static final float PHASE_2_31 = 2.31F;
    public static final float PHASE_2_32 = 2.32F;
    public static final float PHASE_2_4 = 2.4F;
    public static final float PHASE_2_41 = 2.41F;
    public static final float PHASE_2_42 = 2.42F;
    public static final float PHASE_2_5 = 2.5F;
    public static final float PHASE_2_51 = 2.51F;
    public static final float PHASE_2_52 = 2.52F;
    public static final float PHASE_3 = 3.0F;
    public static final float PHASE_4_1 = 4.1F;
    public static final float PHASE_4_2 = 4.2F;
    public static final float PHASE_4_3 = 4.3F;
    public static final float PHASE_5_1 = 5.1F;
    public static final float PHASE_5_2 = 5.2F;
    public static final float PHASE_6 = 6.0F;
    public static final float PHASE_7 = 7.0F;
    public static final float PHASE_8 = 8.0F;
    public static final float PHASE_9 = 9.0F;
    public static final float PHASE_10 = 10.0F;

    public static final String defaultEventName = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String fallbackEventName = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Each timestamp stays 0 until its mark method sets it, and 0 is read as "not yet marked" by
     * the helpers that compute elapsed times.
     */
    public static long appStartTime;
    public static long sessionStartTime;
    public static long startupTime;
    public static long lastActiveTime;
    /**
     * Starts at the default 0.0F, which is below PHASE_1, so reportEventBelow8 and
     * reportEventBelow7 send nothing until some report method has set a phase of at least 1.
     */
    public static float currentPhase;
    /**
     * Only setExtraValue writes this, and it keeps the first non-empty value it receives.
     */
    public static String extraValue = "";
    /**
     * A null value means "not loaded yet" to loadEnabledFlag; clearCachedEnabled stores FALSE
     * rather than null, so the stored setting is not read again afterwards.
     */
    public static Boolean enabledCache;

    /**
     * Set by reportForegroundStart when it is called before startup, and read by reportStartup to
     * decide whether to replay the foreground event.
     */
    public static final AtomicBoolean pendingStart = new AtomicBoolean(false);
    public static final AtomicBoolean startedOnce = new AtomicBoolean(false);
    /**
     * Each flag below is claimed with compareAndSet(false, true); subEventSent is shared by the
     * three detail events and flagEventSent by the two flag events, so only the first caller in
     * each group sends.
     */
    public static final AtomicBoolean foregroundReported = new AtomicBoolean(false);
    public static final AtomicBoolean phaseEventSent = new AtomicBoolean(false);
    public static final AtomicBoolean subEventSent = new AtomicBoolean(false);
    public static final AtomicBoolean flagEventSent = new AtomicBoolean(false);
    public static final AtomicBoolean timerEventSent = new AtomicBoolean(false);
    public static final AtomicBoolean extraEventSent = new AtomicBoolean(false);

    /**
     * Both entry points route through reportForeground into reportForegroundStart, so they are
     * subject to the same pending-before-startup handling.
     */
    public static void reportForegroundChange() {
        reportForeground();
    }

    public static void onForegroundResumed() {
        reportForeground();
    }

    // 10
    public static void reportEventBelow8(@NonNull String eventName) {
        if (currentPhase < PHASE_1)
            return; // skip if not reached phase 1
        // The phase test runs first and "&&" short-circuits, so when the phase is 8 or more the
        // flag stays false and a later call at a lower phase can still send; for example, phase
        // 7.0 sends, while phase 9.0 sends nothing and leaves the flag unclaimed.
        if (currentPhase < PHASE_8 && phaseEventSent.compareAndSet(false, true)) {
            JSONObject ev = createEventObject(StringDecoder.decode(new byte[]{}, new byte[]{}), 10);
            putElapsedTimes(ev);
            try {
                ev.put(StringDecoder.decode(new byte[]{}, new byte[]{}), eventName);
            } catch (JSONException e) { e.printStackTrace(); }
            // The extra value and the time since the foreground event are added only when they
            // have been set, so an event sent before the foreground event has no duration field.
            putExtraValue(ev);
            appendActiveDuration(ev);
            SensorsDataHelper.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), ev);
        }
    }

    // 9
    public static void reportEventBelow7(@NonNull String eventName) {
        if (currentPhase < PHASE_1)
            return; // skip if not reached phase 1
        // The bound is strict, so once reportForegroundStart sets PHASE_7, the check 7.0 < 7.0
        // fails and this event can no longer be sent.
        if (currentPhase < PHASE_7 && extraEventSent.compareAndSet(false, true)) {
            JSONObject ev = createEventObject(StringDecoder.decode(new byte[]{}, new byte[]{}), 9);
            putElapsedTimes(ev);
            try {
                ev.put(StringDecoder.decode(new byte[]{}, new byte[]{}), eventName);
            } catch (JSONException e) { e.printStackTrace(); }
            putExtraValue(ev);
            appendActiveDuration(ev);
            SensorsDataHelper.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), ev);
        }
    }

    public static void setExtraValue(String value) {
        // A null or empty argument is ignored, and so is any call made after a value has been
        // stored.
        if (TextUtils.isEmpty(extraValue) && !TextUtils.isEmpty(value)) {
            extraValue = value;
        }
    }

    public static void clearCachedEnabled() {
        // FALSE is not null, so loadEnabledFlag keeps returning false without consulting
        // AppSettings.
        enabledCache = Boolean.FALSE;
    }

    // 1
    public static void reportPhase1() {
        // This has no once-guard, so every call sends another event; the phase is updated only
        // after the event has been handed to trackEvent.
        JSONObject ev = createEventObject(StringDecoder.decode(new byte[]{}, new byte[]{}), 1);
        SensorsDataHelper.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), ev);
        currentPhase = PHASE_1;
    }

    // 2.0
    public static void reportPhase20() {
        JSONObject ev = createEventObject(StringDecoder.decode(new byte[]{}, new byte[]{}), 2);
        SensorsDataHelper.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), ev);
        currentPhase = PHASE_2_0;
    }

    // 2.1
    public static void reportPhase21() {
        // Phases 2.1 through 2.5 all use code 50 and pass "" as the second field, so
        // putNonEmptyFields adds only the event-content key.
        JSONObject ev = createEventObject(StringDecoder.decode(new byte[]{}, new byte[]{}), 50);
        putNonEmptyFields(ev, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        SensorsDataHelper.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), ev);
        currentPhase = PHASE_2_1;
    }

    // 2.2
    public static void reportPhase22() {
        JSONObject ev = createEventObject(StringDecoder.decode(new byte[]{}, new byte[]{}), 50);
        putNonEmptyFields(ev, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        SensorsDataHelper.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), ev);
        currentPhase = PHASE_2_2;
    }

    // 2.3
    public static void reportPhase23() {
        JSONObject ev = createEventObject(StringDecoder.decode(new byte[]{}, new byte[]{}), 50);
        putNonEmptyFields(ev, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        SensorsDataHelper.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), ev);
        currentPhase = PHASE_2_3;
    }

    // 2.4
    public static void reportPhase24() {
        JSONObject ev = createEventObject(StringDecoder.decode(new byte[]{}, new byte[]{}), 50);
        putNonEmptyFields(ev, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        SensorsDataHelper.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), ev);
        currentPhase = PHASE_2_4;
    }

    // 2.5
    public static void reportPhase25() {
        JSONObject ev = createEventObject(StringDecoder.decode(new byte[]{}, new byte[]{}), 50);
        putNonEmptyFields(ev, StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        SensorsDataHelper.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), ev);
        currentPhase = PHASE_2_5;
    }

    // 2.11/2.12
    public static void reportToggleEvent21(boolean enabled) {
        // Toggle events use code 51; the two byte tables passed to StringDecoder give separate
        // status strings for the enabled and disabled states, and that string is stored as the
        // second field.
        JSONObject ev = createEventObject(StringDecoder.decode(new byte[]{}, new byte[]{}), 51);
        String eventContent = StringDecoder.decode(new byte[]{}, new byte[]{});
        byte[] bs = new byte[6];
        String statusContent;
        if (enabled) {
            bs[0] = -56;
            bs[1] = -88;
            bs[2] = -72;
            bs[3] = -44;
            bs[4] = -68;
            bs[5] = -72;
            statusContent = StringDecoder.decode(bs, new byte[]{});
        } else {
            bs[0] = -53;
            bs[1] = -77;
            bs[2] = -90;
            bs[3] = -43;
            bs[4] = -125;
            bs[5] = -86;
            statusContent = StringDecoder.decode(bs, new byte[]{});
        }
        putNonEmptyFields(ev, eventContent, statusContent);
        SensorsDataHelper.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), ev);
        // The second decimal digit of the phase records the state: 2.11 when enabled, 2.12 when
        // disabled.
        if (enabled) {
            currentPhase = PHASE_2_11; // 开启状态
        } else {
            currentPhase = PHASE_2_12; // 关闭状态
        }
    }

    // 2.21/2.22
    public static void reportToggleEvent22(boolean enabled) {
        // Same layout as reportToggleEvent21 with the same status bytes; only the phases it
        // records, 2.21 and 2.22, differ.
        JSONObject ev = createEventObject(StringDecoder.decode(new byte[]{}, new byte[]{}), 51);
        String eventContent = StringDecoder.decode(new byte[]{}, new byte[]{});
        byte[] bs = new byte[6];
        String statusContent;
        if (enabled) {
            bs[0] = -56;
            bs[1] = -88;
            bs[2] = -72;
            bs[3] = -44;
            bs[4] = -68;
            bs[5] = -72;
            statusContent = StringDecoder.decode(bs, new byte[]{});
        } else {
            bs[0] = -53;
            bs[1] = -77;
            bs[2] = -90;
            bs[3] = -43;
            bs[4] = -125;
            bs[5] = -86;
            statusContent = StringDecoder.decode(bs, new byte[]{});
        }
        putNonEmptyFields(ev, eventContent, statusContent);
        SensorsDataHelper.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), ev);
        if (enabled) {
            currentPhase = PHASE_2_21; // 开启状态
        } else {
            currentPhase = PHASE_2_22; // 关闭状态
        }
    }

    // 2.31/2.32
    public static void reportToggleEvent23(boolean enabled) {
        // Same layout as the other toggle reporters; it records phase 2.31 or 2.32.
        JSONObject ev = createEventObject(StringDecoder.decode(new byte[]{}, new byte[]{}), 51);
        String eventContent = StringDecoder.decode(new byte[]{}, new byte[]{});
        byte[] bs = new byte[6];
        String statusContent;
        if (enabled) {
            bs[0] = -56;
            bs[1] = -88;
            bs[2] = -72;
            bs[3] = -44;
            bs[4] = -68;
            bs[5] = -72;
            statusContent = StringDecoder.decode(bs, new byte[]{});
        } else {
            bs[0] = -53;
            bs[1] = -77;
            bs[2] = -90;
            bs[3] = -43;
            bs[4] = -125;
            bs[5] = -86;
            statusContent = StringDecoder.decode(bs, new byte[]{});
        }
        putNonEmptyFields(ev, eventContent, statusContent);
        SensorsDataHelper.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), ev);
        if (enabled) {
            currentPhase = PHASE_2_31; // 开启状态
        } else {
            currentPhase = PHASE_2_32; // 关闭状态
        }
    }

    // 2.41/2.42
    public static void reportToggleEvent24(boolean enabled) {
        // Same layout as the other toggle reporters; it records phase 2.41 or 2.42.
        JSONObject ev = createEventObject(StringDecoder.decode(new byte[]{}, new byte[]{}), 51);
        String eventContent = StringDecoder.decode(new byte[]{}, new byte[]{});
        byte[] bs = new byte[6];
        String statusContent;
        if (enabled) {
            bs[0] = -56;
            bs[1] = -88;
            bs[2] = -72;
            bs[3] = -44;
            bs[4] = -68;
            bs[5] = -72;
            statusContent = StringDecoder.decode(bs, new byte[]{});
        } else {
            bs[0] = -53;
            bs[1] = -77;
            bs[2] = -90;
            bs[3] = -43;
            bs[4] = -125;
            bs[5] = -86;
            statusContent = StringDecoder.decode(bs, new byte[]{});
        }
        putNonEmptyFields(ev, eventContent, statusContent);
        SensorsDataHelper.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), ev);
        if (enabled) {
            currentPhase = PHASE_2_41; // 开启状态
        } else {
            currentPhase = PHASE_2_42; // 关闭状态
        }
    }

    // 2.51/2.52
    public static void reportToggleEvent25(boolean enabled) {
        // Same layout as the other toggle reporters; it records phase 2.51 or 2.52.
        JSONObject ev = createEventObject(StringDecoder.decode(new byte[]{}, new byte[]{}), 51);
        String eventContent = StringDecoder.decode(new byte[]{}, new byte[]{});
        byte[] bs = new byte[6];
        String statusContent;
        if (enabled) {
            bs[0] = -56;
            bs[1] = -88;
            bs[2] = -72;
            bs[3] = -44;
            bs[4] = -68;
            bs[5] = -72;
            statusContent = StringDecoder.decode(bs, new byte[]{});
        } else {
            bs[0] = -53;
            bs[1] = -77;
            bs[2] = -90;
            bs[3] = -43;
            bs[4] = -125;
            bs[5] = -86;
            statusContent = StringDecoder.decode(bs, new byte[]{});
        }
        putNonEmptyFields(ev, eventContent, statusContent);
        SensorsDataHelper.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), ev);
        if (enabled) {
            currentPhase = PHASE_2_51; // 开启状态
        } else {
            currentPhase = PHASE_2_52; // 关闭状态
        }
    }

    // 3
    public static void reportTimerEvent(boolean enabled) {
        // A second call returns at once, whatever value enabled has.
        if (!timerEventSent.compareAndSet(false, true)) return;
        JSONObject ev = createEventObject(StringDecoder.decode(new byte[]{}, new byte[]{}), 3);
        try {
            ev.put(StringDecoder.decode(new byte[]{}, new byte[]{}), enabled);
        } catch (JSONException e) { e.printStackTrace(); }
        SensorsDataHelper.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), ev);
        currentPhase = PHASE_3;
        // The session timestamp is set after this event is tracked, so only later calls to
        // putElapsedTimes add the session-elapsed field.
        markSessionStart();
    }

    // 4.1/4.2/4.3
    public static void reportDetailEvent41(JSONObject fieldsJson) {
        // All three detail reporters share subEventSent, so whichever is called first decides
        // whether the phase becomes 4.1, 4.2 or 4.3.
        if (subEventSent.compareAndSet(false, true)) {
            JSONObject ev = createEventObject(StringDecoder.decode(new byte[]{}, new byte[]{}), 4);
            // The caller's fields are copied before the elapsed times are added, so if the source
            // has keys with the same names as the elapsed-time keys, the computed values replace
            // them.
            copyJsonFields(ev, fieldsJson);
            putElapsedTimes(ev);
            SensorsDataHelper.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), ev);
            currentPhase = PHASE_4_1;
        }
    }

    public static void reportDetailEvent42(JSONObject fieldsJson) {
        if (subEventSent.compareAndSet(false, true)) {
            JSONObject ev = createEventObject(StringDecoder.decode(new byte[]{}, new byte[]{}), 4);
            copyJsonFields(ev, fieldsJson);
            putElapsedTimes(ev);
            SensorsDataHelper.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), ev);
            currentPhase = PHASE_4_2;
        }
    }

    public static void reportDetailEvent43(JSONObject fieldsJson) {
        if (subEventSent.compareAndSet(false, true)) {
            JSONObject ev = createEventObject(StringDecoder.decode(new byte[]{}, new byte[]{}), 4);
            copyJsonFields(ev, fieldsJson);
            putElapsedTimes(ev);
            SensorsDataHelper.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), ev);
            currentPhase = PHASE_4_3;
        }
    }

    // 5.1/5.2
    public static void reportFlagEvent51(boolean flag) {
        // Shares flagEventSent with reportFlagEvent52, so only one of phases 5.1 and 5.2 is ever
        // recorded.
        if (flagEventSent.compareAndSet(false, true)) {
            JSONObject ev = createEventObject(StringDecoder.decode(new byte[]{}, new byte[]{}), 5);
            putElapsedTimes(ev);
            try { ev.put(StringDecoder.decode(new byte[]{}, new byte[]{}), flag); } catch (JSONException e) { e.printStackTrace(); }
            SensorsDataHelper.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), ev);
            currentPhase = PHASE_5_1;
        }
    }

    public static void reportFlagEvent52(boolean flag) {
        if (flagEventSent.compareAndSet(false, true)) {
            JSONObject ev = createEventObject(StringDecoder.decode(new byte[]{}, new byte[]{}), 5);
            putElapsedTimes(ev);
            try { ev.put(StringDecoder.decode(new byte[]{}, new byte[]{}), flag); } catch (JSONException e) { e.printStackTrace(); }
            SensorsDataHelper.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), ev);
            currentPhase = PHASE_5_2;
        }
    }

    // 6
    public static void reportStartup() {
        if (startedOnce.compareAndSet(false, true)) {
            // Reads whether a foreground report arrived before startup; that value is sent as a
            // field and also decides the replay below.
            boolean isBg = pendingStart.get();
            JSONObject ev = createEventObject(StringDecoder.decode(new byte[]{}, new byte[]{}), 6);
            putConnectionType(ev);
            try { ev.put(StringDecoder.decode(new byte[]{}, new byte[]{}), isBg); } catch (JSONException e) { e.printStackTrace(); }
            SensorsDataHelper.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), ev);
            currentPhase = PHASE_6;
            // The startup time is marked before the replay, so the foreground event that follows
            // can include the time since startup.
            markStartupTime();
            // a foreground report requested before startup is sent now
            if (isBg) {
                // startedOnce is already true at this point, so reportForegroundStart now sends
                // instead of parking the request again.
                reportForeground();
            }
        }
    }

    private static void reportForeground() {
        reportForegroundStart();
    }

    public static void markAppStart() {
        // Only the first call sets the time; if this is never called, putElapsedTimes subtracts 0
        // and reports the current epoch milliseconds as the elapsed value.
        if (appStartTime == 0L) {
            appStartTime = System.currentTimeMillis();
            StringDecoder.decode(new byte[]{}, new byte[]{});
            String dateStr = StringDecoder.decode(new byte[]{}, new byte[]{}) + appStartTime;
        }
    }

    public static void markSessionStart() {
        // Set once, by the first caller; reportTimerEvent calls this after its own event is sent.
        if (sessionStartTime == 0L) {
            sessionStartTime = System.currentTimeMillis();
            StringDecoder.decode(new byte[]{}, new byte[]{});
            String dateStr = StringDecoder.decode(new byte[]{}, new byte[]{}) + sessionStartTime;
        }
    }

    public static void markStartupTime() {
        // Set once; reportStartup calls this, and reportForegroundStart uses the value when it is
        // greater than 0.
        if (startupTime == 0L) {
            startupTime = System.currentTimeMillis();
            StringDecoder.decode(new byte[]{}, new byte[]{});
            String dateStr = StringDecoder.decode(new byte[]{}, new byte[]{}) + startupTime;
        }
    }

    public static void appendActiveDuration(@NonNull JSONObject obj) {
        // The null check matters only for callers that ignore the @NonNull annotation.
        if (obj == null) return;
        try {
            // lastActiveTime is set only by reportForegroundStart, so this field appears only
            // after the foreground event; for example, foreground at 1000 ms and a call at 4500 ms
            // give 3500.
            if (lastActiveTime > 0L) {
                long currentTime = System.currentTimeMillis();
                obj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), currentTime - lastActiveTime);
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Each value is written under its own key only when non-empty, so a null or "" extValue leaves
     * that key out.
     */
    public static void putNonEmptyFields(@NonNull JSONObject obj, @NonNull String eventContent, String extValue) {
        if (obj == null) return;
        try {
            if (!TextUtils.isEmpty(eventContent))
                obj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), eventContent);
            if (!TextUtils.isEmpty(extValue))
                obj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), extValue);
        } catch (Exception e) { e.printStackTrace(); }
    }

    public static void copyJsonFields(JSONObject target, JSONObject source) {
        if (target == null || source == null) return;
        try {
            // Copying stops at the first exception, which is swallowed; keys copied before it
            // remain in the target, and a key already in the target is overwritten.
            Iterator<String> keys = source.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                target.put(k, source.get(k));
            }
        } catch (Exception ignore) {}
    }

    public static void putConnectionType(@NonNull JSONObject obj) {
        if (obj == null) return;
        // The checks run in order: platform compatibility wins first, then whether AppSettings
        // allows SDK init; if neither passes, the third value is used.
        boolean compatible = EnvironmentChecker.isPlatformCompatible(AppUtils3.getApplication());
        String connectionType;
        if (compatible) {
            connectionType = StringDecoder.decode(new byte[]{}, new byte[]{});
        } else if (AppSettings.getInstance().canInitSdk()) {
            connectionType = StringDecoder.decode(new byte[]{}, new byte[]{});
        } else {
            connectionType = StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        try { obj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), connectionType); } catch (JSONException e) { e.printStackTrace(); }
    }

    public static void putExtraValue(@NonNull JSONObject obj) {
        if (obj == null) return;
        // Nothing is written while extraValue is empty, so events sent before setExtraValue has
        // stored a value lack this key.
        if (!TextUtils.isEmpty(extraValue)) {
            try { obj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), extraValue); } catch (Exception e) { e.printStackTrace(); }
        }
    }

    public static void putElapsedTimes(@NonNull JSONObject obj) {
        if (obj == null) return;
        try {
            long now = System.currentTimeMillis();
            // Elapsed time is measured from appStartTime; for example, now 10000, app start 2000
            // and session start 6000 give 8000 here and 4000 for the session field.
            obj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), now - appStartTime);
            // The session field is added only after markSessionStart has run, which
            // reportTimerEvent triggers.
            if (sessionStartTime > 0L) {
                obj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), now - sessionStartTime);
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    public static boolean loadEnabledFlag() {
        // The stored setting is read lazily on the first event and cached from then on;
        // createEventObject calls this for every event.
        if (enabledCache == null) {
            enabledCache = AppSettings.getInstance().isStoredValueDefault();
        }
        return enabledCache;
    }

    // 7
    public static void reportForegroundStart() {
        // before startup has been reported, remember the request for later
        if (!startedOnce.get()) {
            // Nothing is sent yet; reportStartup checks this flag and calls back once startup has
            // been reported.
            pendingStart.set(true);
            return;
        }
        // Only the first call after startup sends, and lastActiveTime is set from it, which fixes
        // the reference point for appendActiveDuration in later events.
        if (foregroundReported.compareAndSet(false, true)) {
            lastActiveTime = System.currentTimeMillis();
            JSONObject ev = createEventObject(StringDecoder.decode(new byte[]{}, new byte[]{}), 7);
            putConnectionType(ev);
            try {
                // startupTime is set by reportStartup before any replay, so this field is present
                // whenever the event is sent after startup.
                if (startupTime > 0L) {
                    long currentTime = System.currentTimeMillis();
                    ev.put(StringDecoder.decode(new byte[]{}, new byte[]{}), currentTime - startupTime);
                }
                // putExtraValue handles its own exceptions, so a failure there does not skip the
                // tracking call below.
                putExtraValue(ev);
            } catch (JSONException e) { e.printStackTrace(); }
            SensorsDataHelper.trackEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), ev);
            // Setting phase 7 means reportEventBelow7 no longer sends, while reportEventBelow8
            // still can if its flag is free.
            currentPhase = PHASE_7;
        }
    }

    @NonNull
    public static JSONObject createEventObject(@NonNull String evValue, int evCode) {
        // Every event starts with three base fields: the event value, the numeric code (such as 50
        // for phases 2.1 to 2.5 or 51 for the toggles) and the enabled flag.
        JSONObject obj = new JSONObject();
        try {
            obj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), evValue);
            obj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), evCode);
            // On the first event this may read AppSettings through loadEnabledFlag; after that the
            // cached value is used.
            obj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), loadEnabledFlag());
        } catch (JSONException e) { e.printStackTrace(); }
        return obj;
    }

    /** Stats entry of the ad config: when enabled, tracks the named event with its value and interval. */
    public static void report(String name, String value, String interval, boolean enabled) {
        // Nothing is sent when disabled or when the name is null or empty, and no phase or
        // once-flag is touched.
        if (!enabled || name == null || name.isEmpty()) {
            return;
        }
        JSONObject ev = new JSONObject();
        try {
            // Android's JSONObject.put removes the mapping when the value is null, so a null value
            // or interval leaves that key out rather than storing a null.
            ev.put("value", value);
            ev.put("interval", interval);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the phase reporters, the caller's name is used as the event name as given, and
        // none of the base fields from createEventObject are added.
        SensorsDataHelper.trackEvent(name, ev);
    }
}
