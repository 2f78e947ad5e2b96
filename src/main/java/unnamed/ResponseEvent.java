/*
 * Event with an optional payload whose type is one of three integer codes, passed unchanged to
 * BaseEvent.
 */
package unnamed;

public class ResponseEvent extends BaseEvent<Object> {

    public static final int TYPE_FIRST = 0;
    public static final int TYPE_SECOND = 1;
    public static final int TYPE_THIRD = 2;

    public ResponseEvent(int type) {
        super(type);
    }

    public ResponseEvent(int type, Object data) {
        super(type, data);
    }
}
