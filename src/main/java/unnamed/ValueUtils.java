/*
 * Small static helpers for null-tolerant equality and emptiness checks, quiet closing, decimal
 * digit counting, clamping and number formatting with a fixed locale, so the output does not
 * depend on the device's default locale.
 */
package unnamed;

import androidx.annotation.Nullable;

import java.io.Closeable;
import java.io.IOException;
import java.util.Locale;

public class ValueUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Counts digits through log10: 12345 gives about 4.09, plus 1, truncated to 5. Zero and
     * negative values return 0.
     */
    public static int countDigitsLong(long value) {
        return value <= 0 ? 0 : (int) (Math.log10(value) + 1.0);
    }

    /**
     * True for two nulls or the same reference; otherwise delegates to a.equals(b), so a null a
     * with a non-null b gives false.
     */
    public static boolean objectsEqual(Object a, Object b) {
        return a == b || a != null && a.equals(b);
    }

    public static boolean isEmpty(@Nullable CharSequence seq) {
        return seq == null || seq.length() == 0;
    }

    public static String formatDouble(double value) {
        return String.format(Locale.CHINESE, StringDecoder.decode(new byte[]{}, new byte[]{}), value);
    }

    /**
     * A value with more digits than maxDigits is replaced by maxDigits copies of one string plus a
     * suffix: 1234 with maxDigits 3 has 4 digits, so three copies and the suffix are appended.
     * Negative values count as 0 digits and print unchanged.
     */
    public static String formatCapped(int value, int maxDigits) {
        if (countDigits(value) > maxDigits) {
            StringBuilder sb = new StringBuilder();

            for (int i = 1; i <= maxDigits; ++i) {
                sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            sb.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            return sb.toString();
        } else {
            return String.valueOf(value);
        }
    }

    public static String formatFloat(float value) {
        return String.format(Locale.CHINESE, StringDecoder.decode(new byte[]{}, new byte[]{}), value);
    }

    public static int countDigits(int value) {
        return value <= 0 ? 0 : (int) (Math.log10(value) + 1.0);
    }

    /**
     * If min exceeds max, a value below min returns min and any other value returns max.
     */
    public static int clampInt(int value, int min, int max) {
        value = value < min ? min : Math.min(value, max);
        return value;
    }

    public static float clampFloat(float value, float min, float max) {
        value = value < min ? min : (value > max ? max : value);
        return value;
    }
}
