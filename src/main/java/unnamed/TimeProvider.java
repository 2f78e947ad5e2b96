package unnamed;

/**
 * The app's clock: the device time moved by the offset to the last server time it was given.
 */
public class TimeProvider {

    private static final TimeProvider INSTANCE = new TimeProvider();

    private volatile long offsetMillis;

    private TimeProvider() {
    }

    public static TimeProvider getInstance() {
        return INSTANCE;
    }

    /** Takes a server timestamp (ms); values of 0 or less are ignored. */
    public void update(long serverTimeMillis) {
        if (serverTimeMillis > 0) {
            offsetMillis = serverTimeMillis - System.currentTimeMillis();
        }
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis() + offsetMillis;
    }
}
