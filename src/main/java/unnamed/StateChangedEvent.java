package unnamed;

/**
 * Posted on the event bus when the reward task's ad state changes.
 */
public class StateChangedEvent {

    private final boolean state;

    public StateChangedEvent(boolean state) {
        this.state = state;
    }

    public boolean getState() {
        return state;
    }
}
