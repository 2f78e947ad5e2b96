/*
 * Wraps an AdLoader so loaders can be sorted: higher priority first, and among equal priorities by
 * a creation sequence number taken from one shared atomic counter. Wrappers around the same loader
 * instance compare as equal.
 */
package unnamed;

import com.talratra.guang.adcore.ad.loader.AdLoader;

import java.util.concurrent.atomic.AtomicLong;

public class PrioritizedAdLoader implements Comparable<PrioritizedAdLoader> {

    /**
     * Shared by all wrappers and incremented atomically, so wrappers built on different threads
     * still get distinct order values.
     */
    private static final AtomicLong created = new AtomicLong();

    public final AdLoader loader;
    private final long order = created.getAndIncrement();

    public PrioritizedAdLoader(AdLoader loader) {
        this.loader = loader;
    }

    @Override
    public int compareTo(PrioritizedAdLoader o) {
        // Identity check first: two wrappers of one loader give 0 even though their order values
        // differ, so a sorted set treats them as one entry.
        if (loader == o.loader) {
            return 0;
        }
        // Example: priorities 5 and 3 give -1, so the 5 sorts first; with both at 5, order 7 sorts
        // before order 9.
        if (loader.getPriority() > o.loader.getPriority()) {
            return -1;
        } else if (loader.getPriority() < o.loader.getPriority()) {
            return 1;
        } else {
            // equal priority: the one made first (added first) comes first
            return Long.compare(order, o.order);
        }
    }


    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{},
                new byte[]{}) + loader.getWeight() + StringDecoder.decode(new byte[]{},
                new byte[]{}) + loader.getPriority() + StringDecoder.decode(new byte[]{},
                new byte[]{}) + loader.getSourceName() + StringDecoder.decode(new byte[]{},
                new byte[]{}) + loader.getPlugin().getIdentifier() + StringDecoder.decode(new byte[]{},
                new byte[]{}) + loader.getEcpm() + '}';
    }
}
