/*
 * Keeps one JSONObject as a string under a single fixed key in a PreferenceStore2 opened on the
 * app context. Each save replaces the stored text, and load parses it back.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地存储JSON类型数据的存储系统
 */
public class JsonStore {

    // 本地存储者
    private final PreferenceStore2 storage;

    public JsonStore() {
        storage = new PreferenceStore2(AdSdk.getApp(), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * 以Json格式的字符串方式，写到数据存储系统里
     * @param json json对象
     */
    public void save(JSONObject json) {
        storage.putString(StringDecoder.decode(new byte[]{}, new byte[]{}), json.toString());
    }

    /**
     * Returns an empty object when nothing is stored, but null when the stored text fails to
     * parse, so callers must handle both cases.
     */
    public JSONObject load() {
        // 读取数据
        String json = storage.getString(StringDecoder.decode(new byte[]{}, new byte[]{}));
        JSONObject target;
        if (TextUtils.isEmpty(json)) {
            target = new JSONObject();
        } else {
            target = null;
            try {
                target = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return target;
    }

}
