/*
 * Connects the Alipay SDK's login and payment calls to the host SDK's callbacks and event
 * reporting. On login, a user who is already signed in is answered at once; otherwise
 * ReportRequester fetches an order string, AuthTask runs on a background thread, and the auth code
 * is posted back to the server before the callback fires. Payment runs PayTask in the background
 * and turns the result map into a PayCallback outcome, sending the signed result onward when the
 * payment does not succeed. Status events of type 1, 2 and 3 go to AdSdk.reportCustomEvent. The
 * init method must run first, because it creates the shared apiClient.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayBridge extends BaseAdConfig implements BridgePlugin {

    private static final String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Wall-clock time in milliseconds when the last auth request started; zero means none has
     * started yet, which disables the throttle.
     */
    private long lastRequestTime;
    /**
     * Created in init and shared by the auth and payment paths; it stays null until init has run.
     */
    private ReportRequester apiClient;

    /**
     * The Volley error itself is thrown away, so the callback and the type 3 event both carry only
     * a fixed decoded message.
     */
    private void onRequestError(AuthCallback callback, VolleyError error) {
        reportFailure(StringDecoder.decode(new byte[]{}, new byte[]{}), callback);
    }

    /**
     * These static forwarders let the anonymous Runnables below reach private members of the
     * enclosing instance.
     */
    public static void notifyResult(AlipayBridge alipayBridge, boolean success, String status, String userId, String authCode) {
        alipayBridge.sendAuthResult(success, status, userId, authCode);
    }

    /**
     * The callback is told first, then a type 3 failure event is sent without any user id or auth
     * code.
     */
    private void reportFailure(String message, AuthCallback callback) {
        callback.onFailure(message);
        sendStatusEvent(3, message, null, null);
    }

    /**
     * Any JSONException from reading the response ends as a failure, so every path reaches either
     * reportFailure or the background auth task.
     */
    private void handleOrderInfo(boolean isLogout, Activity activity, AuthCallback callback, JSONObject response) {
        try {
            String orderInfo;
            // A null response and a response without the expected key are treated the same way and
            // fail before any SDK call.
            if (response == null || !response.has(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                reportFailure(StringDecoder.decode(new byte[]{}, new byte[]{}), callback);
            } else {
                orderInfo = Base64Codec.decode(response.getString(StringDecoder.decode(new byte[]{}, new byte[]{})));
                // A suffix is appended only when the decoded marker is missing, so an order string
                // that already has it is passed through unchanged; isLogout chooses which of the
                // two suffixes is used.
                if (!orderInfo.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    if (isLogout) {
                        orderInfo = new StringBuilder().append(orderInfo).append(StringDecoder.decode(new byte[]{}, new byte[]{})).toString();
                    } else {
                        orderInfo = new StringBuilder().append(orderInfo).append(StringDecoder.decode(new byte[]{}, new byte[]{})).toString();
                    }
                }
                runAuthTaskAsync(activity, orderInfo, callback);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            reportFailure(StringDecoder.decode(new byte[]{}, new byte[]{}), callback);
        }
    }

    /**
     * A userId or authCode that is null or empty is left out of the event; if a put fails, the
     * partly built object is still reported.
     */
    private void sendAuthResult(boolean success, String status, String userId, String authCode) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), success);
            jSONObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), status);
            if (!TextUtils.isEmpty(userId)) {
                jSONObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), userId);
            }
            if (!TextUtils.isEmpty(authCode)) {
                jSONObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), authCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdSdk.reportCustomEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), jSONObject);
    }

    public static ReportRequester getApiClient(AlipayBridge alipayBridge) {
        return alipayBridge.apiClient;
    }

    public static void notifyStatus(AlipayBridge alipayBridge, int status, String message, String userId, String authCode) {
        alipayBridge.sendStatusEvent(status, message, userId, authCode);
    }

    public static void forwardSignedResult(AlipayBridge alipayBridge, String jsonResult, String rootNode) {
        alipayBridge.processSignedResult(jsonResult, rootNode);
    }

    @Override
    public void init(Application application) {
        super.init(application);
        // super.init runs first, and the client is then built from the inherited appContext.
        this.apiClient = new ReportRequester(appContext);
    }

    @Override
    public void login(Activity activity, boolean isLogout, AuthCallback callback) {
        UserService instance = ModuleRegistry.getInstance(UserService.class);
        // A user who is already logged in gets success at once with the stored Ali user id, with
        // no network request and no SDK call; isLogout has no effect on this path.
        if (instance.isLoggedIn()) {
            sendAuthResult(true, StringDecoder.decode(new byte[]{}, new byte[]{}), instance.getUserInfo().getAliUserId(), null);
            AuthResult authResult = new AuthResult();
            authResult.setResult(instance.getUserInfo().getAliUserId());
            callback.onSuccess(authResult);
            return;
        }
        startAuthFlow(activity, isLogout, callback);
    }

    @Override
    public void openUrl(Context context, String str) {
        // The URL is opened through an intent with a decoded action, started from the given
        // context.
        Uri parse = Uri.parse(str);
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}), parse);
        intent.setFlags(268435456);
        context.startActivity(intent);
    }

    @Override
    public void pay(Activity activity, String orderInfo, String status, PayCallback callback) {
        // payV2 blocks, so it runs on TaskExecutor; the result is handed back on the main thread.
        TaskExecutor.execute(() -> runPayTask(activity, orderInfo, callback, status));
    }

    private void startAuthFlow(Activity activity, boolean isLogout, AuthCallback callback) {
        // ignore repeated requests within one second
        if (this.lastRequestTime != 0 && System.currentTimeMillis() - this.lastRequestTime < 1000) {
            AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return;
        }
        // The timestamp is set before the request goes out, so a second call within a second is
        // dropped even while the first is still waiting.
        this.lastRequestTime = System.currentTimeMillis();
        this.apiClient.queryData(response -> handleOrderInfo(isLogout, activity, callback, response), error -> onRequestError(callback, error));
    }

    /**
     * Nothing is sent if the input is null or empty, if parsing fails, or if the nested value
     * equals the decoded marker; otherwise the whole jsonResult is reported under rootNode.
     */
    private void processSignedResult(String jsonResult, String rootNode) {
        if (!TextUtils.isEmpty(jsonResult)) {
            try {
                String value = new JSONObject(jsonResult)
                        .getJSONObject(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        .getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (!StringDecoder.decode(new byte[]{}, new byte[]{}).equals(value)) {
                    this.apiClient.sendReport(jsonResult, rootNode);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on a TaskExecutor thread. Class.forName throws ClassNotFoundException when the SDK
     * class is missing, and that case is reported on the main thread.
     */
    private void runAuthTask(Activity activity, String orderInfo, AuthCallback callback) {
        try {
            // make sure the Alipay SDK is present
            Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Both branches send a type 1 start event; only the message differs, depending on
            // whether the market is available.
            if (PackageUtils.isMarketAvailable(activity.getApplicationContext())) {
                sendStatusEvent(1, StringDecoder.decode(new byte[]{}, new byte[]{}), null, null);
            } else {
                sendStatusEvent(1, StringDecoder.decode(new byte[]{}, new byte[]{}), null, null);
            }
            // authV2 blocks until the user finishes; its raw map is read on the main thread
            // through AuthRequest.
            Map authResponse = new AuthTask(activity).authV2(orderInfo, true);
            HandlerUtil.postToMainThread(new Runnable() {
                // Reached only after the server has accepted the auth code. The local user is
                // refreshed before the callback fires, so code in the callback sees the new user.
                private void handleAuthSuccess(String userId, AuthCallback callback, String authCode, JSONObject response) {
                    ModuleRegistry.getInstance(UserService.class).refreshUser(userId);
                    AuthResult authResult = new AuthResult();
                    authResult.setResult(userId);
                    callback.onSuccess(authResult);
                    String msg = StringDecoder.decode(new byte[]{}, new byte[]{});
                    AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), msg);
                    AlipayBridge.notifyResult(AlipayBridge.this, true, msg, userId, authCode);
                }

                // The message is a decoded prefix followed by the Volley error's toString, and it
                // is used for the log, the callback and the event alike.
                private void handleAuthFailure(AuthCallback callback, String userId, String authCode, VolleyError error) {
                    String error2 = StringDecoder.decode(new byte[]{}, new byte[]{}) + error.toString();
                    AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), error2);
                    callback.onFailure(error2);
                    AlipayBridge.notifyResult(AlipayBridge.this, false, error2, userId, authCode);
                }

                @Override
                public void run() {
                    AuthRequest authRequest = new AuthRequest(authResponse, true);
                    String status = authRequest.getStatus();
                    AdLogger.logInfo(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + status);
                    // On a success status, a type 2 event carries the ids, and then the auth code
                    // is posted to the server; the callback's final result depends on that server
                    // response.
                    if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(status)) {
                        String authCode = authRequest.getAuthCode();
                        String userId = authRequest.getUserId();
                        AlipayBridge.notifyStatus(AlipayBridge.this, 2, StringDecoder.decode(new byte[]{}, new byte[]{}), userId, authCode);
                        ReportRequester apiClient = AlipayBridge.getApiClient(AlipayBridge.this);
                        final AuthCallback callback2 = callback;
                        apiClient.postReport(authCode, userId, response -> handleAuthSuccess(userId, callback2, authCode, response), requestError -> handleAuthFailure(callback2, userId, authCode, requestError));
                        return;
                    }
                    // On failure, the callback gets only the prefix plus the status, while the
                    // type 3 event gets the formatted string that also includes the SDK's error
                    // message.
                    String error = String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), new Object[]{status, authRequest.getErrorMessage()});
                    callback.onFailure(StringDecoder.decode(new byte[]{}, new byte[]{}) + status);
                    AlipayBridge.notifyStatus(AlipayBridge.this, 3, error, null, null);
                }
            });
        } catch (ClassNotFoundException e) {
            HandlerUtil.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    String message = StringDecoder.decode(new byte[]{}, new byte[]{});
                    callback.onFailure(message);
                    AlipayBridge.notifyStatus(AlipayBridge.this, 3, message, null, null);
                }
            });
        }
    }

    /**
     * Runs on a TaskExecutor thread; every callback except the missing-SDK case is posted to the
     * main thread.
     */
    private void runPayTask(Activity activity, String orderInfo, PayCallback callback, String status) {
        try {
            // make sure the Alipay SDK is present
            Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            Map result = new PayTask(activity).payV2(orderInfo, true);
            HandlerUtil.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    Map map = result;
                    if (map != null) {
                        String resultStatus = (String) map.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        String memo = (String) result.get(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        // A success status calls onSuccess and sends nothing onward.
                        if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(resultStatus)) {
                            callback.onSuccess();
                        } else {
                            try {
                                // A numeric status such as "6001" becomes onFailure(6001, memo); a
                                // non-numeric one such as "abc" throws NumberFormatException,
                                // which is mapped to code 500.
                                int code = Integer.parseInt(resultStatus);
                                callback.onFailure(code, memo);
                            } catch (Exception e1) {
                                callback.onFailure(500, StringDecoder.decode(new byte[]{}, new byte[]{}));
                            }
                            // Every non-success result is sent onward; any exception from the cast
                            // or from sending is dropped, so the callback outcome already given
                            // stands.
                            try {
                                AlipayBridge.forwardSignedResult(AlipayBridge.this,
                                        (String) result.get(StringDecoder.decode(new byte[]{}, new byte[]{})), status);
                            } catch (Exception e1) {
                            }
                        }
                    } else {
                        callback.onFailure(502, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                }
            });
        } catch (ClassNotFoundException e) {
            // This failure is reported directly on the background thread, not posted to the main
            // thread.
            callback.onFailure(501, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    private void runAuthTaskAsync(Activity activity, String orderInfo, AuthCallback callback) {
        TaskExecutor.execute(() -> runAuthTask(activity, orderInfo, callback));
    }

    /**
     * From how it is called: type 1 marks the start of auth, 2 an SDK auth success, and 3 a
     * failure. A fixed decoded field is always added, and empty ids are left out.
     */
    private void sendStatusEvent(int type, String message, String userId, String authCode) {
        JSONObject eventData = new JSONObject();
        try {
            eventData.put(StringDecoder.decode(new byte[]{}, new byte[]{}), type);
            eventData.put(StringDecoder.decode(new byte[]{}, new byte[]{}), message);
            eventData.put(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
            if (!TextUtils.isEmpty(userId)) {
                eventData.put(StringDecoder.decode(new byte[]{}, new byte[]{}), userId);
            }
            if (!TextUtils.isEmpty(authCode)) {
                eventData.put(StringDecoder.decode(new byte[]{}, new byte[]{}), authCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdSdk.reportCustomEvent(StringDecoder.decode(new byte[]{}, new byte[]{}), eventData);
    }
}
