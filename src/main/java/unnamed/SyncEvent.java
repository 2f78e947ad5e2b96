package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Counts of the ad planner's steps (PlatformAdPlanner records how many items a plan made). */
public final class SyncEvent {

    /** Number of items of the last plan. */
    public static final String ITEM_COUNT = "item_count";

    private static final SyncEvent INSTANCE = new SyncEvent();

    private final Map<String, Integer> values = new ConcurrentHashMap<>();

    private SyncEvent() {
    }

    public static SyncEvent getInstance() {
        return INSTANCE;
    }

    public void record(String name, int value) {
        values.put(name, value);
    }

    /** The last value recorded under {@code name}, 0 if none. */
    public int get(String name) {
        Integer value = values.get(name);
        return value != null ? value : 0;
    }
}
