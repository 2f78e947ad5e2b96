package unnamed;

/**
 * Posted on the event bus with a result code and its message (WeChat pay result).
 */
public class EventMessage {

    public int code;

    public String message;

    public EventMessage() {
    }
}
