/*
 * Sends tracked events to the EventDispatcher for this client's context, either on the caller's
 * thread through report or on TaskExecutor through reportAsync. requestConfig fires a GET at a
 * given URL and only logs on success.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;
import com.android.volley.Request;

public class EventReporter6 extends BaseApiClient {

    public EventReporter6(Context context) {
        super(context);
    }

    /**
     * 发送事件
     *
     * @param type 事件类型
     * @param data 自定义的事件内容数据
     */
    private void sendEventInternal(String type, JSONObject data) {
        // The background path in reportAsync uses this wrapper to reach report.
        report(type, data);
    }

    /**
     * 上报事件的结果
     *
     * @param type 事件类型
     * @param data 事件内容
     */
    public void report(String type, JSONObject data) {
        // The dispatcher is looked up on every call from the stored context.
        EventDispatcher dispatcher = EventDispatcher.getInstance(context);
        dispatcher.track(type, data);
    }

    public void requestConfig(String url) {
        // No error listener is set, so a failed GET is not reported back to the caller.
        newRequest()
                .setUrl(url)
                .setMethod(Request.Method.GET)
                .setBody(null)
                .setSuccessListener((obj) -> {
                    AdLogger.logInfo(null, StringDecoder.decode(new byte[]{}, new byte[]{}));
                })
                .setMethod(Request.Method.GET)
                .build().execute();
    }

    // 在后台线程上报事件
    public void reportAsync(String type, JSONObject data) {
        // The call returns at once. The same JSONObject is read later on another thread, so
        // changing it after this call can race with the send.
        TaskExecutor.execute(() -> sendEventInternal(type, data));
    }

    @Override
    public String getApiPath() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
