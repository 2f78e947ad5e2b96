/*
 * Wraps a TTAdSdk reward video ad for bidding: it supplies a bid token, loads the ad, shows it,
 * and forwards playback, click, close and reward events to the listener and reporters.
 * onLossSettled starts an asynchronous load. On success the callback caches the ad and builds the
 * interaction listener. showAd needs that cached ad: it rebinds the listener, registers adTag with
 * reportKeys in ActivityAdManager, and only then displays. onAdShow later checks that registration
 * through clearMatched. The shared rewardGiven flag is only ever switched from false to true, so
 * one adapter instance calls onReward at most once in its life.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.blankj.utilcode.util.ReflectUtils;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 穿山甲激励视频广告适配器。
 *
 * <p><b>注意：</b>奖励回调通过 {@link #rewardGiven} 原子操作保证只触发一次，
 * 防止重复调用 {@code onReward} 导致多次发奖。</p>
 *
 * @see CsjBiddingAdLoader 穿山甲竞价加载基类
 * @see TTRewardVideoAd 穿山甲激励视频广告实体
 */
public class RewardVideoAdapter extends CsjBiddingAdLoader {

    /** 穿山甲激励视频广告对象，加载成功后缓存 */
    public TTRewardVideoAd rewardVideoAd;

    /** 穿山甲激励视频交互监听器，缓存以供展示时重新绑定 */
    public TTRewardVideoAd.RewardAdInteractionListener rewardInteractionListener;

    /** 防重标识：确保 onReward 只被触发一次 */
    public final AtomicBoolean rewardGiven = new AtomicBoolean(false);

    /** 本地生成的适配器唯一标识：前缀 + 广告类型 + 当前对象 hashCode */
    public String adTag;

    /** 展示时随 {@link #adTag} 一起登记的键列表 */
    public ArrayList<String> reportKeys;

    /**
     * 构造激励视频适配器。
     *
     * @param context        Android 上下文
     * @param adProvider     广告 SDK 供应者插件
     * @param positionConfig 广告位配置
     * @param listener       广告回调监听器
     * @param adParams       广告参数
     * @param codeId         广告位 ID
     */
    public RewardVideoAdapter(Context context,
                              PluginBase adProvider,
                              PositionConfigBean.PositionConfigItem positionConfig,
                              AdListener2 listener,
                              AdParams adParams,
                              String slotId) {
        // The base constructor receives the context, plugin, position config, listener, params and
        // slot id.
        super(context, adProvider, positionConfig, listener, adParams, slotId);
        // Appending hashCode() gives two adapters of the same position type different tags, so
        // their ActivityAdManager registrations do not collide.
        this.adTag = StringDecoder.decode(new byte[]{}, new byte[]{}) + positionConfig.getAdPositionType() + hashCode();
        this.reportKeys = new ArrayList<>();
        // The list holds one key, which showAd registers together with adTag.
        this.reportKeys.add(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * 穿山甲 Bidding 竞价 Token 获取。
     *
     * @return 竞价 Token 字符串
     */
    @Override
    public String getBidToken() {
        // buildAdSlot() is called fresh here, so the token is requested for the same slot
        // description that the load uses.
        return TTAdSdk.getAdManager()
                .getBiddingToken(buildAdSlot(), true, 7);
    }

    /**
     * 发起穿山甲激励视频广告加载请求。
     *
     * <p>监听广告加载成功/失败回调，成功后设置交互事件监听。</p>
     */
    @Override
    public void onLossSettled() {
        // The load is asynchronous: rewardVideoAd and rewardInteractionListener stay null until
        // onRewardVideoAdLoad runs, and showAd does nothing before then.
        getAdNative().loadRewardVideoAd(buildAdSlot(), new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                AdLogger.logError(logTag, RewardVideoAdapter.this.getClass().getSimpleName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + adType + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + code + StringDecoder.decode(new byte[]{}, new byte[]{}) + message);
                // loadNext() hands control onward before recordError stores the code and message
                // joined into one string.
                RewardVideoAdapter.this.loadNext();
                RewardVideoAdapter.this.recordError(code + StringDecoder.decode(new byte[]{}, new byte[]{}) + message);
            }

            /** 已弃用的缓存回调，实现为空 */
            @Override
            public void onRewardVideoCached() {

            }

            /** 缓存完成回调，实现为空 */
            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {

            }

            /**
             * 穿山甲激励视频广告加载成功。
             *
             * @param ad 加载成功的广告对象
             */
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                AdLogger.logInfo(logTag, RewardVideoAdapter.this.getClass().getSimpleName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + adType + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId);
                // The ad is cached first because showAd, onVideoError and getAdInfo all read this
                // field.
                rewardVideoAd = ad;

                // The media extra info of the loaded ad is passed to applyExtraParams.
                applyExtraParams(rewardVideoAd.getMediaExtraInfo());

                rewardVideoAd.setDownloadListener(new AppDownloadListener());

                // The listener is kept in a field so showAd can bind the same instance again just
                // before display.
                rewardInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + adType + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId);
                        // clearMatched takes the registration that showAd made for adTag and
                        // reports whether one existed; the result is stored as the matched flag.
                        boolean wasMatched = ActivityAdManager.getInstance().clearMatched(adTag);
                        reportInfo.setMatched(wasMatched);
                        ActivityAdManager manager = ActivityAdManager.getInstance();
                        String adPosId = reportInfo.getAdPosId();
                        // The matched and duplicate flags are set on reportInfo before onAdShown
                        // runs, so the report is complete when the listener sees the show.
                        boolean isDuplicateImpression = manager
                                .checkDuplicate(StringDecoder.decode(new byte[]{}, new byte[]{}), adPosId);
                        reportInfo.setDuplicate(isDuplicateImpression);
                        if (listener != null) {
                            listener.onAdShown();
                        }
                        // The extra string is reported with the show, or an empty string when
                        // adParams is null.
                        AdEventReporter2.getInstance(context)
                                .reportShow(adParams != null ? adParams.getExtraString() : "");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (listener != null) {

                            // A touch is reported only when a listener exists, and it is reported
                            // before onAdClicked is delivered.
                            reportInfo.reportTouch(ActivityAdManager.getInstance().isDuplicateTouch());

                            listener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdClose() {
                        AdLogger.logInfo(RewardVideoAdapter.this.logTag, RewardVideoAdapter.this.getClass().getSimpleName() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (listener != null) {

                            // Order on close: onRewardFinish first, then the touch report, then
                            // onAdClosed. Nothing is reported when the listener is null.
                            listener.onRewardFinish();
                            reportInfo.reportTouch(ActivityAdManager.getInstance().isDuplicateTouch());

                            listener.onAdClosed();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        AdLogger.logInfo(logTag, RewardVideoAdapter.this.getClass().getSimpleName() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                        if (listener != null) {
                            listener.onVideoComplete();
                        }
                        // Completion is reported even when no listener is attached.
                        AdEventReporter2.getInstance(context).reportComplete();
                    }

                    @Override
                    public void onVideoError() {
                        // The registration is cleared here and the result is ignored, so no
                        // matched flag is recorded for a failed playback.
                        ActivityAdManager.getInstance().clearMatched(adTag);

                        AdLogger.logInfo(RewardVideoAdapter.this.logTag, RewardVideoAdapter.this.getClass().getSimpleName() + StringDecoder.decode(new byte[]{}, new byte[]{}) + RewardVideoAdapter.this.adType + StringDecoder.decode(new byte[]{}, new byte[]{}) + RewardVideoAdapter.this.codeId);
                        AdEventReporter2.getInstance(context).reportComplete();

                        // The ad counts as expired only when it exists and the current time is
                        // past its expiration timestamp. A null ad counts as not expired, and in
                        // that case the extra suffix is left off the recorded error.
                        boolean isExpired = rewardVideoAd != null && System.currentTimeMillis() > rewardVideoAd.getExpirationTimestamp();
                        RewardVideoAdapter.this.recordError(StringDecoder.decode(new byte[]{}, new byte[]{}) + (isExpired ? StringDecoder.decode(new byte[]{}, new byte[]{}) : ""));

                        // 通知展示失败：支持错误详情的监听器会收到错误码与信息
                        AdListener2 listener = RewardVideoAdapter.this.listener;
                        if (listener != null) {
                            // Listeners of the richer AdListener type get code -500 with a
                            // message; plain AdListener2 listeners get the no-argument callback.
                            if (listener instanceof AdListener) {
                                ((AdListener) listener).onAdShowFailed(new ResultHolder(-500, StringDecoder.decode(new byte[]{}, new byte[]{})));
                            } else {
                                listener.onAdShowFailed();
                            }
                        }
                    }

                    @Override
                    public void onRewardArrived(boolean isValid,
                                                int rewardType,
                                                Bundle extraData) {
                        // All extras are read before the validity check so they can be logged.
                        // extraData must not be null, or the first getInt throws.
                        int errorCode = extraData.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        String errorMsg = extraData.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        String rewardName = extraData.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        int rewardCount = extraData.getInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        float reqId = extraData.getFloat(StringDecoder.decode(new byte[]{}, new byte[]{}));

                        AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + isValid + StringDecoder.decode(new byte[]{}, new byte[]{}) + rewardType + StringDecoder.decode(new byte[]{}, new byte[]{}) + rewardName + StringDecoder.decode(new byte[]{}, new byte[]{}) + rewardCount + StringDecoder.decode(new byte[]{}, new byte[]{}) + reqId);
                        // An invalid reward is passed on only to AdListener listeners as a
                        // ResultHolder, and the return keeps onReward from firing.
                        if (!isValid) {
                            AdLogger.logWarn(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + errorCode + StringDecoder.decode(new byte[]{}, new byte[]{}) + errorMsg);
                            if (listener instanceof AdListener) {
                                ((AdListener) listener).onAdResultError(new ResultHolder(errorCode, errorMsg));
                            }
                            return;
                        }

                        // Both branches grant the reward under the same guard; rewardType 0 only
                        // adds a debug log line.
                        if (rewardType == 0) {
                            AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + rewardName + StringDecoder.decode(new byte[]{}, new byte[]{}) + rewardCount);
                            // compareAndSet succeeds for the first arrival only, so a second
                            // onRewardArrived sees true and skips. With a null listener the check
                            // short-circuits and the flag stays false.
                            if (listener != null && rewardGiven.compareAndSet(false, true)) {
                                listener.onReward();
                            }
                        } else {
                            if (listener != null && rewardGiven.compareAndSet(false, true)) {
                                listener.onReward();
                            }
                        }
                    }

                    @Deprecated
                    @Override
                    public void onRewardVerify(boolean isValid,
                                               int rewardType,
                                               String rewardName,
                                               int code,
                                               String msg) {
                        // The deprecated callback only logs; rewards are granted through
                        // onRewardArrived alone.
                        AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + isValid);
                    }

                    @Override
                    public void onSkippedVideo() {
                        if (listener != null) {
                            listener.onSkippedVideo();
                        }
                    }
                };
                // The listener is bound as soon as the ad loads, and showAd binds it again before
                // display.
                rewardVideoAd.setRewardAdInteractionListener(rewardInteractionListener);

                if (listener != null) {
                    // onAdLoaded fires only after the ad and its listener are both in place, so
                    // the caller can call showAd right away.
                    listener.onAdLoaded();
                }
            }
        });
    }

    @Override
    public void showAd(Activity activity) {
        // When no ad has loaded yet or no activity is given, the call silently does nothing.
        if (rewardVideoAd != null && activity != null) {
            rewardVideoAd.setRewardAdInteractionListener(rewardInteractionListener);

            // The registration has to come before display, because onAdShow looks it up through
            // clearMatched.
            ActivityAdManager.getInstance().putRule(adTag, reportKeys);

            rewardVideoAd.showRewardVideoAd(activity);
        }
    }

    /**
     * 通过反射穿透广告对象的两层内部字段，获取其内部 JSON 对象。
     */
    @Override
    public Object getAdInfo() throws Throwable {

        // Each step reads a named field by reflection, so a missing field or method surfaces as
        // the Throwable this method declares.
        Object innerObject = ReflectUtils.reflect(rewardVideoAd).field(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
        Object videoObject = ReflectUtils.reflect(innerObject).field(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
        return ReflectUtils.reflect(videoObject).method(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
    }

    /**
     * 穿山甲支持 Bidding 竞价。
     *
     * @return {@code true}
     */
    @Override
    public boolean isBidding() {
        // Reporting true routes this adapter through bidding, which uses getBidToken.
        return true;
    }
}
