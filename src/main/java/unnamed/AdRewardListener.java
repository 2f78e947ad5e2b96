package unnamed;

/**
 * Type of the reward adapter class a host registers on AdSlotConfig (setRewardAdapter); the SDK only keeps the class.
 */
public interface AdRewardListener {
}
