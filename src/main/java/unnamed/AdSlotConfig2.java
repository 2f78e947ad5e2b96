/*
 * Holds one ad slot's id, size, order, flags, title, position config and load timing; Lombok
 * generates the accessors, equals and hashCode, while toString is written by hand.
 */
package unnamed;

import lombok.Data;

@Data
public class AdSlotConfig2 {
    private long id;
    private long timestamp;
    private int width;
    private int height;
    /**
     * Volatile, so a loaded flag set on one thread is seen by readers on another thread without
     * locking.
     */
    private volatile boolean loaded;
    private boolean enabled;
    private boolean visible;
    private int order;
    private String title;
    private AdPositionConfig data;
    /** Retries allowed for the slot's load. */
    private int retryLimit;
    /** How often the slot's state changed. */
    private int stateCount;
    /** When the slot's load started and when it was requested (uptime millis). */
    private long loadStartTime;
    private long requestTime;

    @Override
    public String toString() {
        // Joins ten fields with decoded separators; retryLimit, stateCount, loadStartTime and
        // requestTime are left out of the text.
        return StringDecoder.decode(new byte[]{}, new byte[]{}) +
                id + StringDecoder.decode(new byte[]{}, new byte[]{}) +
                timestamp + StringDecoder.decode(new byte[]{}, new byte[]{}) +
                width + StringDecoder.decode(new byte[]{}, new byte[]{}) +
                height + StringDecoder.decode(new byte[]{}, new byte[]{}) +
                title + StringDecoder.decode(new byte[]{}, new byte[]{}) +
                data + StringDecoder.decode(new byte[]{}, new byte[]{}) +
                loaded + StringDecoder.decode(new byte[]{}, new byte[]{}) +
                enabled + StringDecoder.decode(new byte[]{}, new byte[]{}) +
                visible + StringDecoder.decode(new byte[]{}, new byte[]{}) +
                order + StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
