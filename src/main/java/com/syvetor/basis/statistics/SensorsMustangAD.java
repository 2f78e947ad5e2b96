package com.syvetor.basis.statistics;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdComponent;

/**
 * 网页广告组件展示时的神策上报。调用方以 Kotlin 伴生对象的样子取用：SensorsMustangAD.II1i.II1i()。
 */
public final class SensorsMustangAD {

    /** 伴生对象（保留调用方使用的名字）。 */
    public static final class II1i {
        private II1i() {
        }

        public SensorsMustangAD II1i() {
            return INSTANCE;
        }
    }

    public static final II1i II1i = new II1i();
    private static final SensorsMustangAD INSTANCE = new SensorsMustangAD();

    private SensorsMustangAD() {
    }

    /** 广告组件展示。 */
    public void iilIIlIlI(AdComponent component) {
        track("mustang_ad_show", component, null);
    }

    /** 广告组件曝光。 */
    public void Illi1ili(AdComponent component) {
        track("mustang_ad_exposure", component, null);
    }

    /** 带组件 id 的展示。 */
    public void llIliliI1(AdComponent component, String componentId) {
        track("mustang_ad_component_show", component, componentId);
    }

    private void track(String event, AdComponent component, String componentId) {
        JSONObject properties = new JSONObject();
        try {
            if (componentId != null) {
                properties.put("component_id", componentId);
            }
            if (component != null && component.getAdInfo() != null) {
                properties.put("source_type", String.valueOf(component.getAdInfo().getSourceType()));
            }
        } catch (JSONException ignored) {
        }
        SensorsDataAPI.sharedInstance().track(event, properties);
    }
}
