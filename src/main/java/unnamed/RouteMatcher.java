package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Matches a sampled eCPM to a price segment of the position's auto strategy.
 * Strategy sections (ReportData.Section, from AdStrategyCache) are registered per group; a section's
 * batches are the levels (rank) and each batch's metrics are price segments [offset, offset + limit).
 */
public class RouteMatcher {

    private static final Map<String, ReportData.Section> SECTIONS = new ConcurrentHashMap<>();

    /** Registers the strategy section of a group (a position type or strategy id). */
    public static void register(String group, ReportData.Section section) {
        if (group != null && section != null) {
            SECTIONS.put(group, section);
        }
    }

    public static void clear() {
        SECTIONS.clear();
    }

    /**
     * The segment of {@code group}'s strategy at level {@code rank} that holds {@code ecpm}; without a
     * registered strategy the result is a single segment around the sample. Null when the strategy has
     * no segment for the price.
     */
    public static MatchResult findBestMatch(int timeout, String group, int rank, double ecpm, String id) {
        ReportData.Section section = group != null ? SECTIONS.get(group) : null;
        if (section == null || section.getBatches() == null || section.getBatches().isEmpty()) {
            MatchResult result = MatchResult.create(group, ecpm, ecpm, id);
            result.timeout = timeout;
            return result;
        }
        List<ReportData.Batch> batches = section.getBatches();
        ReportData.Batch batch = batches.get(Math.max(0, Math.min(rank, batches.size() - 1)));
        if (batch.getMetrics() == null) {
            return null;
        }
        for (ReportData.Metrics metrics : batch.getMetrics()) {
            if (contains(metrics, ecpm)) {
                MatchResult result = MatchResult.create(group, metrics.getOffset() + metrics.getLimit(), metrics.getOffset(), id);
                result.offset = metrics.getOffset();
                result.ratio = metrics.getRatio();
                result.timeout = timeout;
                result.segments = new ArrayList<>(batch.getMetrics());
                return result;
            }
        }
        return null;
    }

    /** The segment of a match that holds {@code price}, or null. */
    public static ReportData.Metrics findSegmentRange(double price, MatchResult match) {
        if (match == null) {
            return null;
        }
        if (match.segments != null) {
            for (ReportData.Metrics metrics : match.segments) {
                if (contains(metrics, price)) {
                    return metrics;
                }
            }
            return null;
        }
        if (price < match.minValue || (match.maxValue > match.minValue && price > match.maxValue)) {
            return null;
        }
        ReportData.Metrics metrics = new ReportData.Metrics();
        metrics.setOffset((int) match.minValue);
        metrics.setLimit((int) Math.max(0, match.maxValue - match.minValue));
        metrics.setRatio(match.ratio);
        return metrics;
    }

    private static boolean contains(ReportData.Metrics metrics, double price) {
        return price >= metrics.getOffset() && (metrics.getLimit() <= 0 || price < metrics.getOffset() + metrics.getLimit());
    }

    /** A matched price segment. */
    public static class MatchResult {
        public String name;
        public String label;
        public String description;
        public double minValue;
        public double maxValue;
        public int offset;
        public double ratio;
        public int timeout;
        List<ReportData.Metrics> segments;

        public static MatchResult create(String name, double maxValue, double minValue, String label) {
            MatchResult result = new MatchResult();
            result.name = name;
            result.maxValue = maxValue;
            result.minValue = minValue;
            result.label = label;
            return result;
        }

        public String describe() {
            return "MatchResult{" + name + ", [" + minValue + ", " + maxValue + "], label=" + label
                    + (description != null ? ", desc=" + description : "") + ", offset=" + offset + "}";
        }

        @Override
        public String toString() {
            return describe();
        }
    }
}
