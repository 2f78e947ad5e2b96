package unnamed;

import org.json.JSONObject;

/**
 * Supplies the device data that goes with the SDK's reports (set on AdSlotConfig by AdConfigManager3).
 */
public interface ReportConfig {
    JSONObject getReportData();
}
