/*
 * Mutable holder that pairs an int number with a text string. toString joins two decoded labels
 * with both values and closes with a quote and a brace.
 */
package unnamed;

public class ItemInfo {
    private int number;
    private String text;

    public ItemInfo() {
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{},
                new byte[]{}) + number + StringDecoder.decode(new byte[]{}, new byte[]{}) + text + '\'' + '}';
    }

    public ItemInfo(int number, String text) {
        this.number = number;
        this.text = text;
    }
}
