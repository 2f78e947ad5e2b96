package unnamed;

/**
 * Registration of one ad network (AdPlatformManager.registerConfig): its platform name, its adapter version
 * code and name, the AdLoaderFactory4 class that makes its loaders and the PluginBase class of its ad source.
 */
public class AdSourceConfig {
    public String platform;
    public int code;
    public String name;
    public Class<?> loaderClass;
    public Class<?> adSourceClass;

    public AdSourceConfig() {
    }

    public AdSourceConfig(String platform, int code, String name, Class<?> loaderClass, Class<?> adSourceClass) {
        this.platform = platform;
        this.code = code;
        this.name = name;
        this.loaderClass = loaderClass;
        this.adSourceClass = adSourceClass;
    }

    @Override
    public String toString() {
        return "AdSourceConfig{platform=" + platform + ", code=" + code + ", name=" + name + "}";
    }
}
