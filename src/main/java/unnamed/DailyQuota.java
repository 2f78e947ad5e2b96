/*
 * Keeps a per-app daily counter, a boolean flag, a configurable period and several timestamps in a
 * preference store, using static methods only. Each call builds a new PreferenceStore2 with a
 * store name and key from StringDecoder, so no state is held in memory between calls.
 * resetIfNewDay compares the stored last-reset time with the current time and calls resetState,
 * which writes the flag and then stamps the time. The count is changed by setCount, setDailyCount
 * or decrementCount and checked with isExhausted.
 */
package unnamed;

import android.content.Context;

import java.text.SimpleDateFormat;

public class DailyQuota {

    public static void setCount(Context context, int count) {
        new PreferenceStore2(context, StringDecoder.decode(new byte[]{}, new byte[]{})).putInt(StringDecoder.decode(new byte[]{}, new byte[]{}), count);
    }

    public static void saveCurrentTime(Context context) {
        new PreferenceStore2(context, StringDecoder.decode(new byte[]{}, new byte[]{})).putLong(StringDecoder.decode(new byte[]{}, new byte[]{}), System.currentTimeMillis());
    }

    /**
     * A stored time of zero or below, meaning never set, resets at once. Otherwise both times are
     * formatted with the same decoded pattern and compared. Any exception, such as an invalid
     * pattern from SimpleDateFormat, is swallowed and leaves the state unchanged.
     */
    public static void resetIfNewDay(Context context) {
        long lastTime = getLastResetTime(context);

        if (lastTime <= 0) {
            resetState(context, false);
            return;
        }

        try {
            SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, new byte[]{}));

            String lastDate = sdf.format(lastTime);

            String today = sdf.format(System.currentTimeMillis());

            // The reset only happens when the formatted strings differ, so how fine the pattern is
            // decides how often this fires.
            if (!lastDate.equals(today)) {
                resetState(context, false);
            }
        } catch (Exception e) {
        }
    }

    public static void recordCurrentTime(Context context) {
        new PreferenceStore2(context, StringDecoder.decode(new byte[]{}, new byte[]{})).putLong(StringDecoder.decode(new byte[]{}, new byte[]{}), System.currentTimeMillis());
    }

    /**
     * This is a read then a write with no lock and no lower bound, so a count of 0 becomes -1.
     */
    public static void decrementCount(Context context) {
        setCount(context, getCount(context) - 1);
    }

    public static boolean isEnabled(Context context) {
        return new PreferenceStore2(context, StringDecoder.decode(new byte[]{}, new byte[]{})).getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
    }

    public static int getCount(Context context) {
        return new PreferenceStore2(context, StringDecoder.decode(new byte[]{}, new byte[]{})).getInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * A stored value above zero is returned as is, with no upper limit.
     */
    public static int getPeriodSeconds(Context context) {
        int period = new PreferenceStore2(context, StringDecoder.decode(new byte[]{}, new byte[]{})).getInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Falls back to one day when no period is stored
        return period <= 0 ? 86400 : period;
    }

    /**
     * Zero and any negative count, such as one reached by repeated decrementCount calls, both
     * count as exhausted.
     */
    public static boolean isExhausted(Context context) {
        return getCount(context) <= 0;
    }

    /**
     * The time is written only when the stored value is zero or below, so an existing positive
     * timestamp is never moved forward here.
     */
    public static void initTimestampIfUnset(Context context) {
        PreferenceStore2 store = new PreferenceStore2(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        long lastTime = store.getLong(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (lastTime <= 0) {
            store.putLong(StringDecoder.decode(new byte[]{}, new byte[]{}), System.currentTimeMillis());
        }
    }

    public static long getLastShownTime(Context context) {
        return new PreferenceStore2(context, StringDecoder.decode(new byte[]{}, new byte[]{})).getLong(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static void setDailyCount(Context context, int count) {
        new PreferenceStore2(context, StringDecoder.decode(new byte[]{}, new byte[]{})).putInt(StringDecoder.decode(new byte[]{}, new byte[]{}), count);
    }

    /**
     * Integer division truncates. For example, 5,400,000 ms elapsed gives 5,400 s and then 1 hour.
     * A clock set back by under an hour gives 0, and by more it gives a negative result.
     */
    public static int hoursSinceLastReset(Context context) {
        long resetTime = getSafeTimestamp(context);
        if (resetTime <= 0) return 0;
        return (int) ((System.currentTimeMillis() - resetTime) / 1000 / 3600);
    }

    /**
     * The flag is written first, and saveCurrentTime then records the time of this reset.
     * resetIfNewDay always passes false.
     */
    public static void resetState(Context context, boolean reset) {
        new PreferenceStore2(context, StringDecoder.decode(new byte[]{}, new byte[]{})).putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), reset);
        saveCurrentTime(context);
    }

    public static void markCurrentTime(Context context) {
        new PreferenceStore2(context, StringDecoder.decode(new byte[]{}, new byte[]{})).putLong(StringDecoder.decode(new byte[]{}, new byte[]{}), System.currentTimeMillis());
    }

    public static long getTimestampMillis(Context context) {
        return new PreferenceStore2(context, StringDecoder.decode(new byte[]{}, new byte[]{})).getLong(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Negative stored values are clamped to 0, so callers such as hoursSinceLastReset treat them
     * like an unset timestamp.
     */
    public static long getSafeTimestamp(Context context) {
        return Math.max(new PreferenceStore2(context, StringDecoder.decode(new byte[]{}, new byte[]{})).getLong(StringDecoder.decode(new byte[]{}, new byte[]{})), 0L);
    }

    public static long getLastResetTime(Context context) {
        return new PreferenceStore2(context, StringDecoder.decode(new byte[]{}, new byte[]{})).getLong(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }
}
