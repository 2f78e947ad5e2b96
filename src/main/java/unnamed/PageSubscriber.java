package unnamed;

/**
 * Event posted to the main screen's page subscriber (MainActivity, see EventBusIndex).
 */
public class PageSubscriber {

    public PageSubscriber() {
    }
}
