/*
 * Display helpers for ad and feed content. One shortens a count into ten-thousand units, one
 * checks that a Baidu NativeResponse carries full app disclosure details, and one turns a
 * timestamp into a relative elapsed-time phrase. The wording comes from StringDecryptor, while
 * these methods compute the numbers placed around it. The second-based constants are used only by
 * the time formatter.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.NativeResponse;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TextFormatUtils2 {

    private static final long SECONDS_PER_MINUTE = 60;
    private static final long SECONDS_PER_HOUR = SECONDS_PER_MINUTE * 60;
    private static final long SECONDS_PER_DAY = SECONDS_PER_HOUR * 24;
    /**
     * A month is a flat 30 days and a year 365 days, so 360 elapsed days reads as 12 months rather
     * than one year.
     */
    private static final long SECONDS_PER_MONTH = SECONDS_PER_DAY * 30;
    private static final long SECONDS_PER_YEAR = SECONDS_PER_DAY * 365;

    public static String formatCount(int count) {
        StringBuilder countText = new StringBuilder(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        // Negative counts are shown as 0.
        if (count < 0) {
            countText.append(0);
        } else if (count < 10000) {
            countText.append(count);
        } else {
            // Counts of 10000 or more keep only whole ten-thousands plus one thousands digit:
            // 125000 gives 12, separator, 5; 120000 gives just 12; 10999 gives 1, separator, 0,
            // because the remainder 999 is nonzero but under 1000.
            int wan = count / 10000;
            countText.append(wan);

            count = count % 10000;
            if (count > 0) {
                countText.append(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));

                int qian = count / 1000;
                countText.append(qian);
            }

            countText.append(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        }

        return countText.toString();
    }

    public static boolean hasAppInfo(NativeResponse response) {
        // The response must not be null. Action type must be 2, and every one of the four app
        // fields must be non-empty; TextUtils.isEmpty treats null as empty.
        return response.getAdActionType() == 2
                && !TextUtils.isEmpty(response.getAppVersion())
                && !TextUtils.isEmpty(response.getPublisher())
                && !TextUtils.isEmpty(response.getAppPermissionLink())
                && !TextUtils.isEmpty(response.getAppPrivacyLink());
    }

    public static String formatTimeAgo(String time) {
        try {
            String format = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            // The pattern is decoded at run time, and Locale.US keeps parsing independent of the
            // device language.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.US);

            Date date = dateFormat.parse(time);
            if (date == null) {
                return time;
            }

            long t = date.getTime();
            long current = System.currentTimeMillis();

            // Timestamps in the future are returned unchanged rather than shown as a negative age.
            if (current < t) {
                return time;
            }

            // Each branch uses integer division, which truncates: an age of 5400 s is under a day,
            // so it gives 5400 / 3600 = 1 hour.
            long second = (current - t) / 1000;
            if (second < SECONDS_PER_MINUTE) {
                return StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            }

            if (second < SECONDS_PER_HOUR) {
                int minute = (int) (second / SECONDS_PER_MINUTE);
                return minute + StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            }

            if (second < SECONDS_PER_DAY) {
                int hour = (int) (second / SECONDS_PER_HOUR);
                return hour + StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            }

            if (second < SECONDS_PER_MONTH) {
                int day = (int) (second / SECONDS_PER_DAY);
                return day + StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            }

            if (second < SECONDS_PER_YEAR) {
                int month = (int) (second / SECONDS_PER_MONTH);
                return month + StringDecryptor.decrypt(new byte[]{}, new byte[]{});
            }

            int year = (int) (second / SECONDS_PER_YEAR);
            return year + StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        } catch (Throwable ignore) {
        }

        // Reached only when parsing or formatting threw, since the catch swallows every Throwable;
        // the caller gets its input string back.
        return time;
    }
}
