/*
 * Runs a Baidu RewardVideoAd as a BaseAdLoader. loadAd creates the ad with a listener, configures
 * it from AdSdk config and base-class helpers, then starts the request. The listener forwards
 * display, click, completion, skip and close events to AdListener2. Its two failure callbacks each
 * call onLoadFailed and then loadNext. Bidding results go back to the SDK: biddingSuccess with the
 * ad's own ECPM level when it is shown, and biddingFail when another loader wins. rewardVideoAd is
 * set only by loadAd, and showAd and createAdObject use it directly, so loadAd must run first.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.blankj.utilcode.util.ReflectUtils;
import com.talratra.guang.adcore.ad.data.PositionConfigBean;
import com.talratra.guang.adcore.ad.loader.AdLoader;
import com.talratra.guang.adcore.global.AdSourceType;

import java.util.HashMap;

public class RewardVideoAdLoader extends BaseAdLoader {

	/**
	 * Null until loadAd creates it; replaced on every loadAd call.
	 */
	private RewardVideoAd rewardVideoAd;

	public RewardVideoAdLoader(Context context, PluginBase plugin, PositionConfigBean.PositionConfigItem configItem, AdListener2 listener, AdParams adParams, String slotId) {
		super(context, plugin, configItem, listener, adParams, slotId);
	}

	@Override
	public AdSourceType getAdSourceType() {
		return AdSourceType.REWARD_VIDEO;
	}

	@Override
	public void onLoserLoaded(AdLoader adLoader) {
		super.onLoserLoaded(adLoader);
		if (rewardVideoAd != null) {
			String ratio = getRatioLabel();
			HashMap extras = buildStatsMap(adLoader);
			AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + getPlugin().getIdentifier() + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + ratio + StringDecoder.decode(new byte[]{}, new byte[]{}) + extras.toString());
			rewardVideoAd.biddingFail(ratio, extras);
		}
	}

	@Override
	public Object createAdObject() throws Throwable {
		// Two reflective field reads walk from the wrapper to an inner object and then to the
		// object it holds; a missing field throws out of this method.
		Object rewardVideoAdLoader = ReflectUtils.reflect(rewardVideoAd).field(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
		return ReflectUtils.reflect(rewardVideoAdLoader).field(StringDecoder.decode(new byte[]{}, new byte[]{})).get();
	}

	@Override
	public void showAd(Activity activity) {
		rewardVideoAd.show();
	}

	@Override
	public void loadAd() {
		rewardVideoAd = new RewardVideoAd(context, codeId, new RewardVideoAd.RewardVideoAdListener() {
			@Override
			public void onAdShow() {
				AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
				if (listener != null) {
					listener.onAdShown();
				}
				if (rewardVideoAd != null) {
					AdLogger.logDebug(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + getPlugin().getIdentifier() + StringDecoder.decode(new byte[]{}, new byte[]{}) + codeId + StringDecoder.decode(new byte[]{}, new byte[]{}) + rewardVideoAd.getECPMLevel());
					// The ad's own ECPM level is reported as the winning price at display time,
					// not at load time.
					rewardVideoAd.biddingSuccess(rewardVideoAd.getECPMLevel());
				}
			}

			@Override
			public void onAdClick() {
				AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
				if (listener != null) {
					listener.onAdClicked();
				}
			}

			@Override
			public void onRewardVerify(boolean rewardVerify) {
			}

			@Override
			public void onVideoDownloadSuccess() {
				AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
				// For special-type positions, the ECPM level string is parsed and stored before
				// onAdLoaded fires, so the price is set when the listener runs.
				if (isSpecialType()) {
					double ecpm = parseRatio(rewardVideoAd.getECPMLevel());
					setEcpm(ecpm);
				}
				if (listener != null) {
					listener.onAdLoaded();
				}
			}

			@Override
			public void onVideoDownloadFailed() {
				AdLogger.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
				// The failure is recorded, and loading passes to the next source.
				onLoadFailed(StringDecoder.decode(new byte[]{}, new byte[]{}));
				loadNext();
			}

			@Override
			public void playCompletion() {
				AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
				if (listener != null) {
					listener.onVideoComplete();
				}
			}

			@Override
			public void onAdClose(float v) {
				AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
				if (listener != null) {
					listener.onAdClosed();
				}
			}

			@Override
			public void onAdFailed(String s) {
				AdLogger.logError(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}) + s);
				onLoadFailed(s);
				loadNext();
			}

			@Override
			public void onAdSkip(float v) {
				AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
				if (listener != null) {
					listener.onSkippedVideo();
				}
			}

			@Override
			public void onAdLoaded() {
				// Only logged; readiness is signalled from onVideoDownloadSuccess, after the video
				// has downloaded.
				AdLogger.logInfo(logTag, StringDecoder.decode(new byte[]{}, new byte[]{}));
			}
		}, false);
		// All settings are applied before load() starts the request.
		rewardVideoAd.setAppSid(AdSdk.getConfig().getBalance());
		rewardVideoAd.setDownloadAppConfirmPolicy(3);
		rewardVideoAd.setUserId(getUserId());
		rewardVideoAd.setExtraInfo(getMediaExtra());
		rewardVideoAd.setRequestParameters(buildRequestParameters().build());
		rewardVideoAd.load();
	}

}
