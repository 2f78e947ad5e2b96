/*
 * Static numeric helpers: an array maximum, an all-digit string check, half-up rounding to one
 * decimal, and strings built from decoded format patterns and unit suffixes. Rounding and
 * file-size scaling use a BigDecimal built from Double.toString, so rounding acts on the printed
 * decimal value rather than the binary double.
 */
package unnamed;

import java.math.BigDecimal;

public class NumberUtils {

    /**
     * Starts from the first element, so an empty array throws ArrayIndexOutOfBoundsException.
     * Example: {3, 9, 4} gives 9.
     */
    public static int max(int[] originWeights) {
        int max = originWeights[0];
        for (int originWeight : originWeights) {
            if (originWeight > max) {
                max = originWeight;
            }
        }

        return max;
    }

    /**
     * An empty string counts as numeric because the loop never runs. Any sign, decimal point or
     * space makes the result false, and Character.isDigit also accepts non-ASCII digits.
     */
    public static boolean isNumeric(String str) {
        if (str == null) {
            return false;
        }

        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    public static double roundToOneDecimal(double value) {
        // Example: 1.15 becomes "1.15" and rounds to 1.2, while new BigDecimal(1.15) would hold a
        // value just below 1.15 and round to 1.1.
        BigDecimal bd = new BigDecimal(Double.toString(value));
        bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }

    public static String formatNumber(double number) {
        return String.format(StringDecoder.decode(new byte[]{},
                new byte[]{}), number);
    }

    public static String formatAmount(double fee) {
        return String.format(StringDecoder.decode(new byte[]{},
                new byte[]{}), fee);
    }

    /**
     * format file size
     * @param sizeBytes file size
     * @param scale decimal places
     */
    public static String formatFileSize(double sizeBytes, int scale) {
        // Divides by 1024 at each step and stops at the first unit below 1 of the next unit up.
        // Example: 1,572,864 bytes gives kb 1536, then mb 1.5, then gb below 1, so with scale 1
        // the result is "1.5" plus the decoded suffix. Below 1024 bytes the raw double is printed
        // without rounding, for example 512.0.
        double kb = sizeBytes / 1024;

        if (kb < 1) {
            return sizeBytes + StringDecoder.decode(new byte[]{},
                    new byte[]{});
        }
        double mb = kb / 1024;
        if (mb < 1) {
            BigDecimal result = new BigDecimal(Double.toString(kb));
            return result.setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString()
                    + StringDecoder.decode(new byte[]{},
                    new byte[]{});
        }
        double gb = mb / 1024;
        if (gb < 1) {
            BigDecimal result = new BigDecimal(Double.toString(mb));
            return result.setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString()
                    + StringDecoder.decode(new byte[]{},
                    new byte[]{});
        }
        double tb = gb / 1024;
        if (tb < 1) {
            BigDecimal result = new BigDecimal(Double.toString(gb));
            return result.setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString()
                    + StringDecoder.decode(new byte[]{},
                    new byte[]{});
        }
        // Every value of 1024 in the previous unit or more stays in this last unit, however large
        // it is.
        BigDecimal result = new BigDecimal(Double.toString(tb));
        return result.setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString()
                + StringDecoder.decode(new byte[]{},
                new byte[]{});
    }

    public static String formatDecimal(double money) {
        return String.format(StringDecoder.decode(new byte[]{},
                new byte[]{}), money);
    }
}
