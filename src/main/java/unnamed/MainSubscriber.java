package unnamed;

/**
 * Event posted to the main screen's main subscriber (MainActivity, see EventBusIndex).
 */
public class MainSubscriber {

    public MainSubscriber() {
    }
}
