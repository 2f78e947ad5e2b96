/*
 * Immutable pair of the home service's name and version, both set once in the constructor.
 */
package unnamed;

/**
 * 首页服务的描述：名称与版本。
 */
public class ServiceInfo {
    public final String name;
    public final String version;

    public ServiceInfo(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
