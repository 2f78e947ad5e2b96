/* Stand-in for the CSJ (Pangle) ad SDK (com.bytedance.sdk.openadsdk, not served): a reward video built from its
 * request. showRewardVideoAd plays it at once: shown, clicked, video complete, reward arrived, closed (posted). */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import java.util.Map;

public class TTRewardVideoAd {
    private final AdSlot slot;
    /**
     * Fixed at one hour after the object is built, not read from a served ad.
     */
    private final long expirationTimestamp = System.currentTimeMillis() + 60L * 60L * 1000L;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    public Map<String, Object> getMediaExtraInfo() {
        return StandIn.extras(slot);
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public long getExpirationTimestamp() {
        return expirationTimestamp;
    }

    /**
     * Opens no activity; one posted task fires the fixed run, always with a valid reward, and
     * never calls onRewardVerify.
     */
    public void showRewardVideoAd(Activity activity) {
        StandIn.post(() -> {
            RewardAdInteractionListener l = listener;
            if (l == null) {
                return;
            }
            l.onAdShow();
            l.onAdVideoBarClick();
            l.onVideoComplete();
            Bundle reward = new Bundle();
            reward.putString("reward_name", "reward");
            reward.putInt("reward_amount", 1);
            l.onRewardArrived(true, 0, reward);
            l.onAdClose();
        });
    }
}
