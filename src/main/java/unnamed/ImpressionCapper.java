/*
 * Caps how many ad events of one ad type may occur within a sliding time window. logInfo records a
 * started event as a position/type key, and reportNativeEvent moves a matching key into the
 * timestamp list. checkAdAvailable counts recent timestamps plus still-pending keys against the
 * limit. Until configure is called with positive values, every method does nothing and the check
 * returns 0.
 */
package unnamed;

import android.os.SystemClock;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

public class ImpressionCapper implements AdEventReporter {
    private int capWindowSeconds = 0;
    private int maxCount = 0;
    /**
     * Keys of events that were started but not yet reported; because this is a set, repeating the
     * same position and type counts only once.
     */
    private Set pendingKeys = new HashSet<>();
    /**
     * Elapsed-realtime marks appended in call order, so the oldest mark is always at the head and
     * pruning can stop at the first recent one.
     */
    private LinkedList<Long> timestamps = new LinkedList<>();
    private boolean enabled = false;

    private void pruneExpired () {
        Long first = timestamps.peekFirst();
        // The window is in seconds and the clock in milliseconds: with a 30-second window, a mark
        // exactly 30000 ms old is dropped because the test is >=.
        while (first != null && SystemClock.elapsedRealtime() - first >= capWindowSeconds * 1000) {
            timestamps.poll();
            first = timestamps.peekFirst();
        }
    }

    private String buildKey(String positionId, String adType) {
        return positionId + StringDecoder.decode(new byte[]{}, new byte[]{}) + adType;
    }

    @Override
    public int checkAdAvailable (String positionId, String adType, String action, boolean fallback, boolean finished) {
        if (!enabled) return 0;
        if (!StringDecoder.decode(new byte[]{}, new byte[]{}).equals(adType)) return 0;
        // Fallback requests bypass the cap entirely.
        if (fallback) return 0;

        pruneExpired();
        int total = timestamps.size() + pendingKeys.size();
        StringBuffer logMsg = new StringBuffer(StringDecoder.decode(new byte[]{}, new byte[]{}));
        logMsg.append(positionId).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(timestamps.size()).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(pendingKeys.size()).append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Example: with a limit of 3, two marks inside the window plus one pending key give a
        // total of 3, so the cap is reached and 6 is returned.
        if (total >= maxCount) {
            logMsg.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
            RiskCollectorHub.getInstance().logMessage(StringDecoder.decode(new byte[]{}, new byte[]{}), logMsg.toString());
            return 6;
        } else {
            RiskCollectorHub.getInstance().logMessage(StringDecoder.decode(new byte[]{}, new byte[]{}), logMsg.toString());
            return 0;
        }
    }

    public void configure(int seconds, int times) {
        capWindowSeconds = seconds;
        maxCount = times;
        // Zero or a negative value for either setting disables capping, turning every other method
        // into a no-op.
        enabled = seconds > 0 && times > 0;
        RiskCollectorHub.getInstance().logMessage(StringDecoder.decode(new byte[]{}, new byte[]{}), new StringBuilder().append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(seconds).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(times).append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(enabled ? StringDecoder.decode(new byte[]{-56, -124, -76, -41, -88, -104}, new byte[]{}) : StringDecoder.decode(new byte[]{-56, -67, -121, -37, -81, -102}, new byte[]{})).append(StringDecoder.decode(new byte[]{}, new byte[]{})).toString());
    }

    @Override
    public void logInfo(String positionId, String adType, String action) {
        if (!enabled) return;
        if (!StringDecoder.decode(new byte[]{}, new byte[]{}).equals(action)) return;
        pendingKeys.add(buildKey(positionId, adType));
    }

    @Override
    public void reportNativeEvent(String positionId, String adType, String action, int code, String errMsg) {
        if (!enabled) return;
        if (!StringDecoder.decode(new byte[]{}, new byte[]{}).equals(action)) return;
        String key = buildKey(positionId, adType);
        // A report with no earlier matching logInfo adds no timestamp, because remove returns
        // false.
        if (pendingKeys.remove(key)) {
            timestamps.offer(SystemClock.elapsedRealtime());
        }
    }
}
