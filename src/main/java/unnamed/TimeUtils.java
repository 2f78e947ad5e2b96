/*
 * Formats a millisecond duration as days, hours, minutes and seconds joined with decoded unit
 * strings; formatElapsed applies it to the gap between two dates.
 */
package unnamed;

import java.util.Date;

public class TimeUtils {
    private TimeUtils() {
    }

    public static String formatDuration(long duration) {
        // For example, 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1 second; leftover
        // milliseconds are dropped, and a negative input yields negative parts.
        long days = duration / (60 * 60 * 1000 * 24);
        long hours = (duration % (60 * 60 * 1000 * 24)) / (60 * 60 * 1000);
        long minutes = (duration % (60 * 60 * 1000)) / (60 * 1000);
        long seconds = (duration % (60 * 1000)) / 1000;
        return days + StringDecoder.decode(new byte[]{}, new byte[]{}) + hours + StringDecoder.decode(new byte[]{}, new byte[]{})
                + minutes + StringDecoder.decode(new byte[]{}, new byte[]{}) + seconds + StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    public static String formatElapsed(Date startTime, Date endTime) {
        // An end time before the start time produces a negative duration.
        long duration = endTime.getTime() - startTime.getTime();
        return formatDuration(duration);
    }
}
