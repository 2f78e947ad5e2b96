/*
 * Formats and parses dates and epoch milliseconds with SimpleDateFormat, and counts days between
 * moments. The parse helpers feed the day counters: daysBetween(String, String) reads both strings
 * with parseDate, then compares the two midnights that startOfDay returns. Each method builds its
 * own formatter or Calendar, so no state is shared between calls. Most patterns come from
 * StringDecoder.decode, and the clock comes from either new Date() or TimeProvider.
 */
package unnamed;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import com.syvetor.basis.utils.date.DateStyle;

public class DateUtils2 {

    /**
     * Declared long so day arithmetic stays in long without relying on int products.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * A fresh formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe; the
     * pattern is whatever style.getValue() returns, read in the default locale.
     */
    public static String format(Date date, DateStyle style) {
        return new SimpleDateFormat(style.getValue(), Locale.getDefault()).format(date);
    }

    /**
     * Whole calendar days from dateB to dateA (both as parseDate reads them); 0 when either can't be read.
     */
    public static int daysBetween(String dateA, String dateB) {
        // The null checks keep null input on the 0 path instead of passing it to the parser.
        Date a = dateA == null ? null : parseDate(dateA);
        Date b = dateB == null ? null : parseDate(dateB);
        if (a == null || b == null) {
            return 0;
        }
        // Rounding absorbs clock-change days: if the span between midnights is 71 hours, 71/24 =
        // 2.958 rounds to 3. The result is negative when dateA is earlier.
        return (int) Math.round((startOfDay(a) - startOfDay(b)) / (double) DAY_MILLIS);
    }

    /**
     * Truncates to local midnight in the default time zone, so two times on the same local day
     * give the same value.
     */
    private static long startOfDay(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    public static int daysBetweenDates(Date now, Date previouslogdate) {

        // Positive when previouslogdate is later than now; integer division truncates toward zero,
        // so +36 hours gives 1 and -36 hours gives -1.
        long diff = previouslogdate.getTime() - now.getTime();

        long diffDays = diff / (1000 * 60 * 60 * 24);


        return (int) diffDays;
    }

    public static String formatNow(){
        Date currentTime = new Date();
        // Uses the system clock through new Date(), not TimeProvider.
        SimpleDateFormat outputFormat = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return outputFormat.format(currentTime);
    }

    public static String formatDate(Date date) {
        SimpleDateFormat outputFormat = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return outputFormat.format(date);
    }

    public static long daysBetween(long timeA, long timeB) {
        Calendar calDateA = Calendar.getInstance();
        calDateA.setTime(new Date(timeA));
        calDateA.set(Calendar.HOUR_OF_DAY, 0);
        calDateA.set(Calendar.MINUTE, 0);
        calDateA.set(Calendar.SECOND, 0);
        calDateA.set(Calendar.MILLISECOND, 0);

        Calendar calDateB = Calendar.getInstance();
        calDateB.setTime(new Date(timeB));
        calDateB.set(Calendar.HOUR_OF_DAY, 0);
        calDateB.set(Calendar.MINUTE, 0);
        calDateB.set(Calendar.SECOND, 0);
        calDateB.set(Calendar.MILLISECOND, 0);

        // Both ends are cut to local midnight first, and Math.abs makes the result independent of
        // argument order; integer division truncates, so 47 hours counts as 1.
        return Math.abs((calDateB.getTime().getTime() - calDateA.getTime().getTime()) / (1000 * 60 * 60 * 24));

    }

    public static String formatMillis(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Date date = new Date(millis);
        return sdf.format(date);
    }

    public static String formatDateText(Date date) {
        SimpleDateFormat outputFormat = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, new byte[]{}));
        return outputFormat.format(date);
    }

    public static long parseDateMillis(String strDate) {
        Date date = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, new byte[]{})).parse(strDate, new ParsePosition(0));
        return date.getTime();
    }

    public static String formatDate(long millis) {
        SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Date date = new Date(millis);
        return sdf.format(date);
    }

    // Minutes past the full hour of the given epoch time
    public static String processedMillis1(long millis) {
        long timeDayMillis = 1000 * 60 * 60 * 24;
        // Epoch arithmetic in UTC, ignoring time zone: for 90,061,000 ms the day remainder is
        // 3,661,000, the hour remainder is 61,000, and 61,000/60,000 gives "1".
        long timePremilis = millis - (millis / timeDayMillis) * timeDayMillis;
        long onemin = 1000 * 60 * 60;
        millis = timePremilis - (timePremilis / onemin) * onemin;
        long sec = 1000 * 60;
        millis = millis / sec;
        return "" + millis;
    }

    public static String formatHHMM(){
        SimpleDateFormat time = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Reads time from TimeProvider, so a substituted clock changes the output.
        String timeStr = time.format(TimeProvider.getInstance().currentTimeMillis());
        return  timeStr;
    }

    public static boolean isSameDay(long t1, long t2){
        // Two times match when their formatted strings match, so what counts as "same" depends
        // entirely on the fields in the pattern.
        SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, new byte[]{}));
        String date1 = sdf.format(t1);
        String date2 = sdf.format(t2);
        return date1.equals(date2);
    }

    public static Date parseDate(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // The ParsePosition overload returns null instead of throwing when the text does not
        // match, and ignores trailing text after a match.
        Date date = sdf.parse(dateStr, new ParsePosition(0));

        return date;
    }

    public static String formatStd2(){
        SimpleDateFormat time = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, new byte[]{}));
        String timeStr = time.format(TimeProvider.getInstance().currentTimeMillis());
        return  timeStr;
    }

    public static String formatStdill(){
        Date d = new Date();
       SimpleDateFormat time = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, new byte[]{}));
        String timeStr = time.format(d);
        return  timeStr;
    }

    public static String formatCurrentDate(){
        Date d = new Date();
        // Uses the system clock, unlike formatStd2 and formatHHMM, which ask TimeProvider.
        SimpleDateFormat time = new SimpleDateFormat(StringDecoder.decode(new byte[]{}, new byte[]{}));
        String timeStr = time.format(d);
        return  timeStr;
    }
}
