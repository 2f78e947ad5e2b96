package unnamed;

import java.math.BigDecimal;

/**
 * Helper functions for different number operations.
 */
public class NumberUtils2 {

    /**
     * Create new instance of the class.
     */
    public NumberUtils2() {
    }

    /**
     * Get the maximum value within the specified source array.
     *
     * @param arr               source array instance.
     * @return maximum value within this array.
     */
    public static int maxOf(int[] arr) {

        int maximum = arr[0];
        for (int n : arr) {
            if (n > maximum) maximum = n;
        }

        return maximum;
    }

    /**
     * Check if the specified source string consists of digits only.
     *
     * @param str       source string instance.
     * @return true if every character is a digit and false otherwise.
     */
    public static boolean isNumeric(String str) {

        if (str == null) return false;

        // Check if the specified source string is numeric:
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) return false;
        }

        return true;
    }

    /**
     * Round the value to one decimal point.
     *
     * @param value     current calculated value.
     * @return rounded value instance.
     */
    public static double roundToOneDecimal(double value) {

        BigDecimal bd = new BigDecimal(Double.toString(value));
        bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);

        return bd.doubleValue();
    }

    /**
     * Format a calculated value with the stored pattern.
     *
     * @param value     current calculated value.
     * @return formatted string instance.
     */
    public static String formatDecimal(double value) {
        return String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
    }

    /**
     * Format a calculated value with the stored pattern.
     *
     * @param value     current calculated value.
     * @return formatted string instance.
     */
    public static String formatDecimalFixed(double value) {
        return String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
    }

    /**
     * Format the specified byte number into a String scaled by powers of 1024.
     *
     * @param b         source byte number.
     * @param newScale  number of decimal places.
     * @return formatted string instance.
     */
    public static String formatBytes(double b, int newScale) {

        double k = b / 1024;
        if (k < 1) return "" + b + StringDecoder.decode(new byte[]{}, new byte[]{});

        double m = k / 1024;
        if (m < 1) return new BigDecimal(Double.toString(k)).setScale(newScale, BigDecimal.ROUND_HALF_UP).toPlainString() + StringDecoder.decode(new byte[]{}, new byte[]{});

        double g = m / 1024;
        if (g < 1) return new BigDecimal(Double.toString(m)).setScale(newScale, BigDecimal.ROUND_HALF_UP).toPlainString() + StringDecoder.decode(new byte[]{}, new byte[]{});

        double t = g / 1024;
        if (t < 1) return new BigDecimal(Double.toString(g)).setScale(newScale, BigDecimal.ROUND_HALF_UP).toPlainString() + StringDecoder.decode(new byte[]{}, new byte[]{});

        return new BigDecimal(Double.toString(t)).setScale(newScale, BigDecimal.ROUND_HALF_UP).toPlainString() + StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Default decimal format function:
     *
     * @param value source value to be formatted.
     * @return new formatted instance.
     */
    public static String formatDecimalDefault(double value) {
        return String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), value);
    }
}
