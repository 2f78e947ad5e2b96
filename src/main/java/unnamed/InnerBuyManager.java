/*
 * Implements the in-app purchase service. Each operation posts a request through ApiRequests and
 * reports back through the caller's success and error listeners, turning Volley failures into
 * ErrorDetail values. The constructor loads an order id, a verified code, a fetch time and a user
 * key from an MMKV store into fields, so verifyCode and getCacheInfo can answer from memory before
 * going to the network. userId is null until setUserId is called, and queryOrders, purchase and
 * restoreOrder send it as it is. Purchase replies go to PurchaseResultCallback, which uses the
 * static accessors below to record the order id and reach the Application.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.blankj.utilcode.util.ActivityUtils;
import com.tencent.mmkv.MMKV;
import com.talratra.guang.base.services.function.FunctionInnerBuy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InnerBuyManager implements FunctionInnerBuy {
    /**
     * Name of the MMKV store and of its entries, used by clearCache and saveOrderId; the
     * constructor and getCacheInfo pass their own decoded strings instead of these fields.
     */
    private static final String cacheNameKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String orderIdKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String cachedCodeKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String cacheTimeKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String userIdKey = StringDecoder.decode(new byte[]{}, new byte[]{});

    private Application application;
    private ApiRequests api;
    /**
     * Zero means no known order; getCacheInfo answers from memory at once whenever this is
     * positive.
     */
    private long cachedOrderId;
    private String cachedCode;
    /**
     * Millisecond timestamp of the last successful server fetch in getCacheInfo, or 0 if none has
     * been recorded.
     */
    private long cacheTime;
    private String userId;
    /**
     * User key that was stored with the cached state, read only in the constructor and compared
     * with buildUserKey in getCacheInfo.
     */
    private String cachedUserId;

    /**
     * Reads the persisted state once. A missing order id or code gives 0 or "", while cacheTime
     * and cachedUserId use the MMKV defaults for a missing entry.
     */
    public InnerBuyManager(Application app) {
        application = app;
        api = new ApiRequests(app);
        MMKV prefs = MmkvProvider.getMmkv(StringDecoder.decode(new byte[]{}, new byte[]{}));
        cachedOrderId = prefs.decodeLong(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
        cacheTime = prefs.decodeLong(StringDecoder.decode(new byte[]{}, new byte[]{}));
        cachedCode = prefs.decodeString(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        cachedUserId = prefs.decodeString(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Override
    public void queryOrders(final Callback2<JSONArray> onSuccess, final ErrorListener onError) {
        api.postRequiredText(userId, new Callbacks.SuccessCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                JSONArray array = data.optJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // optJSONArray gives null both when the key is absent and when its value is not an
                // array.
                if (array != null) {
                    onSuccess.onSuccess(array);
                } else {
                    ErrorDetail err = new ErrorDetail(-1, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    onError.onError(err);
                }
            }
        }, new Callbacks.ErrorCallback() {
            @Override
            public void onError(VolleyError error) {
                ErrorDetail err = ErrorDetail.fromError(error);
                onError.onError(err);
            }
        });
    }

    @Override
    public void verifyCode(final String code, final Callback2<String> onSuccess, final ErrorListener onError) {
        if (TextUtils.isEmpty(code)) {
            // onError is null-checked only here; the later branches call it directly.
            if (onError != null) {
                ErrorDetail err = new ErrorDetail(-1, StringDecoder.decode(new byte[]{}, new byte[]{}));
                onError.onError(err);
            }
            return;
        }
        if (!TextUtils.isEmpty(cachedCode)) {
            if (cachedCode.equals(code)) {
                onSuccess.onSuccess(StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else {
                ErrorDetail err = new ErrorDetail(2, StringDecoder.decode(new byte[]{}, new byte[]{}));
                onError.onError(err);
            }
            return;
        }
        api.postOptionalTextOnly(code, new Callbacks.SuccessCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // optInt gives 0 for a missing status, which falls to the default branch and
                // reports error 0.
                int status = result.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
                switch (status) {
                    case 1:
                        // Status 1 stores the code both in memory and in MMKV, so the next call
                        // with any code is settled by the local comparison above.
                        setCachedCode(InnerBuyManager.this, code);
                        MMKV prefs = MmkvProvider.getMmkv(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        prefs.encode(StringDecoder.decode(new byte[]{}, new byte[]{}), code);
                        onSuccess.onSuccess(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        break;
                    case 2:
                        onError.onError(new ErrorDetail(2, StringDecoder.decode(new byte[]{}, new byte[]{})));
                        break;
                    case 3:
                        onError.onError(new ErrorDetail(3,
                                StringDecoder.decode(new byte[]{}, new byte[]{})));
                        break;
                    default:
                        onError.onError(new ErrorDetail(0, StringDecoder.decode(new byte[]{}, new byte[]{})));
                }
            }
        }, new Callbacks.ErrorCallback() {
            @Override
            public void onError(VolleyError error) {
                // Network failures here become code 500 with the Volley message, unlike the other
                // methods, which use ErrorDetail.fromError.
                ErrorDetail err = new ErrorDetail(500, error.getMessage());
                onError.onError(err);
            }
        });
    }

    @Override
    public void purchase(final Activity activity, final int i, final FunctionInnerBuy.SuccessCallback successCallback, final Callback2<FunctionInnerBuy.Result> getCode, final ErrorListener errorListener) {
        if (i != 0 && i != 1 && i != 2) {
            ErrorDetail err = new ErrorDetail(-1, StringDecoder.decode(new byte[]{}, new byte[]{}));
            errorListener.onError(err);
            return;
        }

        int i2 = i == 0 ? 1 : i;

        // On success, PurchaseResultCallback takes over and getCode gets the outcome through it.
        // On failure, the error is logged with AdEventLogger before reaching the listener.
        api.postFullForm(userId, successCallback.getProductId(), successCallback.getProductName(), i2, successCallback.getExtra(), new PurchaseResultCallback(this, errorListener, i2, getCode, activity), new Callbacks.ErrorCallback() {
            @Override
            public void onError(VolleyError error) {
                final ErrorDetail err = ErrorDetail.fromError(error);
                AdEventLogger.logCodeEvent(err.getCode(), StringDecoder.decode(new byte[]{}, new byte[]{}) + err.getMessage());
                errorListener.onError(err);
            }
        });

    }

    @Override
    public void restoreOrder(final SuccessCallback successCallback, final Callback2<Result> onSuccess, final ErrorListener onError) {
        if (!PackageUtils.isPackageInstalled(application, StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            ErrorDetail err = new ErrorDetail(-1, StringDecoder.decode(new byte[]{}, new byte[]{}));
            onError.onError(err);
            return;
        }
        api.postCompoundForm(userId, successCallback.getProductId(), 2, new Callbacks.SuccessCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // A null reply is reported as -1 before any field is read.
                if (data == null) {
                    ErrorDetail err = new ErrorDetail(-1, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    onError.onError(err);
                    return;
                }
                String encryptedData = data.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                String orderIdAgreed = data.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // optLong gives 0 if the field is missing, and that 0 is still saved as the order
                // id.
                long orderId = data.optLong(StringDecoder.decode(new byte[]{}, new byte[]{}));
                setOrderIdFromCallback(InnerBuyManager.this, orderId);
                // Any failure in decrypting or opening the URL becomes error -1, but the order id
                // saved above stays stored.
                try {
                    String decrypted = JsonEncryptor.decrypt(encryptedData);
                    BridgePlugin api = ModuleRegistry.getInstance(BridgePlugin.class);
                    api.openUrl(AdSdk.getApp(), decrypted);
                    Result result = new Result();
                    result.setOrderId(orderIdAgreed);
                    onSuccess.onSuccess(result);

                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorDetail err = new ErrorDetail(-1, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    onError.onError(err);
                }
            }
        }, new Callbacks.ErrorCallback() {
            @Override
            public void onError(VolleyError error) {
                ErrorDetail err = ErrorDetail.fromError(error);
                onError.onError(err);
            }
        });
    }

    @Override
    public void queryOrderList(final Callback2<JSONArray> onSuccess, final ErrorListener onError) {
        queryOrderListByUser(null, onSuccess, onError);
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public void purchaseFromTopActivity(final SuccessCallback successCallback, final Callback2<Result> onSuccess, final ErrorListener onError) {
        Activity activity = ActivityUtils.getTopActivity();
        purchase(activity, 1, successCallback, onSuccess, onError);
    }

    @Override
    public void queryOrderStatus(String orderId, final Callback2<OrderStatus> onSuccess, final ErrorListener onError) {
        // fastjson maps the whole reply onto OrderStatus; a null result is reported as -1.
        api.postTextToAltPath(orderId, new Callbacks.SuccessCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                OrderStatus status = JSON.parseObject(data.toString(), OrderStatus.class);
                if (status != null) {
                    onSuccess.onSuccess(status);
                    return;
                }
                onError.onError(new ErrorDetail(-1, StringDecoder.decode(new byte[]{}, new byte[]{})));
            }
        }, new Callbacks.ErrorCallback() {
            @Override
            public void onError(VolleyError err) {
                onError.onError(ErrorDetail.fromError(err));
            }
        });
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void getCacheInfo(Callback2<CacheInfo> onSuccess) {
        // Cached purchase state belongs to another user key: drop it
        if (!TextUtils.isEmpty(cachedUserId) && !buildUserKey().equals(cachedUserId)) {
            // Wipes every entry of the store and resets the in-memory copies, so the checks below
            // fall through to a server fetch.
            clearCache();
            cachedOrderId = 0;
            cachedCode = "";
            cacheTime = 0;
        }
        // Any positive order id is returned with no age check.
        if (cachedOrderId > 0) {
            CacheInfo info = new CacheInfo();
            info.setOrderId(cachedOrderId);
            info.setCode(cachedCode);
            onSuccess.onSuccess(info);
            return;
        }
        // With no order, a recent fetch still short-circuits the request and returns order 0 with
        // the cached code, so repeated calls inside the window cost no network.
        if (cacheTime > 0 && DeviceInfo3.isWithinCacheTime(System.currentTimeMillis(), cacheTime)) {
            CacheInfo info = new CacheInfo();
            info.setOrderId(cachedOrderId);
            info.setCode(cachedCode);
            onSuccess.onSuccess(info);
            return;
        }
        api.postEmptyBody(new Callbacks.SuccessCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                String code = data.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                long orderId = data.optLong(StringDecoder.decode(new byte[]{}, new byte[]{}));
                // One particular code value from the server is treated as meaning no code and is
                // replaced by "".
                if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(code)) {
                    code = "";
                }
                final CacheInfo info = new CacheInfo();
                info.setOrderId(orderId);
                info.setCode(code);
                // Memory is updated first, then the same values, the fetch time and the current
                // user key are persisted so the next launch and the user check above see them.
                setOrderId(InnerBuyManager.this, orderId);
                setCachedCode(InnerBuyManager.this, code);
                setCacheTime(InnerBuyManager.this, System.currentTimeMillis());
                MMKV prefs = MmkvProvider.getMmkv(StringDecoder.decode(new byte[]{}, new byte[]{}));
                prefs.encode(StringDecoder.decode(new byte[]{}, new byte[]{}), orderId);
                prefs.encode(StringDecoder.decode(new byte[]{}, new byte[]{}), code);
                prefs.encode(StringDecoder.decode(new byte[]{}, new byte[]{}), getCacheTime(InnerBuyManager.this));
                prefs.encode(StringDecoder.decode(new byte[]{}, new byte[]{}), getUserKey(InnerBuyManager.this));
                onSuccess.onSuccess(info);
            }
        }, new Callbacks.ErrorCallback() {
            @Override
            public void onError(VolleyError err) {
                // Network errors still go to onSuccess, with order 0 and an empty code. Nothing is
                // cached, so the next call tries the server again.
                CacheInfo info = new CacheInfo();
                info.setOrderId(0);
                info.setCode("");
                onSuccess.onSuccess(info);
            }
        });
    }


    @Override
    public void queryOrderListByUser(String userId, final Callback2<JSONArray> onSuccess, final ErrorListener onError) {
        // userId may be null here; queryOrderList relies on that.
        api.postOptionalText(userId, new Callbacks.SuccessCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                JSONArray array = data.optJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (array != null) {
                    onSuccess.onSuccess(array);
                } else {
                    ErrorDetail err = new ErrorDetail(-1, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    onError.onError(err);
                }
            }
        }, new Callbacks.ErrorCallback() {
            @Override
            public void onError(VolleyError error) {
                ErrorDetail err = ErrorDetail.fromError(error);
                onError.onError(err);
            }
        });
    }

    /**
     * Static accessors used by the anonymous callbacks and by PurchaseResultCallback. This one
     * persists the id, while setOrderId below only changes memory.
     */
    public static void setOrderIdFromCallback(InnerBuyManager innerBuyManager, long orderId) {
        innerBuyManager.saveOrderId(orderId);
    }

    public static long getCacheTime(InnerBuyManager innerBuyManager) {
        return innerBuyManager.cacheTime;
    }

    public static String getUserKey(InnerBuyManager innerBuyManager) {
        return innerBuyManager.buildUserKey();
    }

    /**
     * Returns the value it stored so a caller can use it inline.
     */
    public static long setCacheTime(InnerBuyManager innerBuyManager, long time) {
        innerBuyManager.cacheTime = time;
        return time;
    }

    /**
     * Forwards to trackPurchaseEvent with the same arguments.
     */
    public static void trackPurchase(InnerBuyManager innerBuyManager, String orderId, int channel, int amount, String productId) {
        innerBuyManager.trackPurchaseEvent(orderId, channel, amount, productId);
    }

    public static Application getApplication(InnerBuyManager innerBuyManager) {
        return innerBuyManager.application;
    }

    /**
     * Removes every entry in the store, not just the order fields.
     */
    private void clearCache() {
        MMKV cached = MmkvProvider.getMmkv(cacheNameKey);
        cached.clearAll();
    }

    /**
     * Saves the order id together with the current user key, so that getCacheInfo can later tell
     * which user the order belongs to.
     */
    private void saveOrderId(long orderId) {
        this.cachedOrderId = orderId;
        MMKV cached = MmkvProvider.getMmkv(InnerBuyManager.cacheNameKey);
        cached.encode(orderIdKey, orderId);
        cached.encode(InnerBuyManager.userIdKey, buildUserKey());
    }

    public static String setCachedCode(InnerBuyManager innerBuyManager, String code) {
        innerBuyManager.cachedCode = code;
        return code;
    }



    public static long setOrderId(InnerBuyManager innerBuyManager, long orderId) {
        innerBuyManager.cachedOrderId = orderId;
        return orderId;
    }

    /**
     * Joins a field of the device info, the app key and the config identifier; a change in any of
     * the three makes cached state count as another user's.
     */
    private String buildUserKey() {
        return DeviceJsonBuilder.buildDeviceInfo(application).optString(StringDecoder.decode(new byte[]{}, new byte[]{})) + AdSdk.getAppKey() + AdSdk.getConfig().getIdentifier();
    }

    private void trackPurchaseEvent(String orderId, int channel, int amount, String productId) {
        JSONObject l = new JSONObject();
        // If a put throws, the trace is printed and the event is still tracked with the fields
        // added so far.
        try {
            l.put(StringDecoder.decode(new byte[]{}, new byte[]{}), orderId);
            l.put(StringDecoder.decode(new byte[]{}, new byte[]{}), channel);
            l.put(StringDecoder.decode(new byte[]{}, new byte[]{}), amount);
            l.put(StringDecoder.decode(new byte[]{}, new byte[]{}), productId);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        AdConfig bi = ModuleRegistry.getInstance(AdConfig.class);
        bi.track(StringDecoder.decode(new byte[]{}, new byte[]{}), l);
    }
}
