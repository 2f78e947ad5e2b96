package unnamed;

/**
 * 首页配置：组件禁止时加载 blockedUrl，否则加载 normalUrl。
 */
public class MainPageConfig {
    public String blockedUrl = "";
    public String normalUrl = "";

    public MainPageConfig() {
    }

    /**
     * Unlike the empty defaults above, this constructor stores a null argument as null.
     */
    public MainPageConfig(String normalUrl, String blockedUrl) {
        this.normalUrl = normalUrl;
        this.blockedUrl = blockedUrl;
    }
}
