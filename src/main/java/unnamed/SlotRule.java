package unnamed;

/** A slot rule of a load strategy (AdPositionManager.applySlotStrategy). */
public class SlotRule {

    /** The eCPM range a rule applies to. */
    public static class Range {
        private final int id;
        private final int min;
        private final int max;

        public Range(int id, int min, int max) {
            this.id = id;
            this.min = min;
            this.max = max;
        }

        public int getId() {
            return id;
        }

        public int getMin() {
            return min;
        }

        public int getMax() {
            return max;
        }
    }
}
