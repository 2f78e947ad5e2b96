package unnamed;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.XAdNativeResponse;
import com.blankj.utilcode.util.ReflectUtils;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import com.talratra.guang.adcore.global.AdSourceType;

import java.util.HashMap;
import java.util.List;

/**
 * @Desc: 变现联盟feed广告
 */
public class BaiduFeedAd3 extends BaseAdLoader {

    private BaiduNativeManager baiduNativeManager;
    private NativeResponse nativeResponse;

    public BaiduFeedAd3(Context context, PluginBase pluginBase,
                        PositionConfigBean.PositionConfigItem positionConfigItem, AdListener2 listener, AdParams params, String runId) {
        super(context, pluginBase, positionConfigItem, listener, params, runId);
        baiduNativeManager = new BaiduNativeManager(context, posId);
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.FEED;
    }

    // 失败上报
    @Override
    public void notifyBiddingFail(AdLoader winAdLoader) {
        super.notifyBiddingFail(winAdLoader);
        if (nativeResponse != null) {
            String ratio = getRatioLabel();
            HashMap adInfo = buildStatsMap(winAdLoader);
            String r = StringDecoder.decode(new byte[]{}, new byte[]{}) + getItem().getId() + StringDecoder.decode(new byte[]{}, new byte[]{}) + posId + StringDecoder.decode(new byte[]{}, new byte[]{})
                    + ratio + StringDecoder.decode(new byte[]{}, new byte[]{})
                    + adInfo.toString();
            Logger.logDebug(logTag, r);
            nativeResponse.biddingFail(ratio, adInfo);
        }
    }

    // 返回广告对象
    @Override
    public Object createAdObject() throws Throwable {
        ReflectUtils reflectUtils = ReflectUtils.reflect(nativeResponse);
        return reflectUtils.field(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
    }

    @Override
    public void showAd(Activity activity) {
        if (presenter != null) {
            if (presenter instanceof BaiduNativeAd3) {
                ((BaiduNativeAd3) presenter).setContext(activity);
            }
            presenter.setCallback(new AdDisplayTask(listener, null) {
                @Override
                public void execute() {
                    super.execute();
                    if (BaiduFeedAd3.this.isSpecialType() && BaiduFeedAd3.getNativeResponse(BaiduFeedAd3.this) != null) {
                        Logger.logDebug(BaiduFeedAd3.getBidTag(BaiduFeedAd3.this), StringDecoder.decode(new byte[]{}, new byte[]{}) + BaiduFeedAd3.this.getItem().getId() + StringDecoder.decode(new byte[]{}, new byte[]{})
                                + BaiduFeedAd3.getPosId(BaiduFeedAd3.this) + StringDecoder.decode(new byte[]{}, new byte[]{})
                                + BaiduFeedAd3.getNativeResponse(BaiduFeedAd3.this).getECPMLevel());
                        BaiduFeedAd3.getNativeResponse(BaiduFeedAd3.this).biddingSuccess(BaiduFeedAd3.getNativeResponse(BaiduFeedAd3.this).getECPMLevel());
                    }
                }
            });
        }
        mode = 2;
        showInternal();
    }

    @Override
    public void loadAd() {
        RequestParameters requestParameters = buildRequestParameters().build();
        baiduNativeManager.setAppSid(AdSdk.getConfig().getBalance());//设置百度广告商Id
        baiduNativeManager.loadFeedAd(requestParameters, new BaiduNativeManager.FeedAdListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                Logger.logInfo(getLoadTag(BaiduFeedAd3.this), StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (null != list && list.size() != 0) {
                    setNativeResponse(BaiduFeedAd3.this, list.get(0));
                    if (BaiduFeedAd3.this.isSpecialType()) {
                        double ratioValue = BaiduFeedAd3.this.parseRatio(getNativeResponse(BaiduFeedAd3.this).getECPMLevel());
                        setPrice(BaiduFeedAd3.this, ratioValue);
                    }
                    if (getNativeResponse(BaiduFeedAd3.this).getStyleType() == 37) {
                        // 视频广告
                        Logger.logInfo(getVideoTag(BaiduFeedAd3.this), StringDecoder.decode(new byte[]{}, new byte[]{}));
                        setVideoPresenter(BaiduFeedAd3.this, new BaiduNativeAd3(getContext(BaiduFeedAd3.this), getNativeResponse(BaiduFeedAd3.this), getListenerForVideo(BaiduFeedAd3.this)));
                        ((XAdNativeResponse) getNativeResponse(BaiduFeedAd3.this)).preloadVideoMaterial();
                    } else {
                        // feed广告
                        Logger.logInfo(getFeedTag(BaiduFeedAd3.this), StringDecoder.decode(new byte[]{}, new byte[]{}));
                        setFeedPresenter(BaiduFeedAd3.this, new BaiduNativeAd(getNativeResponse(BaiduFeedAd3.this), getListenerForFeed(BaiduFeedAd3.this)));
                    }
                    if (getListenerNullCheck(BaiduFeedAd3.this) != null) {
                        getListenerOnLoad(BaiduFeedAd3.this).onAdLoaded();
                    }
                } else {
                    setEmptyError(BaiduFeedAd3.this, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    finishLoadFail(BaiduFeedAd3.this);
                }
            }

            @Override
            public void onNativeFail(int errorCode, String message) {
                String errorMessage = errorCode + StringDecoder.decode(new byte[]{}, new byte[]{}) + message;
                Logger.logError(getFailTag(BaiduFeedAd3.this), StringDecoder.decode(new byte[]{}, new byte[]{}) + errorMessage);
                setFailMessage(BaiduFeedAd3.this, errorMessage);
                finishLoad(BaiduFeedAd3.this);
            }

            @Override
            public void onNoAd(int errorCode, String message) {
                String errorMessage = errorCode + StringDecoder.decode(new byte[]{}, new byte[]{}) + message;
                Logger.logError(getNoAdTag(BaiduFeedAd3.this), StringDecoder.decode(new byte[]{}, new byte[]{}) + errorMessage);
                setNoAdMessage(BaiduFeedAd3.this, errorMessage);
                finishNoAd(BaiduFeedAd3.this);
            }

            @Override
            public void onLpClosed() {
                Logger.logInfo(getClickTag(BaiduFeedAd3.this), StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onVideoDownloadSuccess() {
                Logger.logInfo(getVideoSuccessTag(BaiduFeedAd3.this), StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onVideoDownloadFailed() {
                Logger.logInfo(getVideoFailTag(BaiduFeedAd3.this), StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        });
    }

    public static String getPosId(BaiduFeedAd3 baiduFeedAd3) {
        return baiduFeedAd3.posId;
    }

    public static void setNoAdMessage(BaiduFeedAd3 baiduFeedAd3, String msg) {
        baiduFeedAd3.setMessage(msg);
    }

    public static void finishNoAd(BaiduFeedAd3 baiduFeedAd3) {
        baiduFeedAd3.finish();
    }

    public static String getLoadTag(BaiduFeedAd3 baiduFeedAd3) {
        return baiduFeedAd3.logTag;
    }

    public static Context getContext(BaiduFeedAd3 baiduFeedAd3) {
        return baiduFeedAd3.context;
    }

    public static void setPrice(BaiduFeedAd3 baiduFeedAd3, Double price) {
        baiduFeedAd3.updatePrice(price);
    }

    public static NativeResponse getNativeResponse(BaiduFeedAd3 baiduFeedAd3) {
        return baiduFeedAd3.nativeResponse;
    }

    public static String getFeedTag(BaiduFeedAd3 baiduFeedAd3) {
        return baiduFeedAd3.logTag;
    }

    public static String getVideoTag(BaiduFeedAd3 baiduFeedAd3) {
        return baiduFeedAd3.logTag;
    }

    public static String getClickTag(BaiduFeedAd3 baiduFeedAd3) {
        return baiduFeedAd3.logTag;
    }

    public static String getVideoSuccessTag(BaiduFeedAd3 baiduFeedAd3) {
        return baiduFeedAd3.logTag;
    }

    public static String getVideoFailTag(BaiduFeedAd3 baiduFeedAd3) {
        return baiduFeedAd3.logTag;
    }

    public static NativeAdBase setVideoPresenter(BaiduFeedAd3 baiduFeedAd3, NativeAdBase presenter) {
        baiduFeedAd3.presenter = presenter;
        return presenter;
    }

    public static NativeAdBase setFeedPresenter(BaiduFeedAd3 baiduFeedAd3, NativeAdBase presenter) {
        baiduFeedAd3.presenter = presenter;
        return presenter;
    }

    public static AdListener2 getListenerOnLoad(BaiduFeedAd3 baiduFeedAd3) {
        return baiduFeedAd3.listener;
    }

    public static AdListener2 getListenerNullCheck(BaiduFeedAd3 baiduFeedAd3) {
        return baiduFeedAd3.listener;
    }

    public static AdListener2 getListenerForVideo(BaiduFeedAd3 baiduFeedAd3) {
        return baiduFeedAd3.listener;
    }

    public static AdListener2 getListenerForFeed(BaiduFeedAd3 baiduFeedAd3) {
        return baiduFeedAd3.listener;
    }

    public static String getFailTag(BaiduFeedAd3 baiduFeedAd3) {
        return baiduFeedAd3.logTag;
    }

    public static void setFailMessage(BaiduFeedAd3 baiduFeedAd3, String errorMessage) {
        baiduFeedAd3.setMessage(errorMessage);
    }

    public static void finishLoad(BaiduFeedAd3 baiduFeedAd3) {
        baiduFeedAd3.finish();
    }

    public static String getBidTag(BaiduFeedAd3 baiduFeedAd3) {
        return baiduFeedAd3.logTag;
    }

    public static String getNoAdTag(BaiduFeedAd3 baiduFeedAd3) {
        return baiduFeedAd3.logTag;
    }

    public static NativeResponse setNativeResponse(BaiduFeedAd3 baiduFeedAd3, NativeResponse response) {
        baiduFeedAd3.nativeResponse = response;
        return response;
    }

    public static void setEmptyError(BaiduFeedAd3 baiduFeedAd3, String cause) {
        baiduFeedAd3.setMessage(cause);
    }

    public static void finishLoadFail(BaiduFeedAd3 baiduFeedAd3) {
        baiduFeedAd3.finish();
    }
}
