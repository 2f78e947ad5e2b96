/*
 * Singleton that runs one reward task: it checks eligibility, waits for a status through
 * pendingState or a 5-second timer, then loads and shows an ad and reports the reward.
 * setPendingState and dispatchPending share pendingState and the running flag. Which one acts on a
 * status depends on whether dispatchPending has already started the timer. A status other than 0
 * or -1 is used as an ad position id for requestAdSource. Each path ends in notifyResult, or in
 * finishSession on timeout; both refresh the state provider, post a StateChangedEvent and call the
 * task provider.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.syvetor.basis.componentprovider.ComponentManager;
import com.syvetor.basis.componentprovider.syh.bean.AInfoAdSourceType;
import com.syvetor.main.debug.InformationEdit;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;

/**
 * 激励任务控制器
 */
public class RewardTaskController  {

    private static volatile RewardTaskController instance;


    /**
     * 0 means no status has arrived, NOT_SET means no ad, and any other value is a position id.
     * setPendingState stores it only while not running, and dispatchPending reads it without
     * resetting it.
     */
    private final AtomicLong pendingState = new AtomicLong(0);
    public static final long NOT_SET = -1;

    /**
     * 当前正在请求的广告
     */
    public AdComponent currentRequest;
    /**
     * True only while dispatchPending waits on the timer after reading 0. setPendingState reads it
     * to decide whether to act at once or to store the status.
     */
    private AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Null until the first isEligible call and never cleared here, so the first answer holds for
     * the singleton's lifetime.
     */
    private Boolean cachedEligibility;
    private Disposable timerSubscription;

    private RewardTaskController() {
    }

    /**
     * Double-checked locking on the volatile instance, so only one controller is built even with
     * concurrent first calls.
     */
    public static RewardTaskController getInstance() {
        if (instance == null) {
            synchronized (RewardTaskController.class) {
                if (instance == null) {
                    instance = new RewardTaskController();
                }
            }
        }
        return instance;
    }

    /**
     * Checks run in order: feature disabled gives false; always-eligible gives true even if a user
     * value exists; a non-empty user value or a restricted setting gives false; otherwise true.
     */
    public boolean isEligible() {
        if (this.cachedEligibility == null) {
            if (!AppSettings.getInstance().isFeatureEnabled()) {
                StringDecoder.decode(new byte[]{},
                        new byte[]{});
                StringDecoder.decode(new byte[]{},
                        new byte[]{});
                this.cachedEligibility = Boolean.FALSE;
            } else if (AppSettings.getInstance().isAlwaysEligible()) {
                StringDecoder.decode(new byte[]{},
                        new byte[]{});
                StringDecoder.decode(new byte[]{},
                        new byte[]{});
                this.cachedEligibility = Boolean.TRUE;
            } else if (!TextUtils.isEmpty(ComponentManager.Companion.getInstance().getUserProvider().getUserValue()) || AppSettings.getInstance().isRestricted()) {
                StringDecoder.decode(new byte[]{},
                        new byte[]{});
                StringDecoder.decode(new byte[]{},
                        new byte[]{});
                this.cachedEligibility = Boolean.FALSE;
            } else {
                this.cachedEligibility = Boolean.TRUE;
            }
        }

        return this.cachedEligibility;
    }

    /**
     * An ineligible caller gets notifyResult(false, false) at once, with no ad attempted.
     */
    public void dispatchPending() {
        if (this.isEligible()) {
            StringDecoder.decode(new byte[]{},
                    new byte[]{});
            String logMessage = StringDecoder.decode(new byte[]{},
                    new byte[]{}) + this.pendingState.get();
            long state = this.pendingState.get();
            // No status yet: sets running and starts the timer, so a later setPendingState call,
            // or the timeout, finishes the task.
            if (state == 0L) {
                StringDecoder.decode(new byte[]{},
                        new byte[]{});
                StringDecoder.decode(new byte[]{},
                        new byte[]{});
                this.running.set(true);
                this.startTimer();
            } else if (state == NOT_SET) {
                StringDecoder.decode(new byte[]{},
                        new byte[]{});
                StringDecoder.decode(new byte[]{},
                        new byte[]{});
                this.running.set(false);
                this.notifyResult(false, false);
            } else {
                // A stored position id, such as 42, goes straight to requestAdSource with running
                // cleared.
                this.running.set(false);
                this.requestAdSource(state);
            }
        } else {
            this.running.set(false);
            this.notifyResult(false, false);
        }

    }

    /**
     * While running, the status is acted on now and the timeout is cancelled: -1 reports no reward
     * and any other value requests that position. Otherwise the status waits in pendingState for
     * dispatchPending.
     */
    public void setPendingState(long status) {
        if (this.running.get()) {
            this.running.set(false);
            this.cancelTimer();
            if (status != NOT_SET) {
                this.requestAdSource(status);
            } else {
                this.notifyResult(false, false);
            }
        } else {
            this.pendingState.set(status);
        }

    }

    public void cancelTimer() {
        if (this.timerSubscription != null) {
            this.timerSubscription.dispose();
        }

    }

    /**
     * Runs on an io thread 5000 ms after startTimer if no status arrived. It clears running so
     * that later setPendingState calls only store the status.
     */
    private void onTimerFired(Long tick) throws Exception {
        StringDecoder.decode(new byte[]{},
                new byte[]{});
        StringDecoder.decode(new byte[]{},
                new byte[]{});
        this.running.set(false);
        this.finishSession();
    }

    /**
     * On timeout, calls onRewardTimeout instead of onRewardResult and marks the ad state false.
     */
    private void finishSession() {
        this.updateAdState(false);
        ComponentManager.Companion.getInstance().getTaskProvider().onRewardTimeout();
    }

    /**
     * Emits once after 5000 ms on the io scheduler; the handle is kept so setPendingState can
     * cancel it.
     */
    private void startTimer() {
        this.timerSubscription = Observable.timer(5000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(this::onTimerFired);
    }

    private void updateAdState(boolean _adState) {
        StringDecoder.decode(new byte[]{},
                new byte[]{});
        String logMessage = StringDecoder.decode(new byte[]{},
                new byte[]{}) + _adState;
        ComponentManager.Companion.getInstance().getStateProvider().refreshState();
        EventBus.getDefault().post(new StateChangedEvent(_adState));
    }

    /**
     * adLoadFinished is false only on paths where no ad was attempted; rewarded becomes the state
     * posted in StateChangedEvent.
     */
    private void notifyResult(boolean adLoadFinished, boolean rewarded) {
        this.updateAdState(rewarded);
        ComponentManager.Companion.getInstance().getTaskProvider().onRewardResult(adLoadFinished, rewarded);
    }

    /**
     * tryReward runs first and may report a reward without any ad. Otherwise any previous request
     * is destroyed before a new component is built for this position and loaded.
     */
    private void requestAdSource(long positionId) {
        StringDecoder.decode(new byte[]{},
                new byte[]{});
        StringDecoder.decode(new byte[]{},
                new byte[]{});
        if (!this.tryReward()) {
            this.cancelRequest();
            AdContainerHolder request = new AdContainerHolder();
            request.setSource(AppUtils3.getSourceName());
            request.setPositionId(String.valueOf(positionId));
            this.currentRequest = ComponentManager.Companion.getInstance().getAdProvider().createAdComponent(request);
            this.currentRequest.setListener(new AdListener3() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // the task's ad shows once loaded: its video's end brings the reward report
                    RewardTaskController.this.currentRequest.show();
                }

                @Override
                public void onAdFailed(String message) {
                    super.onAdFailed(message);
                    StringDecoder.decode(new byte[]{},
                            new byte[]{});
                    StringDecoder.decode(new byte[]{},
                            new byte[]{});
                    RewardTaskController.this.notifyResult(true, false);
                }

                @Override
                public void onVideoComplete() {
                    super.onVideoComplete();
                    StringDecoder.decode(new byte[]{},
                            new byte[]{});
                    StringDecoder.decode(new byte[]{},
                            new byte[]{});
                    // A cleared request or missing ad info counts as a finished load with no
                    // reward.
                    if (RewardTaskController.this.currentRequest == null) {
                        RewardTaskController.this.notifyResult(true, false);
                    } else {
                        AdInfo2 adInfo = RewardTaskController.this.currentRequest.getAdInfo();
                        if (adInfo == null) {
                            RewardTaskController.this.notifyResult(true, false);
                        } else {
                            RewardTaskController.this.reportReward(adInfo);
                        }
                    }
                }
            });
            this.currentRequest.load();
        }

    }

    /**
     * Only in debug builds: a non-empty debug value that differs from a decoded string is parsed
     * as ecpm, so "12.5" reports a reward with ecpm 12.5. An unparsable value returns false, and
     * the real ad request goes ahead.
     */
    private boolean tryReward() {
        if (DebugFlags.isDebug()) {
            String content = InformationEdit.getDebugValue();
            if (!TextUtils.isEmpty(content) && !StringDecoder.decode(new byte[]{},
                    new byte[]{}).equals(content)) {
                AdInfo2 adInfo = new AdInfo2();
                adInfo.setAdId(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                adInfo.setPositionId(StringDecoder.decode(new byte[]{},
                        new byte[]{}));
                adInfo.setSourceType(AInfoAdSourceType.REWARD_VIDEO);
                adInfo.setSessionId(StringDecoder.decode(new byte[]{},
                        new byte[]{}));

                try {
                    adInfo.setEcpm(Double.parseDouble(content));
                } catch (NumberFormatException e) {
                    StringDecoder.decode(new byte[]{},
                            new byte[]{});
                    StringDecoder.decode(new byte[]{},
                            new byte[]{});
                    return false;
                }

                this.reportReward(adInfo);
                return true;
            }
        }

        return false;
    }

    /**
     * Posts ad id, ecpm, source type and session id. Success goes to onReportSuccess and a network
     * error to onRequestError. An exception while building or posting reports no reward.
     */
    private void reportReward(AdInfo2 adInfo) {
        try {
            JSONObject params = new JSONObject();
            params.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), adInfo.getAdId());
            params.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), adInfo.getEcpm());
            params.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), adInfo.getSourceType());
            params.put(StringDecoder.decode(new byte[]{},
                    new byte[]{}), adInfo.getSessionId());
            StringDecoder.decode(new byte[]{},
                    new byte[]{});
            String logMessage = StringDecoder.decode(new byte[]{},
                    new byte[]{}) + params.toString();
            StatUploader.getInstance().postWithTimeout(params, (response) -> {
                this.onReportSuccess(adInfo, response);
            }, (error) -> {
                this.onRequestError(error);
            });
        } catch (Exception e) {
            e.printStackTrace();
            this.notifyResult(true, false);
        }
    }

    /**
     * Stores the enabled flag and the ecpm as text (12.5 becomes "12.5") before reporting a
     * rewarded result.
     */
    private void onReportSuccess(AdInfo2 adInfo, JSONObject response) {
        StringDecoder.decode(new byte[]{},
                new byte[]{});
        StringDecoder.decode(new byte[]{},
                new byte[]{});
        AppSettings.getInstance().setStoredEnabled(true);
        AppSettings.getInstance().setStoredValueRaw(String.valueOf(adInfo.getEcpm()));
        this.notifyResult(true, true);
    }

    private void onRequestError(VolleyError error) {
        StringDecoder.decode(new byte[]{},
                new byte[]{});
        this.notifyResult(true, false);
    }

    /**
     * Destroys the current component and clears the field, so listeners that read currentRequest
     * later see null.
     */
    private void cancelRequest() {
        if (this.currentRequest != null) {
            StringDecoder.decode(new byte[]{},
                    new byte[]{});
            StringDecoder.decode(new byte[]{},
                    new byte[]{});
            this.currentRequest.destroy();
            this.currentRequest = null;
        }

    }
}
