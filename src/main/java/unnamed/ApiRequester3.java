/*
 * Builds JSON request bodies for three POST endpoints and sends each through the base client's
 * request builder. Each public method resolves its URL with buildUrl from a decoded path, wraps
 * the caller's data in a new JSONObject under decoded keys, and logs the body through
 * StringEncoder. It then sends the request with the same Volley retry policy and hands the
 * caller's success and error callbacks to the request. postData also encrypts its payload with
 * JsonEncryptor. A build failure is printed, and the request is sent with whatever fields were
 * already set.
 */
package unnamed;

import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.DefaultRetryPolicy;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * API请求器
 * 负责发送推广归因相关的HTTP请求
 */
public class ApiRequester3 extends BaseApiClient {

    /**
     * Decoded once when the class loads and shared as the log tag by every debug line in this
     * class.
     */
    private static final String logTag = StringDecoder.decode(
            // chunk0
            new byte[]{
                    
            },
            // chunk1
            new byte[]{
                    
            }
    );

    public ApiRequester3(Context context) {
        super(context);
    }


    /**
     * 发送带布尔标记的 JSON
     */
    public void postJsonWithFlag(
            org.json.JSONObject jsonObject,
            Callbacks.SuccessCallback<JSONObject> successCallback,
            Callbacks.ErrorCallback errorCallback
    ) {

        // Each method decodes its own endpoint path and passes it to the inherited buildUrl.
        String url = buildUrl(StringDecoder.decode(
                // chunk0
                new byte[]{
                        
                },
                // chunk1
                new byte[]{
                        
                }
        ));
        // The caller's object is never sent as is; it is nested inside this fresh wrapper beside a
        // boolean marker.
        JSONObject jsonReq = new JSONObject();
        try {
            // Writes the constant true before the nested object, so a failure on the second put
            // still sends a body holding only the marker.
            jsonReq.put(StringDecoder.decode(
                    // chunk0
                    new byte[]{
                            
                    },
                    // chunk1
                    new byte[]{
                            
                    }
            ), true);
            jsonReq.put(StringDecoder.decode(
                    // chunk0
                    new byte[]{
                            
                    },
                    // chunk1
                    new byte[]{
                            
                    }
            ), jsonObject);
        } catch (JSONException e) {
            // JSON构建失败，打印异常后继续发送
            e.printStackTrace();
        }
        // Logs the whole wrapper in encoded form, so the plain body never reaches the log text.
        AdLogger.logDebug(logTag,StringEncoder.encode(jsonReq.toString()));

        // Volley's DefaultRetryPolicy with a 15000 ms timeout, one retry and multiplier 1.0 means
        // at most two attempts: the retry adds 15000 × 1.0 to the timeout, giving 30000 ms for the
        // second try.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(15000, 1, 1.0f);
        // build() must come after every setter, and execute() sends the request; results arrive
        // only through the two callbacks.
        newRequest()
                .setUrl(url)
                .setBody(jsonReq)
                .setRetryPolicy(retryPolicy)
                .setSuccessListener(successCallback)
                .setErrorListener(errorCallback)
                .setMethod(Request.Method.POST)
                .build()
                .execute();
    }

    /**
     * 发送包装后的 JSON 对象
     */
    public void postJsonObject(
            org.json.JSONObject jsonObject,
            Callbacks.SuccessCallback<JSONObject> successCallback,
            Callbacks.ErrorCallback errorCallback
    ) {

        // Same flow as postJsonWithFlag, but the wrapper holds only the nested object with no
        // boolean marker.
        String url = buildUrl(StringDecoder.decode(
                // chunk0
                new byte[]{
                        
                },
                // chunk1
                new byte[]{
                        
                }
        ));
        JSONObject jsonReq = new JSONObject();
        try {
            // If this put throws, the empty wrapper is still logged and sent.
            jsonReq.put(StringDecoder.decode(
                    // chunk0
                    new byte[]{
                            
                    },
                    // chunk1
                    new byte[]{
                            
                    }
            ), jsonObject);
        } catch (JSONException e) {
            // JSON构建失败，打印异常后继续发送
            e.printStackTrace();
        }
        // Logs the encoded wrapper before sending, as the other methods here do.
        AdLogger.logDebug(logTag,StringEncoder.encode(jsonReq.toString()));
        RetryPolicy retryPolicy = new DefaultRetryPolicy(15000, 1, 1.0f);
        newRequest()
                .setUrl(url)
                .setBody(jsonReq)
                .setRetryPolicy(retryPolicy)
                .setSuccessListener(successCallback)
                .setErrorListener(errorCallback)
                .setMethod(Request.Method.POST)
                .build()
                .execute();
    }
    /**
     * 发送数据，附带的 JSON 对象加密后发送
     */
    public void postData(
            String data,
            org.json.JSONObject payload,
            Callbacks.SuccessCallback<JSONObject> successCallback,
            Callbacks.ErrorCallback errorCallback
    ) {

        // Unlike the other methods, this one never logs the body it sends; only the plain fields
        // are logged, and only in debug mode.
        String url = buildUrl(StringDecoder.decode(
                // chunk0
                new byte[]{
                        
                },
                // chunk1
                new byte[]{
                        
                }
        ));
        JSONObject jsonReq = new JSONObject();
        try {
            // The string data is always written first, so it survives even when the payload step
            // fails.
            jsonReq.put(StringDecoder.decode(
                    // chunk0
                    new byte[]{
                            
                    },
                    // chunk1
                    new byte[]{
                            
                    }
            ), data);

            // 只有当 payload 不为 null 时才加密并添加
            if (payload != null) {
                // For a null payload the body carries only the data field, with no payload and no
                // marker.
                String payloadString = payload.toString();
                // 使用 JsonEncryptor 加密 payload
                String encryptedPayload = JsonEncryptor.encrypt(payloadString);
                // The encrypted string is written before the marker, so a failure in encrypt
                // leaves neither field set.
                jsonReq.put(StringDecoder.decode(
                        // chunk0
                        new byte[]{
                                
                        },
                        // chunk1
                        new byte[]{
                                
                        }
                ), encryptedPayload); // 编码加密
                jsonReq.put(StringDecoder.decode(
                        // chunk0
                        new byte[]{
                                
                        },
                        // chunk1
                        new byte[]{
                                
                        }
                ), true); // 添加加密标识
            }
            // 如果 payload 为 null，则不添加任何字段
        } catch (Exception e) {
            // JSON构建失败，回退到未加密格式
            e.printStackTrace();
            // Catches any Exception, including one from JsonEncryptor, and falls back to putting
            // the unencrypted payload without the marker. Fields set before the failure stay in
            // the body.
            try {
                jsonReq.put(StringDecoder.decode(
                        // chunk0
                        new byte[]{
                                
                        },
                        // chunk1
                        new byte[]{
                                
                        }
                ), payload);
            } catch (JSONException e2) {
                // 回退也失败，保持默认
                e2.printStackTrace();
            }
        }
        // Debug 模式下打印加密前的原始数据
        if (AdSdk.isDebug() && payload != null) {
            // Rebuilds a separate object from data and the plain payload just for logging, so the
            // body being sent is left unchanged.
            try {
                JSONObject originalJson = new JSONObject();
                originalJson.put(StringDecoder.decode(
                        // chunk0
                        new byte[]{
                                
                        },
                        // chunk1
                        new byte[]{
                                
                        }
                ), data);
                originalJson.put(StringDecoder.decode(
                        // chunk0
                        new byte[]{
                                
                        },
                        // chunk1
                        new byte[]{
                                
                        }
                ), payload);
                AdLogger.logDebug(logTag, StringEncoder.encode(originalJson.toString()));
            } catch (Exception e) {
                // 打印失败不影响主流程
            }
        }
        // Same retry policy as the other two methods: a 15000 ms first attempt, then one retry at
        // 30000 ms.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(15000, 1, 1.0f);
        newRequest()
                .setUrl(url)
                .setBody(jsonReq)
                .setRetryPolicy(retryPolicy)
                .setSuccessListener(successCallback)
                .setErrorListener(errorCallback)
                .setMethod(Request.Method.POST)
                .build()
                .execute();
    }

    @Override
    public String getApiPath() {
        // Overrides the base class method by decoding a fixed pair of byte chunks each time it is
        // called.
        return StringDecoder.decode(
                // chunk0
                new byte[]{
                        
                },
                // chunk1
                new byte[]{
                        
                }
        );
    }
}
