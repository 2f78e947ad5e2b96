/*
 * Holds one ad record with five mutable properties: name, tag, label, weight and timestamp.
 * Equality and hashing cover all five. Both read fields through the getters, and canEqual lets the
 * check work on both sides.
 */
package unnamed;

public class AdRecord2 {
    private String name;
    private double weight;
    private String label;
    private String tag;
    private long timestamp;

    /**
     * Returns true for any AdRecord2, including subclasses. equals calls it on the other object,
     * so a subclass that overrides it can refuse to be equal to a plain AdRecord2.
     */
    public boolean canEqual(Object object) {
        return object instanceof AdRecord2;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof AdRecord2)) return false;
        AdRecord2 record = (AdRecord2) object;
        if (!record.canEqual(this)) {
            return false;
        }
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0. This matches
        // the doubleToLongBits value hashed below, so equal records always hash alike.
        if (Double.compare(getWeight(), record.getWeight()) != 0) return false;
        if (this.getTimestamp() != record.getTimestamp()) {
            return false;
        }
        String thisName = getName();
        String thatName = record.getName();
        // Two null names count as equal; a null and a non-null name do not. The tag and label
        // checks below use the same rule.
        if (thisName == null ? thatName != null : !thisName.equals(thatName)) {
            return false;
        }
        String thisTag = getTag();
        String thatTag = record.getTag();
        if (thisTag == null ? thatTag != null :! thisTag.equals(thatTag)) return false;
        String thisLabel = getLabel();
        String thatLabel = record.getLabel();
        if (thisLabel == null ? thatLabel != null : !thisLabel.equals(thatLabel)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Each field is folded in with multiplier 59, and a null string adds 43. A long is reduced
        // to an int by XOR-ing its high and low halves: timestamp 0x100000001 gives (0x100000001 ^
        // 1), cast to int, which is 0.
        final int prime = 59;
        int result = 1;
        long weight = Double.doubleToLongBits(getWeight());
        result = prime * result + (int) (weight ^ weight >>> 32);
        long timestamp = getTimestamp();
        result = prime * result + (int) (timestamp ^ timestamp >>> 32);
        String name = getName();
        result = prime * result + (name == null ? 43 : name.hashCode());
        String tag = getTag();
        result = prime * result + (tag == null ? 43 : tag.hashCode());
        String label = getLabel();
        result = prime * result + (label == null ? 43 : label.hashCode());
        return result;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public double getWeight() {
        return this.weight;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public String toString() {
        // Joins name, tag, weight, label and timestamp in that order, with decoded fragments
        // between them. The getters' values are appended even when null.
        return StringDecoder.decode(new byte[0], new byte[0]) + this.getName() + StringDecoder.decode(new byte[0], new byte[0]) + this.getTag() + StringDecoder.decode(new byte[0], new byte[0]) + this.getWeight() + StringDecoder.decode(new byte[0], new byte[0]) + this.getLabel() + StringDecoder.decode(new byte[0], new byte[0]) + this.getTimestamp() + StringDecoder.decode(new byte[0], new byte[0]);
    }
}
