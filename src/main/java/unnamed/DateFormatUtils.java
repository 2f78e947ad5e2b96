/*
 * Formats dates and millisecond timestamps as strings, and compares times against a reference time
 * parsed from a fixed string. Each formatter comes from getCachedFormat, which keeps one
 * ThreadLocal per pattern and locale, so each thread reuses its own SimpleDateFormat instead of
 * sharing one across threads. When no formatter can be built or formatting fails, the result is an
 * empty string. When the reference string cannot be parsed, the comparisons return false.
 */
package unnamed;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 日期转换工具类
 */
public class DateFormatUtils {
    public static final String PARSE_PATTERN = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String FORMAT_PATTERN = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * Keyed by the pattern, an underscore and the locale. Reads and writes happen only inside the
     * synchronized getCachedFormat.
     */
    private static Map<String, ThreadLocal<SimpleDateFormat>> formatCache = new HashMap<>();

    private static synchronized SimpleDateFormat getCachedFormat(String pattern, Locale locale) {
        // 按格式和语言区域一起缓存，避免不同 locale 共用同一个格式化器
        String cacheKey = pattern + "_" + locale;
        ThreadLocal<SimpleDateFormat> format = formatCache.get(cacheKey);
        if (format == null) {
            format = new ThreadLocal<SimpleDateFormat>() {
                @Override
                public SimpleDateFormat initialValue() {
                    SimpleDateFormat sdf = null;
                    try {
                        // A null locale still yields a key, with the text null in it. Each
                        // thread's formatter then uses the default locale in effect when that
                        // thread first asks.
                        if (locale == null) {
                            sdf = new SimpleDateFormat(pattern, Locale.getDefault());
                        } else {
                            sdf = new SimpleDateFormat(pattern, locale);
                        }
                    } catch (Exception e) {
                    }
                    return sdf;
                }
            };
            // The holder is cached only if this thread's formatter was built. If the
            // SimpleDateFormat constructor threw, for example on an invalid pattern, initialValue
            // returned null: nothing is stored, and the caller receives null.
            if (format.get() != null) {
                formatCache.put(cacheKey, format);
            }
        }
        return format.get();
    }

    /**
     * 将单个日期转为字符串
     *
     * @return String
     */
    public static String format(Date date) {
        return formatWithPattern(date, FORMAT_PATTERN);
    }

    /**
     * 判断某个时间是否在一个固定的参考时间之后
     *
     * @param time 一个时间
     * @return 如果给定参数在参考时间之后返回true，否则返回false
     */
    public static boolean isAfterThreshold(Date time) {
        try {
            // Parses the fixed reference text with the default format and locale. Unparseable text
            // makes the method return false rather than throw.
            final Date compare = getCachedFormat(FORMAT_PATTERN, Locale.getDefault()).parse(StringDecoder.decode(new byte[]{}, new byte[]{}));
            return time.after(compare);
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * 判断某个时间是否在某一个指定时间之后
     *
     * @param time 一个时间戳
     * @return true -> time在指定时间之后
     * false -> time不在指定时间之后，或者解析失败
     */
    public static boolean isBeforeMillis(long time) {
        try {
            final Date compare = getCachedFormat(FORMAT_PATTERN, Locale.getDefault()).parse(StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (compare == null) {
                return false;
            } else {
                // True only when the reference instant is strictly earlier than the timestamp. For
                // example, a reference of 1000 ms and a time of 1500 gives true, while equal
                // values give false.
                return compare.getTime() < time;
            }
        } catch (ParseException e) {
            return false;
        }
    }

    public static String formatWithPatternAndLocale(Date date, String pattern, Locale locale) {
        // A null or empty pattern falls back to FORMAT_PATTERN, so callers can pass either one to
        // get the default format.
        if (TextUtils.isEmpty(pattern)) {
            pattern = FORMAT_PATTERN;
        }
        SimpleDateFormat sdf = getCachedFormat(pattern, locale);
        if (sdf == null) {
            // No formatter could be built for this pattern and locale.
            return "";
        }
        try {
            return sdf.format(date);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    public static String formatWithLocale(Date date, Locale locale) {
        return formatWithPatternAndLocale(date, FORMAT_PATTERN, locale);
    }

    /**
     * 将单个日期转为字符串
     *
     * @return String
     */
    public static String formatWithPattern(Date date, String pattern) {
        return formatWithPatternAndLocale(date, pattern, Locale.getDefault());
    }

    /**
     * 将单个日期转为字符串
     *
     * @param miliseconds 毫秒数
     * @param pattern     日期格式
     * @return String
     */
    public static String formatMillis(long miliseconds, String pattern) {
        if (TextUtils.isEmpty(pattern)) {
            pattern = FORMAT_PATTERN;
        }
        SimpleDateFormat sdf = getCachedFormat(pattern, Locale.getDefault());
        if (sdf == null) {
            return "";
        }
        try {
            // The long is boxed to a Long, and DateFormat treats a Number as epoch milliseconds.
            // An IllegalArgumentException from formatting becomes an empty string.
            return sdf.format(miliseconds);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
