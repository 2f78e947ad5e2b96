package unnamed;

/**
 * Event posted to the main screen's reward subscriber (MainActivity, see EventBusIndex).
 */
public class RewardSubscriber {

    public RewardSubscriber() {
    }
}
