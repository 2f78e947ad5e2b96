/*
 * Sends three Sensors Analytics events for ad components through one private track method. Each
 * call builds a fresh JSONObject, adds component_id when one is given and source_type when the
 * component has ad info, and sends it with SensorsDataAPI.sharedInstance().track.
 */
package com.syvetor.basis.statistics;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdComponent;

/**
 * 网页广告组件展示时的神策上报。调用方以 Kotlin 伴生对象的样子取用：SensorsMustangAD.Companion.getInstance()。
 */
public final class SensorsMustangAD {

    /** 伴生对象。 */
    public static final class Companion {
        private Companion() {
        }

        public SensorsMustangAD getInstance() {
            return INSTANCE;
        }
    }

    /**
     * A static field with the same name as the nested class hides the class in expressions, so
     * SensorsMustangAD.Companion.getInstance() calls the instance method on this object.
     */
    public static final Companion Companion = new Companion();
    private static final SensorsMustangAD INSTANCE = new SensorsMustangAD();

    private SensorsMustangAD() {
    }

    /** 广告组件展示。 */
    public void trackAdShow(AdComponent component) {
        track("mustang_ad_show", component, null);
    }

    /** 广告组件曝光。 */
    public void trackAdExposure(AdComponent component) {
        track("mustang_ad_exposure", component, null);
    }

    /** 带组件 id 的展示。 */
    public void trackComponentShow(AdComponent component, String componentId) {
        track("mustang_ad_component_show", component, componentId);
    }

    private void track(String event, AdComponent component, String componentId) {
        JSONObject properties = new JSONObject();
        try {
            if (componentId != null) {
                properties.put("component_id", componentId);
            }
            if (component != null && component.getAdInfo() != null) {
                // The source type is stored as its String.valueOf text, not as a JSON number or
                // object.
                properties.put("source_type", String.valueOf(component.getAdInfo().getSourceType()));
            }
        } catch (JSONException ignored) {
        }
        // Reached even after a JSONException, so the event is still sent with whatever properties
        // were added before it.
        SensorsDataAPI.sharedInstance().track(event, properties);
    }
}
