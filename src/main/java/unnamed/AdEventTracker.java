package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Records ad show outcomes of the positions (AdPositionManager.reportAdShow) and is told when the user revokes
 * privacy consent (AdSlotConfig.getEventTracker), which drops what it recorded. A host may set its own subclass.
 */
public class AdEventTracker {
    private static final String TAG = "AdEventTracker";
    private static final int MAX_RECORDS = 100;
    private static volatile AdEventTracker instance;

    private final List<String> records = new ArrayList<>();

    public static AdEventTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (AdEventTracker.class) {
                if (instance == null) {
                    instance = new AdEventTracker();
                }
            }
        }
        return instance;
    }

    /** Records one show outcome: type (e.g. 3 = skipped), position, source, code id and message. */
    public void reportAdShow(int type, String positionId, String sourceId, String codeId, String message) {
        String record = type + "|" + positionId + "|" + sourceId + "|" + codeId + "|" + message;
        synchronized (records) {
            if (records.size() >= MAX_RECORDS) {
                records.remove(0);
            }
            records.add(record);
        }
        AdLogger.logDebug(TAG, record);
    }

    public void onPrivacyRevoked() {
        synchronized (records) {
            records.clear();
        }
    }

    public List<String> getRecords() {
        synchronized (records) {
            return Collections.unmodifiableList(new ArrayList<>(records));
        }
    }
}
