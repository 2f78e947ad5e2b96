/*
 * Static helpers that turn loosely typed JSON values into Java types and build JSONException
 * messages for type mismatches. The to* converters accept the exact boxed type, other Numbers and
 * parsable strings, and return null for anything else instead of throwing. The two build*Exception
 * methods are declared to return a JSONException, but every path through them throws one.
 */
package unnamed;

import org.json.JSONException;

public class JsonConverter {
    /**
     * Rejects NaN and both infinities, which JSON numbers cannot represent, and returns any finite
     * value unchanged.
     */
    public static double checkFinite(double d10) throws JSONException {
        if (Double.isInfinite(d10) || Double.isNaN(d10)) {
            throw new JSONException(StringDecoder.decode(new byte[]{}, new byte[]{}) + d10);
        }
        return d10;
    }

    /**
     * A non-String value is converted with String.valueOf, so Integer 5 becomes "5". A null value
     * stays null rather than becoming the text "null".
     */
    public static String asString(Object value) {
        if (value instanceof String) {
            return (String) value;
        }
        if (value != null) {
            return String.valueOf(value);
        }
        return null;
    }

    /**
     * Null gets its own message because value.getClass() would otherwise throw a
     * NullPointerException.
     */
    public static JSONException buildTypeException(Object value, String expectedType) throws JSONException {
        if (value == null) {
            throw new JSONException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        throw new JSONException(StringDecoder.decode(new byte[]{}, new byte[]{}) + value + StringDecoder.decode(new byte[]{}, new byte[]{}) + value.getClass().getName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + expectedType);
    }

    /**
     * Like buildTypeException, but the message also names the key whose value has the wrong type.
     */
    public static JSONException buildKeyTypeException(Object key, Object value, String expectedType) throws JSONException {
        if (value == null) {
            throw new JSONException(StringDecoder.decode(new byte[]{}, new byte[]{}) + key + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        throw new JSONException(StringDecoder.decode(new byte[]{}, new byte[]{}) + value + StringDecoder.decode(new byte[]{}, new byte[]{}) + key + StringDecoder.decode(new byte[]{}, new byte[]{}) + value.getClass().getName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + expectedType);
    }

    public static Double toDouble(Object value) {
        if (value instanceof Double) {
            return (Double) value;
        }
        if (value instanceof Number) {
            return Double.valueOf(((Number) value).doubleValue());
        }
        if (value instanceof String) {
            try {
                return Double.valueOf(Double.parseDouble((String) value));
            } catch (NumberFormatException unused) {
                return null;
            }
        }
        return null;
    }

    /**
     * Strings are parsed as doubles and then truncated, so "3.9" gives 3, "-2.5" gives -2 and
     * "1e3" gives 1000. The cast clamps values that are too large, so "1e10" gives
     * Integer.MAX_VALUE.
     */
    public static Integer toInteger(Object value) {
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof Number) {
            return Integer.valueOf(((Number) value).intValue());
        }
        if (value instanceof String) {
            try {
                return Integer.valueOf((int) Double.parseDouble((String) value));
            } catch (NumberFormatException unused) {
                return null;
            }
        }
        return null;
    }

    /**
     * Only a Boolean or one of the two decoded words, compared without regard to case, is
     * accepted; numbers and every other string give null.
     */
    public static Boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            String msg = (String) value;
            if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(msg)) {
                return Boolean.TRUE;
            }
            if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(msg)) {
                return Boolean.FALSE;
            }
        }
        return null;
    }

    /**
     * Strings go through a double first, so "12.7" gives 12, and integers above 2^53 can lose
     * precision: "9007199254740993" gives 9007199254740992.
     */
    public static Long toLong(Object value) {
        if (value instanceof Long) {
            return (Long) value;
        }
        if (value instanceof Number) {
            return Long.valueOf(((Number) value).longValue());
        }
        if (value instanceof String) {
            try {
                return Long.valueOf((long) Double.parseDouble((String) value));
            } catch (NumberFormatException unused) {
                return null;
            }
        }
        return null;
    }
}
