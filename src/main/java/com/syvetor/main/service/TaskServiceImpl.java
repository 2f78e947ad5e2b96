/*
 * Keeps the latest reward-task outcome and two counters in volatile fields for the getters. Each
 * timeout and each result is also sent to Sensors Data as the events reward_task_timeout and
 * reward_task_result.
 */
package com.syvetor.main.service;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.syvetor.basis.componentprovider.ComponentManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 奖励任务的结果：记下最近一次结果并上报神策。
 */
public class TaskServiceImpl implements ComponentManager.TaskService {
    private volatile boolean lastLoadFinished;
    private volatile boolean lastRewarded;
    private volatile int timeouts;
    private volatile int stateRefreshes;

    @Override
    public void onRewardTimeout() {
        timeouts++;
        SensorsDataAPI.sharedInstance().track("reward_task_timeout", new JSONObject());
    }

    @Override
    public void onRewardResult(boolean adLoadFinished, boolean rewarded) {
        lastLoadFinished = adLoadFinished;
        lastRewarded = rewarded;
        // Both keys are fixed and non-null, so put does not fail here; the catch only satisfies
        // the checked JSONException, and the event is sent either way.
        JSONObject properties = new JSONObject();
        try {
            properties.put("ad_load_finished", adLoadFinished);
            properties.put("rewarded", rewarded);
        } catch (JSONException ignored) {
        }
        SensorsDataAPI.sharedInstance().track("reward_task_result", properties);
    }

    @Override
    public void refreshState() {
        // Only counts calls; no state is reloaded here.
        stateRefreshes++;
    }

    public boolean isLastRewarded() {
        return lastRewarded;
    }

    public boolean isLastLoadFinished() {
        return lastLoadFinished;
    }

    public int getTimeouts() {
        return timeouts;
    }

    public int getStateRefreshes() {
        return stateRefreshes;
    }
}
