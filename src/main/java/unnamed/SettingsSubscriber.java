package unnamed;

/**
 * Event posted to the main screen's settings subscriber (MainActivity, see EventBusIndex).
 */
public class SettingsSubscriber {

    public SettingsSubscriber() {
    }
}
