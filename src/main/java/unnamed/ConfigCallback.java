package unnamed;

/**
 * Answer of the app config request (AppConfigManager): the config, or the failure message.
 */
public interface ConfigCallback {
    void onSuccess(AppConfig config);

    void onFailure(String message);
}
