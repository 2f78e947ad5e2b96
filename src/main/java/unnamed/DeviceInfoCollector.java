package unnamed;

import org.json.JSONObject;

/**
 * Collects the device information sent with the device-info event.
 */
public class DeviceInfoCollector {

    public DeviceInfoCollector() {
    }

    public JSONObject collect() {
        JSONObject info = DeviceJsonBuilder.buildDeviceInfo(AdSdk.getApp());
        return info == null ? new JSONObject() : info;
    }
}
