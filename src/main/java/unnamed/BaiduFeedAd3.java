/*
 * Loads one native feed ad from the Baidu ad SDK for a configured placement, keeps the returned
 * response, wraps it in a presenter for display, and reports bidding results back to the SDK.
 * loadAd sets the app id and sends the request. onNativeLoad stores the first response, may price
 * it, picks a video or feed presenter, then tells the listener. showAd puts a display callback on
 * that presenter and hands off to performShow, while onLoserLoaded reports a lost auction; both
 * rely on state written during a successful load. Every failure path ends in onLoadFailed followed
 * by loadNext.
 */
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

    /**
     * Built in the constructor from codeId and reused for every loadAd call.
     */
    private BaiduNativeManager baiduNativeManager;
    /**
     * First ad from the last successful load; stays null until onNativeLoad gets a non-empty list,
     * and both the loss report and the display win report check it.
     */
    private NativeResponse nativeResponse;

    public BaiduFeedAd3(Context context, PluginBase pluginBase,
                        PositionConfigBean.PositionConfigItem positionConfigItem, AdListener2 listener, AdParams params, String runId) {
        super(context, pluginBase, positionConfigItem, listener, params, runId);
        // Reads codeId after super(...) returns, so the base constructor must have set it by then.
        baiduNativeManager = new BaiduNativeManager(context, codeId);
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.FEED;
    }

    // 失败上报
    @Override
    public void onLoserLoaded(AdLoader winAdLoader) {
        super.onLoserLoaded(winAdLoader);
        // A null response means no ad was loaded, so no loss is reported.
        if (nativeResponse != null) {
            // The same ratio label and stats map are logged and then passed to biddingFail, so the
            // log shows exactly what the SDK received.
            String ratio = getRatioLabel();
            HashMap adInfo = buildStatsMap(winAdLoader);
            String r = StringDecoder.decode(new byte[]{}, new byte[]{}) + getPlugin().getIdentifier() + StringDecoder.decode(new byte[]{}, new byte[]{}) + posId + StringDecoder.decode(new byte[]{}, new byte[]{})
                    + ratio + StringDecoder.decode(new byte[]{}, new byte[]{})
                    + adInfo.toString();
            AdLogger.logDebug(logTag, r);
            nativeResponse.biddingFail(ratio, adInfo);
        }
    }

    // 返回广告对象
    @Override
    public Object createAdObject() throws Throwable {
        // Reads a field of the loaded response by name through reflection. Call this only after a
        // successful load, because nativeResponse is assigned only in onNativeLoad. Reflection
        // failures leave through the throws clause.
        ReflectUtils reflectUtils = ReflectUtils.reflect(nativeResponse);
        return reflectUtils.field(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
    }

    @Override
    public void showAd(Activity activity) {
        // With no presenter, no display callback is set, but showType and performShow below still
        // run.
        if (nativeAd != null) {
            // Only the video presenter takes the activity as its context; the feed presenter is
            // built without one.
            if (nativeAd instanceof BaiduNativeAd3) {
                ((BaiduNativeAd3) nativeAd).setContext(activity);
            }
            nativeAd.setCallback(new AdDisplayTask(listener, null) {
                @Override
                public void onDisplay() {
                    super.onDisplay();
                    // When isSpecialType() holds and a response exists, display reports a win
                    // using the response's own ECPM level, the same value loadAd priced from.
                    if (BaiduFeedAd3.this.isSpecialType() && BaiduFeedAd3.getNativeResponse(BaiduFeedAd3.this) != null) {
                        AdLogger.logDebug(BaiduFeedAd3.getBidTag(BaiduFeedAd3.this), StringDecoder.decode(new byte[]{}, new byte[]{}) + BaiduFeedAd3.this.getPlugin().getIdentifier() + StringDecoder.decode(new byte[]{}, new byte[]{})
                                + BaiduFeedAd3.getPosId(BaiduFeedAd3.this) + StringDecoder.decode(new byte[]{}, new byte[]{})
                                + BaiduFeedAd3.getNativeResponse(BaiduFeedAd3.this).getECPMLevel());
                        BaiduFeedAd3.getNativeResponse(BaiduFeedAd3.this).biddingSuccess(BaiduFeedAd3.getNativeResponse(BaiduFeedAd3.this).getECPMLevel());
                    }
                }
            });
        }
        // Set before performShow runs, whether or not a presenter exists.
        showType = 2;
        performShow(activity);
    }

    @Override
    public void loadAd() {
        RequestParameters requestParameters = buildRequestParameters().build();
        // Set on every load, before the request, from the current SDK config.
        baiduNativeManager.setAppSid(AdSdk.getConfig().getBalance());//设置百度广告商Id
        baiduNativeManager.loadFeedAd(requestParameters, new BaiduNativeManager.FeedAdListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                AdLogger.logInfo(getLoadTag(BaiduFeedAd3.this), StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Only the first element is kept and any further responses are ignored; a null or
                // empty list is treated as a failure.
                if (null != list && list.size() != 0) {
                    setNativeResponse(BaiduFeedAd3.this, list.get(0));
                    if (BaiduFeedAd3.this.isSpecialType()) {
                        // The price comes from parseRatio on the ECPM level string and is stored
                        // through setEcpm; outside isSpecialType no price is set here.
                        double ratioValue = BaiduFeedAd3.this.parseRatio(getNativeResponse(BaiduFeedAd3.this).getECPMLevel());
                        setPrice(BaiduFeedAd3.this, ratioValue);
                    }
                    // Style type 37 takes the video branch, which also casts the response to
                    // XAdNativeResponse to preload its video material; any other style uses the
                    // plain feed presenter.
                    if (getNativeResponse(BaiduFeedAd3.this).getStyleType() == 37) {
                        // 视频广告
                        AdLogger.logInfo(getVideoTag(BaiduFeedAd3.this), StringDecoder.decode(new byte[]{}, new byte[]{}));
                        setVideoPresenter(BaiduFeedAd3.this, new BaiduNativeAd3(getContext(BaiduFeedAd3.this), getNativeResponse(BaiduFeedAd3.this), getListenerForVideo(BaiduFeedAd3.this)));
                        ((XAdNativeResponse) getNativeResponse(BaiduFeedAd3.this)).preloadVideoMaterial();
                    } else {
                        // feed广告
                        AdLogger.logInfo(getFeedTag(BaiduFeedAd3.this), StringDecoder.decode(new byte[]{}, new byte[]{}));
                        setFeedPresenter(BaiduFeedAd3.this, new BaiduNativeAd(getNativeResponse(BaiduFeedAd3.this), getListenerForFeed(BaiduFeedAd3.this)));
                    }
                    // The listener may be null, and then loading completes without notifying
                    // anyone.
                    if (getListenerNullCheck(BaiduFeedAd3.this) != null) {
                        getListenerOnLoad(BaiduFeedAd3.this).onAdLoaded();
                    }
                } else {
                    // An empty result follows the same two steps as onNativeFail and onNoAd:
                    // record the failure, then loadNext.
                    setEmptyError(BaiduFeedAd3.this, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    finishLoadFail(BaiduFeedAd3.this);
                }
            }

            @Override
            public void onNativeFail(int errorCode, String message) {
                // Code and message are joined into one string that is both logged and passed to
                // onLoadFailed.
                String errorMessage = errorCode + StringDecoder.decode(new byte[]{}, new byte[]{}) + message;
                AdLogger.logError(getFailTag(BaiduFeedAd3.this), StringDecoder.decode(new byte[]{}, new byte[]{}) + errorMessage);
                setFailMessage(BaiduFeedAd3.this, errorMessage);
                finishLoad(BaiduFeedAd3.this);
            }

            @Override
            public void onNoAd(int errorCode, String message) {
                String errorMessage = errorCode + StringDecoder.decode(new byte[]{}, new byte[]{}) + message;
                AdLogger.logError(getNoAdTag(BaiduFeedAd3.this), StringDecoder.decode(new byte[]{}, new byte[]{}) + errorMessage);
                setNoAdMessage(BaiduFeedAd3.this, errorMessage);
                finishNoAd(BaiduFeedAd3.this);
            }

            // Landing-page close and the two video download results below are only logged; they
            // change no state.
            @Override
            public void onLpClosed() {
                AdLogger.logInfo(getClickTag(BaiduFeedAd3.this), StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onVideoDownloadSuccess() {
                AdLogger.logInfo(getVideoSuccessTag(BaiduFeedAd3.this), StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onVideoDownloadFailed() {
                AdLogger.logInfo(getVideoFailTag(BaiduFeedAd3.this), StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        });
    }

    /**
     * Each static helper below reads or writes one field, or forwards to one inherited method,
     * taking the instance explicitly. Every tag getter returns logTag and every listener getter
     * returns listener.
     */
    public static String getPosId(BaiduFeedAd3 baiduFeedAd3) {
        return baiduFeedAd3.posId;
    }

    public static void setNoAdMessage(BaiduFeedAd3 baiduFeedAd3, String msg) {
        baiduFeedAd3.onLoadFailed(msg);
    }

    public static void finishNoAd(BaiduFeedAd3 baiduFeedAd3) {
        baiduFeedAd3.loadNext();
    }

    public static String getLoadTag(BaiduFeedAd3 baiduFeedAd3) {
        return baiduFeedAd3.logTag;
    }

    public static Context getContext(BaiduFeedAd3 baiduFeedAd3) {
        return baiduFeedAd3.context;
    }

    public static void setPrice(BaiduFeedAd3 baiduFeedAd3, Double price) {
        baiduFeedAd3.setEcpm(price);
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

    /**
     * Both presenter setters write the same nativeAd field, so whichever branch ran last decides
     * what showAd uses.
     */
    public static NativeAdBase setVideoPresenter(BaiduFeedAd3 baiduFeedAd3, NativeAdBase nativeAd) {
        baiduFeedAd3.nativeAd = nativeAd;
        return nativeAd;
    }

    public static NativeAdBase setFeedPresenter(BaiduFeedAd3 baiduFeedAd3, NativeAdBase nativeAd) {
        baiduFeedAd3.nativeAd = nativeAd;
        return nativeAd;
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
        baiduFeedAd3.onLoadFailed(errorMessage);
    }

    public static void finishLoad(BaiduFeedAd3 baiduFeedAd3) {
        baiduFeedAd3.loadNext();
    }

    public static String getBidTag(BaiduFeedAd3 baiduFeedAd3) {
        return baiduFeedAd3.logTag;
    }

    public static String getNoAdTag(BaiduFeedAd3 baiduFeedAd3) {
        return baiduFeedAd3.logTag;
    }

    /**
     * Returns the stored response so a caller can chain it.
     */
    public static NativeResponse setNativeResponse(BaiduFeedAd3 baiduFeedAd3, NativeResponse response) {
        baiduFeedAd3.nativeResponse = response;
        return response;
    }

    public static void setEmptyError(BaiduFeedAd3 baiduFeedAd3, String cause) {
        baiduFeedAd3.onLoadFailed(cause);
    }

    public static void finishLoadFail(BaiduFeedAd3 baiduFeedAd3) {
        baiduFeedAd3.loadNext();
    }
}
