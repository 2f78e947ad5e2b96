/*
 * Builds and sends the SDK's configuration-related POST requests: initial config, per-position ad
 * config, operation count, common config and event posts. Each request method picks a path
 * according to sandbox mode and turns it into a full URL through buildUrl. It then fills a JSON or
 * protobuf body, gives the caller's callbacks to JsonApiRequest2 or ProtobufRequest, and calls
 * execute. The bodies draw on shared process state: the show count from ShowRecorder, the network
 * name, strategy ids registered in AdConfigCache, and the version code from AdVersionRegistry. No
 * method returns a result; outcomes arrive only through the success and error callbacks.
 */
package unnamed;

import com.android.volley.DefaultRetryPolicy;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.data.pb.AdConfigProto;

import org.json.JSONObject;

/**
 * 广告配置API客户端，专门处理与配置相关的API请求
 */
public class AdConfigApiClient extends BaseApiClient {
    private static final String unusedValue = StringDecoder.decode(
            new byte[]{},
            new byte[]{}
    );

    public AdConfigApiClient(Context context) {
        // Passes the context to BaseApiClient unchanged; this class keeps no state of its own.
        super(context);
    }

    @Override
    public String buildUrl(String path) {
        // The URL is produced by DeviceJsonBuilder.buildSignature from three parts: the source,
        // getApiPath and the given path. Since getApiPath returns a fixed value, only the path
        // argument varies between the request methods below.
        return DeviceJsonBuilder.buildSignature(DeviceJsonBuilder.getSource(), getApiPath(), path);
    }

    /**
     * 请求初始化广告配置
     *
     * @param listener 成功回调
     * @param error    错误回调
     */
    public void requestInitConfig(Callbacks.SuccessCallback<JSONObject> listener, Callbacks.ErrorCallback error) {
        // The sandbox flag is read on every call, so switching the config changes the path only
        // for requests made afterwards.
        String url = AdSdk.getConfig().isSandboxMode() ? buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{})) : buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));

        JSONObject bodyJson = new JSONObject();
        // The body is an empty JSON object. In Volley, a backoff multiplier of 1.0 adds the
        // current timeout to itself after each failure, so with 3 retries the four attempts time
        // out after 15 s, 30 s, 60 s and 120 s.
        JsonApiRequest2 request = JsonApiRequest2.createBuilder(AdSdk.getApp())
                .setUrl(url)
                .setBody(bodyJson)
                .setSuccessListener(listener)
                .setErrorListener(error)
                .setMethod(Request.Method.POST)
                .setRetryPolicy(new DefaultRetryPolicy(15000, 3, 1.0f))
                .build();
        request.execute();
    }

    /**
     * 请求广告配置数据
     *
     * @param request  广告配置请求参数
     * @param listener 成功回调
     * @param error    错误回调
     */
    public void requestAdConfig(AdEventData request, Callbacks.SuccessCallback<PositionConfigBean> listener, Callbacks.ErrorCallback error) {
        String url = AdSdk.getConfig().isSandboxMode() ? buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{})) : buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));

        // Position and session id come from the event's message and tag and go through
        // RequestValueEncoder. Realtime bidding is always requested, and the show count is
        // narrowed to int by the cast before it becomes the operation count.
        AdConfigProto.AdConfigRequest.Builder builder = AdConfigProto.AdConfigRequest.newBuilder().setPosition(RequestValueEncoder.encode(request.getMessage())).setSessionId(RequestValueEncoder.encode(request.getTag())).setRealtimeBid(true).setNetworkType(RequestValueEncoder.encode(NetworkTypeHelper.getNetworkName(AdSdk.getApp()))).setOperationCount((int) ShowRecorder.getInstance().getShowCount()).setRealTimeBidType(request.getState());
        
        // 检查是否为预注册广告位，不是的话打印Debug日志
        if (AdConfigCache.isPositionRegistered(request.getMessage())) {
            // Only positions registered in AdConfigCache carry a pre strategy id; unregistered
            // ones take the else branch, get a debug log, and are sent without that field.
            builder.setPreStgId(RequestValueEncoder.encode(AdConfigCache.getStgIdForPosition(request.getMessage())));
        } else {
            AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}) + request.getMessage(), StringDecoder.decode(new byte[]{}, new byte[]{}) + request.getMessage() + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        
        // 读取版本信息
        AdVersionRegistry.AdVersionInfo versionInfo = AdVersionRegistry.loadVersionInfo(StringDecoder.decode(new byte[]{}, new byte[]{}));
        // A missing version record leaves bid support unset; for example, code 219 skips this step
        // and code 220 sets it.
        if (versionInfo != null && versionInfo.code >= 220) {
            // versionCode >= 220 的版本才支持出价模式
            builder.setBidSupport(true);
        }

        // A priority of zero or below leaves stg type at the builder's default.
        if (request.getPriority() > 0) {
            builder.setStgType(request.getPriority());
        }
        // Protobuf builders reject null values, so a null cache price or a null extras map is
        // skipped rather than set.
        if (request.getValue() != null) {
            builder.setCachePrice(request.getValue());
        }
        if (request.getExtras() != null) {
            builder.putAllMaxBidEcpmMap(request.getExtras());
        }

        // The response is parsed against AdConfigResp's default instance and mapped to
        // PositionConfigBean by AdConfigMapper. It is delivered only when a listener was given.
        // Unlike the JSON requests, no explicit retry policy is set here.
        ProtobufRequest protobufRequest = ProtobufRequest.newBuilder(AdSdk.getApp(), AdConfigProto.AdConfigResp.getDefaultInstance()).setRequestMessage(builder.build()).setUrl(url).setMethod(Request.Method.POST).setSuccessListener(response -> {
            if (listener != null) {
                listener.onSuccess(AdConfigMapper.convertAdConfig(response));
            }
        }).setErrorListener(error).build();
        protobufRequest.execute();
    }

    /**
     * 请求操作计数
     *
     * @param listener 成功回调
     * @param error    错误回调
     */
    public void requestOperationCount(Callbacks.SuccessCallback<JSONObject> listener, Callbacks.ErrorCallback error) {
        String url = AdSdk.getConfig().isSandboxMode() ? buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{})) : buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
        JSONObject bodyJson = new JSONObject();
        try {
            // The body has a single field, the current show count taken from ShowRecorder.
            bodyJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ShowRecorder.getInstance().getShowCount());
            
            JsonApiRequest2 request = JsonApiRequest2.createBuilder(AdSdk.getApp())
                    .setUrl(url)
                    .setBody(bodyJson)
                    .setSuccessListener(listener)
                    .setErrorListener(error)
                    .setMethod(Request.Method.POST)
                    .setRetryPolicy(new DefaultRetryPolicy(15000, 3, 1.0f))
                    .build();
            request.execute();
        } catch (Exception e) {
            // A failure while filling the JSON or building the request is wrapped in a VolleyError
            // and passed to the error callback instead of being thrown to the caller.
            error.onErrorResponse(new VolleyError(e));
        }
    }

    /**
     * 请求通用配置数据
     *
     * @param listener 成功回调
     * @param error    错误回调
     */
    public void requestCommonConfig(Callbacks.SuccessCallback<JSONObject> listener, Callbacks.ErrorCallback error) {
        String url = AdSdk.getConfig().isSandboxMode() ? buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{})) : buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));
        JSONObject bodyJson = new JSONObject();

        // Uses the same empty body and retry policy as requestInitConfig.
        JsonApiRequest2 request = JsonApiRequest2.createBuilder(AdSdk.getApp())
                .setUrl(url)
                .setBody(bodyJson)
                .setSuccessListener(listener)
                .setErrorListener(error)
                .setMethod(Request.Method.POST)
                .setRetryPolicy(new DefaultRetryPolicy(15000, 3, 1.0f))
                .build();
        request.execute();
    }

    /**
     * Post事件到服务器
     *
     * @param state    状态
     * @param msg      消息
     * @param listener 成功回调
     * @param error    错误回调
     */
    public void postEventData(String state, String msg, Callbacks.SuccessCallback<JSONObject> listener, Callbacks.ErrorCallback error) {
        String url = AdSdk.getConfig().isSandboxMode() ? buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{})) : buildUrl(StringDecoder.decode(new byte[]{}, new byte[]{}));

        try {
            JSONObject bodyJson = new JSONObject();
            // state is both sent in the body and used below as the position key for the strategy
            // id lookup.
            bodyJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), state);
            bodyJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), msg);
            bodyJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), NetworkTypeHelper.getNetworkName(AdSdk.getApp()));
            bodyJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ShowRecorder.getInstance().getShowCount());
            // As in requestAdConfig, the cached strategy id is added only for a registered
            // position; otherwise a debug line is logged and the field is left out.
            if (AdConfigCache.isPositionRegistered(state)) {
                bodyJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), AdConfigCache.getStgIdForPosition(state));
            } else {
                AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}) + state, StringDecoder.decode(new byte[]{}, new byte[]{}) + state + StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            // 读取版本信息
            AdVersionRegistry.AdVersionInfo versionInfo = AdVersionRegistry.loadVersionInfo(StringDecoder.decode(new byte[]{}, new byte[]{}));
            // Same version threshold as requestAdConfig: 220 or higher adds the bid flag, while a
            // null record or a lower code leaves it out.
            if (versionInfo != null && versionInfo.code >= 220) {
                // versionCode >= 220 的版本才支持出价模式
                bodyJson.put(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
            }

            JsonApiRequest2 request = JsonApiRequest2.createBuilder(AdSdk.getApp())
                    .setUrl(url)
                    .setBody(bodyJson)
                    .setSuccessListener(listener)
                    .setErrorListener(error)
                    .setMethod(Request.Method.POST)
                    .setRetryPolicy(new DefaultRetryPolicy(15000, 3, 1.0f))
                    .build();
            request.execute();
        } catch (Exception e) {
            error.onErrorResponse(new VolleyError(e));
        }
    }

    @Override
    public String getApiPath() {
        // Fixed API path that buildUrl passes to the signature builder for every request of this
        // client.
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
