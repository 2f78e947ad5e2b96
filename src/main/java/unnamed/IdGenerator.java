package unnamed;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ids: random unique ids, one session id per process, and a rising number.
 */
public class IdGenerator {

    private static final AtomicInteger COUNTER = new AtomicInteger();

    private static final String SESSION_ID = generate();

    private IdGenerator() {
    }

    /** A new random id (32 hex characters). */
    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The id of this run of the app. */
    public static String getSessionId() {
        return SESSION_ID;
    }

    /** 1, 2, 3, ... for this run of the app. */
    public static int nextId() {
        return COUNTER.incrementAndGet();
    }
}
