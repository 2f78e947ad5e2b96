/*
 * Holds one process-wide set of tag names that isFiltered checks. The set is synchronized, so tags
 * can be added and removed from any thread.
 */
package unnamed;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Log tags whose messages are not written.
 */
public class LogFilter {

    private static final LogFilter INSTANCE = new LogFilter();

    private final Set<String> filteredTags = Collections.synchronizedSet(new HashSet<String>());

    private LogFilter() {
    }

    public static LogFilter getInstance() {
        return INSTANCE;
    }

    public void addTag(String tag) {
        if (tag != null) {
            filteredTags.add(tag);
        }
    }

    public void removeTag(String tag) {
        filteredTags.remove(tag);
    }

    public boolean isFiltered(String tag) {
        // A null tag is never filtered, and matching is exact and case-sensitive.
        return tag != null && filteredTags.contains(tag);
    }
}
