package unnamed;

/** A slot's load strategy (AdPositionManager.applySlotStrategy): one item per slot. */
public class SlotStrategy {

    public static class Item {
        public int type;
        public int level;
        public int group;
        public int weight;
        public int order;
        /** The eCPM range the item applies to, or null. */
        public SlotRule.Range range;
    }
}
