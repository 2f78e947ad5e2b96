package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * 广告 SDK 的事件回调：SDK 内部事件交给实现类转报（AdSlotConfig 以类名持有，如 ComponentEventReporter）。
 */
public interface BaseActivity {
    void onEvent(Context context, String eventName, JSONObject properties);
}
