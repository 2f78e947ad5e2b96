/*
 * Holds one ad event: an id fixed at construction, a mutable numeric value and the controller it
 * belongs to, plus four shared string constants decoded when the class loads.
 */
package unnamed;

public class AdEvent {

    public static final String FIELD_1 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    public static final String FIELD_2 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    public static final String FIELD_3 = StringDecoder.decode(new byte[]{},
            new byte[]{});
    public static final String FIELD_4 = StringDecoder.decode(new byte[]{},
            new byte[]{});

    public final String id;
    /**
     * Public and non-final, so any holder of the event can change this value or the controller
     * after construction.
     */
    public double value;
    public AbstractAdController controller;

    public AdEvent(String id) {
        this.id = id;
    }
}
