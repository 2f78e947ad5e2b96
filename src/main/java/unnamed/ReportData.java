/*
 * Plain data model for a report: two lists of sections, where each section holds batches of counts
 * and each batch holds metric entries. Lombok @Data generates the accessors, equals, hashCode and
 * toString for every level.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class ReportData {
    public static final int DEFAULT_CATEGORY = 2;
    public static final int MAX_CATEGORY = 5;
    private ArrayList<Section> primaryItems;
    private ArrayList<Section> secondaryItems;

    @Data
    public static final class Section {
        private ArrayList<Batch> batches;
        private String path;
        private int revision;
        private String title;
    }

    @Data
    public static final class Batch {
        private int total;
        private int failed;
        private int pending;
        /**
         * Per-batch metric entries, nested one level below the batch counts.
         */
        private ArrayList<Metrics> metrics;
        private List<String> labels;
    }

    @Data
    public static class Metrics {
        private int count;
        private int offset;
        private double ratio;
        private int limit;
    }

}
