package unnamed;

/**
 * User facts a module needs, handed out by ModuleRegistry.
 */
public interface UserInfoProvider extends AdBaseInterface {

    /** When the app was first launched on this device (ms). */
    long getFirstLaunchTime();
}
