package unnamed;

/**
 * Posted on the event bus with the state of an upload (started, succeeded, failed).
 */
public class StatusEvent {

    private final int status;

    public StatusEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
