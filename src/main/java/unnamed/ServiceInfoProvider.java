/*
 * Builds a new ServiceInfo on each call from the app name and version held by AdSdk's parameter
 * builder.
 */
package unnamed;

/**
 * 给出本应用首页服务的描述。
 */
public final class ServiceInfoProvider {
    private ServiceInfoProvider() {
    }

    public static ServiceInfo provide() {
        return new ServiceInfo(AdSdk.getParamBuilder().getAppName(), AdSdk.getParamBuilder().getAppVersion());
    }
}
