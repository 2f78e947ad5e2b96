/*
 * Fetches ad configuration from the server through AdConfigApiClient and turns the replies into
 * beans for callers. Position requests go from requestPositionConfig to handleConfigResult on
 * success or handleRequestError on failure. Both paths end in dispatchConfig, which copies
 * position-level fields onto every ad item before notifying a listener. Successful position
 * configs are written to AdConfigCache, and that cache also supplies the config when the reply
 * asks for the pre-staged strategy or when a request without extras fails. The other public
 * loaders parse common, init and high-eCPM pool configs and pass them to a ResultCallback.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.android.volley.ParseError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.talratra.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.data.PreLoadBean;
import com.talratra.guang.adcore.ad.loader.config.AdProdID2PosAdIDBean;
import com.talratra.guang.base.net.YGServerError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdConfigManager2 {
    private static final String logTag = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Volatile together with the double-checked lock in getInstance makes other threads see a
     * fully constructed instance.
     */
    private static volatile AdConfigManager2 instance;
    private final AdConfigApiClient requester;
    /**
     * Holds the application context, so the long-lived singleton does not keep whatever
     * shorter-lived context the caller passed in.
     */
    private final Context appContext;
    private final BottomAdPoolConfigLoader localStore;

    private AdConfigManager2(Context context) {
        appContext = context.getApplicationContext();
        requester = new AdConfigApiClient(this.appContext);
        localStore = new BottomAdPoolConfigLoader();
    }

    /**
     * Only the context from the first call is used; later calls return the same instance and
     * ignore their argument.
     */
    public static AdConfigManager2 getInstance(Context context) {
        if (instance == null) {
            synchronized (AdConfigManager2.class) {
                if (instance == null) {
                    instance = new AdConfigManager2(context);
                }
            }
        }

        return instance;
    }

    /**
     * Maps a Volley error to a code and message pair: a YGServerError keeps its own code with a
     * prefix on the message, a ParseError gets -500 with its stack frames appended, a TimeoutError
     * gets 500, and any other error gets -1 with the class name and message.
     */
    private Pair<Integer, String> buildErrorInfo(VolleyError error) {
        String info = error.getClass().getSimpleName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + error.getMessage();
        int errorCode = -1;

        if (error instanceof YGServerError) {
            errorCode = ((YGServerError) error).getErrorCode();
            info = StringDecoder.decode(new byte[]{}, new byte[]{}) + info;
        } else if (error instanceof ParseError) {
            errorCode = -500;
            StringBuilder stackTraceBuilder = new StringBuilder();

            for (StackTraceElement element : error.getStackTrace()) {
                stackTraceBuilder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                stackTraceBuilder.append(element.toString());
            }

            info = info + stackTraceBuilder.toString();
        } else if (error instanceof TimeoutError) {
            errorCode = 500;
            // For a timeout the message is replaced entirely instead of being extended.
            info = StringDecoder.decode(new byte[]{}, new byte[]{});
        }

        return new Pair<>(errorCode, info);
    }

    /**
     * Copies the position-level settings onto each item so every item carries its own context; the
     * product and position IDs come from the caller, not from posConfig. A null list is a no-op.
     */
    private void fillItemFields(String prodId, String posId, PositionConfigBean posConfig, ArrayList<PositionConfigBean.PositionConfigItem> items) {
        if (items == null) {
            return;
        }

        for (PositionConfigBean.PositionConfigItem item : items) {
            item.setVAdPosId(posConfig.getVAdPosId());
            item.setVadPosName(posConfig.getVadPosName());
            item.setAdProductID(prodId);
            item.setAdPositionID(posId);
            item.setStgId(posConfig.getStgId());
            item.setStgName(posConfig.getStgName());
            item.setCrowdId(posConfig.getCrowdId());
            item.setModuleId(posConfig.getModuleId());
            item.setModuleName(posConfig.getModuleName());
            item.setCpAdPosId(posConfig.getCpAdPosId());
            item.setAdPosName(posConfig.getAdPosName());
            item.setAdPositionType(posConfig.getAdPositionType());
            item.setAdPositionTypeName(posConfig.getAdPositionTypeName());
            // The position's showLimit becomes the item's maxShowCount.
            item.setMaxShowCount(posConfig.getShowLimit());
            item.setEcpmLimit(posConfig.getEcpmLimit());
            item.setMuted(posConfig.getMuted());
            item.setIp(posConfig.getIp());
            item.setAutoStrategyId(posConfig.getAutoStrategyId());
            item.setAutoStrategyType(posConfig.getAutoStrategyType());
            item.setBidStrategyType(posConfig.getBidStrategyType());
        }
    }

    /**
     * Returns false when the config uses the pre-staged strategy, or when it is a bid strategy and
     * the event's extras are null or empty. Example: bid strategy, empty extras and usePreStg
     * false gives false; non-bid and usePreStg false gives true. The debug log is written only
     * when logging is enabled.
     */
    private boolean shouldRequestNetwork(AdEventData eventData, PositionConfigBean posConfig) {
        boolean needsBid = posConfig.isBidStrategy();
        boolean emptyExtras = false;

        if (needsBid && (eventData.getExtras() == null || eventData.getExtras().size() == 0)) {
            emptyExtras = true;
        }

        boolean stagingPreset = posConfig.isUsePreStg();
        boolean noRequest = stagingPreset || emptyExtras;

        if (AdLogger.isEnabled() && noRequest) {
            if (stagingPreset) {
                AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + eventData.getMessage() + StringDecoder.decode(new byte[]{}, new byte[]{}));
            } else if (emptyExtras) {
                AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + eventData.getMessage() + StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        }

        return !noRequest;
    }

    /**
     * Without extras on the event, falls back to the position's cached config; with extras, no
     * fallback is tried and the loader gets the mapped error.
     */
    private void handleRequestError(AdEventData eventData, VolleyError error) {
        PositionConfigBean fallbackConfig;

        if (!eventData.hasExtras()) {
            fallbackConfig = AdConfigCache.loadPositionConfig(eventData.getMessage());
            AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            AdLogger.logWarn(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + error);
            fallbackConfig = null;
        }

        if (fallbackConfig != null) {
            fallbackConfig.setLocalCacheConfig(true);
            Pair<Integer, String> errorInfo = buildErrorInfo(error);
            // The reason is recorded as the error code followed by the message, so callers can
            // tell why a cached config was used.
            fallbackConfig.setUseLocalStgReason(errorInfo.first + StringDecoder.decode(new byte[]{}, new byte[]{}) + errorInfo.second);
            // Goes straight to the event's loader, so the fallback config is not written back into
            // the cache.
            dispatchConfig(eventData, eventData.getLoader(), fallbackConfig);
        } else {
            Pair<Integer, String> errorInfo = buildErrorInfo(error);
            if (eventData.getLoader() != null) {
                eventData.getLoader().onError(errorInfo.first, errorInfo.second);
            }
        }
    }

    /**
     * Pool configs have no position fields of their own, so the pool ID and name are copied into
     * them first. Items then get a null product ID and the pool ID as their position ID.
     */
    private void fillPoolConfigs(List<? extends PositionConfigBean> configs) {
        if (configs == null) {
            return;
        }

        for (PositionConfigBean config : configs) {
            // These setters must run before fillItemFields, which reads vAdPosId, cpAdPosId and
            // adPosName from the config.
            config.setCpAdPosId(config.getAdPoolId());
            config.setVAdPosId(config.getAdPoolId());
            config.setAdPosName(config.getAdPoolName());
            fillItemFields((String) null, config.getAdPoolId(), config, config.getAdConfig());
            fillItemFields((String) null, config.getAdPoolId(), config, config.getBidConfigs());
        }
    }

    private void dispatchConfig(final AdEventData eventData, final AdLoadListener3 listener, final PositionConfigBean posConfig) {
        // Runs before the listener check, so an algorithm-strategy config records a request even
        // when nobody listens.
        if (posConfig != null && posConfig.isAlgStrategy()) {
            ShowRecorder.getInstance().requestAd();
        }

        if (listener == null) {
            return;
        }

        if (posConfig != null && !posConfig.isEmpty()) {
            // An empty IP is filled from the custom tag of AdConfigManager before items copy it.
            if (TextUtils.isEmpty(posConfig.getIp())) {
                posConfig.setIp(AdConfigManager.getInstance().getCustomTag());
            }

            fillItemFields(eventData.getName(), eventData.getMessage(), posConfig, posConfig.getAdConfig());
            fillItemFields(eventData.getName(), eventData.getMessage(), posConfig, posConfig.getBidConfigs());
            listener.onSuccess(posConfig);
        } else {
            // A null or empty config is reported as error -1.
            listener.onError(-1, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    // 处理高ECPM配置响应并补全广告池字段
    private void handleHighEcpmResponse(ResultCallback callback, JSONObject response) {
        HighEcpmPositionConfigBean configBean = JSON.parseObject(response.toString(), HighEcpmPositionConfigBean.class);

        if (configBean != null) {
            fillPoolConfigs(configBean.poolConfigs);
            fillPoolConfigs(configBean.errorPoolConfigs);
            fillPoolConfigs(configBean.bottomAdPoolConfigs);
            fillPoolConfigs(configBean.errorBottomAdPoolConfigs);
        }

        // Called even when parsing yields null, so the callback must accept a null bean.
        callback.onSuccess(configBean);
    }

    // 处理广告位配置请求结果
    private void handleConfigResult(final AdEventData eventData, final PositionConfigBean posConfig) {
        // The position is registered before any config is chosen, including when the reply is
        // null.
        AdConfigCache.registerPosition(eventData.getMessage());
        PositionConfigBean stagingConfig = null;

        if (posConfig != null) {
            // A config that came from the network is marked as not coming from the local cache.
            posConfig.setLocalCacheConfig(false);

            if (posConfig.isUsePreStg()) {
                AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + eventData.getMessage());
                // The cached config replaces the network one only if it exists; otherwise the
                // network config is dispatched as is.
                stagingConfig = AdConfigCache.loadPositionConfig(eventData.getMessage());

                if (stagingConfig != null) {
                    if (AdSdk.isDebug()) {
                        AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + JSON.toJSONString(stagingConfig));
                    }

                    stagingConfig.setUseLocalStgReason(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
        }

        // The wrapper listener is never null, so dispatchConfig always checks the config, and a
        // null config reaches the event's loader as onError(-1).
        dispatchConfig(eventData, new AdLoadListener3() {
            @Override
            public void onSuccess(PositionConfigBean configBean) {
                if (configBean != null) {
                    // Configs for which shouldRequestNetwork returns true go through
                    // savePositionConfig; the others go through cachePositionConfig.
                    if (shouldRequestNetwork(eventData, configBean)) {
                        AdLogger.logDebug(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}) + eventData.getMessage() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                        AdConfigCache.savePositionConfig(eventData.getMessage(), configBean);
                    } else {
                        AdConfigCache.cachePositionConfig(eventData.getMessage(), configBean);
                    }
                }

                if (eventData.getLoader() != null) {
                    eventData.getLoader().onSuccess(configBean);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (eventData.getLoader() != null) {
                    eventData.getLoader().onError(errorCode, errorMsg);
                }
            }
        }, stagingConfig != null ? stagingConfig : posConfig);
    }

    // 请求AdProdID与广告位ID的映射
    public void loadAdProdIdMap(final ResultCallback<List<AdProdID2PosAdIDBean>> callback) {
        requester.requestCommonConfig(
                response -> {
                    // A reply without this array, and any network error, both end in onFailure
                    // with a null message.
                    JSONArray configList = response.optJSONArray(StringDecoder.decode(new byte[]{}, new byte[]{}));

                    if (configList == null) {
                        callback.onFailure(null);
                    } else {
                        callback.onSuccess(JSON.parseArray(configList.toString(), AdProdID2PosAdIDBean.class));
                    }
                },
                error -> callback.onFailure(null)
        );
    }

    // 获取预加载配置
    public void loadPreLoadConfig(final ResultCallback<PreLoadBean> callback) {
        requester.requestInitConfig(
                response -> {
                    PreLoadBean configBean = JSON.parseObject(response.toString(), PreLoadBean.class);

                    if (configBean != null) {
                        callback.onSuccess(configBean);
                    } else {
                        // A null parse result is reported as a failure with a fixed message;
                        // network errors pass on the Volley message.
                        callback.onFailure(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
                },
                error -> callback.onFailure(error.getMessage())
        );
    }

    // 获取高ECPM广告池配置
    public void loadHighEcpmConfig(final ResultCallback<HighEcpmPositionConfigBean> callback) {
        requester.requestOperationCount(
                response -> handleHighEcpmResponse(callback, response),
                error -> callback.onFailure(error.getMessage())
        );
    }

    /**
     * Entry point for position configs; the event's loader receives the final success or error.
     */
    public void requestPositionConfig(final AdEventData eventData) {
        requester.requestAdConfig(
                eventData,
                posConfig -> handleConfigResult(eventData, posConfig),
                error -> handleRequestError(eventData, error)
        );
    }
}
