/*
 * Holds per-request state as a mutable Lombok @Data bean, with generated accessors, equals,
 * hashCode and toString, plus a nested Stats counter.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.Nullable;

import lombok.Data;

@Data
public class Session {

    private AdPositionManager settings;
    private int size;
    private String path;
    private String name;
    @Nullable
    private AdListener error;
    private Context context;
    private AdParams source;
    private String mimeType;
    private int priority;
    private String etag;
    private boolean cached;
    private String title;
    private int page;
    private boolean loaded;
    private int offset;
    private Stats stats;

    /**
     * Shallow copy: reference fields such as settings, context and stats are shared, so calling
     * increment on a copy's stats also changes the original's count.
     */
    public Session copy() {
        Session copy = new Session();
        copy.settings = this.settings;
        copy.size = this.size;
        copy.path = this.path;
        copy.name = this.name;
        copy.error = this.error;
        copy.context = this.context;
        copy.source = this.source;
        copy.mimeType = this.mimeType;
        copy.priority = this.priority;
        copy.etag = this.etag;
        copy.cached = this.cached;
        copy.title = this.title;
        copy.page = this.page;
        copy.loaded = this.loaded;
        copy.offset = this.offset;
        copy.stats = this.stats;
        return copy;
    }

    @Data
    public static class Stats {

        private volatile int count = 0;
        private int hits;
        private StringHolder meta;
        private long timestamp;

        /**
         * Because this explicit private setter exists, Lombok generates no public one, so outside
         * code can read count but only increment changes it.
         */
        private void setCount(int count) {
            this.count = count;
        }

        /**
         * synchronized because count++ is a read-modify-write that volatile alone does not make
         * atomic.
         */
        public synchronized void increment() {
            count++;
        }
    }
    
}
