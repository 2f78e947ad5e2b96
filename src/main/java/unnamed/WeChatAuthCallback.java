package unnamed;

/**
 * WeChat sign-in through the share SDK: the user's WeChat data goes as a login record to the WeChat login
 * service (its normal waiters), which asks the server for the user. Subclasses add their own reactions.
 */
public class WeChatAuthCallback implements ResultCallback3 {

    @Override
    public void onResult(CallbackResult result) {
        if (result == null) {
            return;
        }
        WxLoginApi loginApi = ModuleRegistry.getInstance(WxLoginApi.class);
        if (loginApi == null) {
            AdLogger.logWarn(null, "WeChat login service missing");
            return;
        }
        AdRecord record = new AdRecord();
        record.setCount(0);
        AdRecord.AdExtraInfo extra = new AdRecord.AdExtraInfo();
        extra.setSdkName(result.iconUrl);
        extra.setPlacement(result.nickname);
        record.setExtra(extra);
        record.setAdSource(result.accessToken);
        record.setAdType(result.unionId);
        record.setAdName(result.openId);
        record.setCached(false);
        loginApi.deliverResult(2, record);
    }

    @Override
    public void onError(String error) {
        AdLogger.logWarn(null, "WeChat sign-in failed: " + error);
    }

    @Override
    public void onCancel() {
        AdLogger.logInfo(null, "WeChat sign-in cancelled");
    }
}
