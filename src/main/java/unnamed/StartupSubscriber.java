package unnamed;

/**
 * Event posted to the main screen's startup subscriber (MainActivity, see EventBusIndex).
 */
public class StartupSubscriber {

    public StartupSubscriber() {
    }
}
