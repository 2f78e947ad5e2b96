package unnamed;

import android.content.Context;
import android.os.SystemClock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports the play of a video ad (reward, full-screen, interstitial): the show with the ad's extra text, then the
 * completion with the time it played, as analytics events.
 */
public class AdEventReporter2 {

    private static volatile AdEventReporter2 instance;

    private String extra = "";
    private long shownAt;

    public static AdEventReporter2 getInstance(Context context) {
        if (instance == null) {
            synchronized (AdEventReporter2.class) {
                if (instance == null) {
                    instance = new AdEventReporter2();
                }
            }
        }
        return instance;
    }

    public void reportShow(String extra) {
        this.extra = extra == null ? "" : extra;
        this.shownAt = SystemClock.elapsedRealtime();
        track("ad_video_show", 0);
    }

    public void reportComplete() {
        track("ad_video_complete", shownAt == 0 ? 0 : SystemClock.elapsedRealtime() - shownAt);
    }

    private void track(String event, long playedMillis) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("extra", extra);
            properties.put("played_ms", playedMillis);
        } catch (JSONException ignored) {
        }
        SensorsDataHelper.trackEvent(event, properties);
    }
}
