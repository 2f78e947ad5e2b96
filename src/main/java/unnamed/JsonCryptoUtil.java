/*
 * Decrypts server JSON in which each top-level field holds an encrypted JSON string. decrypt hands
 * each value to ConvertR.decryptByPrivate with a key decoded once when the class loads.
 * parseEncryptedMap decrypts every field, and parseFieldList then reduces each decrypted object to
 * four string values read under decoded keys. logDecryptedJson does a similar decryption pass, in
 * debug mode only, and prints the result. Every method catches its own JSONException, so a parse
 * failure gives an empty result rather than an exception to the caller.
 */
package unnamed;

import android.text.TextUtils;

import com.talratra.guang.convert.ConvertR;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON解密工具类
 * 用于解密服务器返回的加密JSON数据
 */
public class JsonCryptoUtil {

    /**
     * 私钥解密所用的密钥
     */
    private static final String decryptKey = StringDecoder.decode(
            // chunk0
            new byte[]{
                    
            },
            // chunk1
            new byte[]{
                    
            }
    );

    /**
     * JSON解密方法
     * 使用 com.talratra.guang.convert.ConvertR 中的私钥解密方法进行解密
     *
     * @param encryptedJson 加密的JSON字符串
     * @return 解密后的JSON字符串
     */
    public static String decrypt(String encryptedJson) {
        // Decrypts one field value with the shared key; both public methods below call this once
        // per non-empty field.
        return ConvertR.decryptByPrivate(encryptedJson, decryptKey);
    }

    /**
     * Returns either an empty list, when the text is not a JSON object, or exactly four entries in
     * fixed key order.
     */
    private static List<String> parseFieldList(String decryptedConfigJson) {
        List<String> values = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(decryptedConfigJson);
            String firstKey = StringDecoder.decode(
                    // chunk0
                    new byte[]{
                            
                    },
                    // chunk1
                    new byte[]{
                            
                    }
            );
            String secondKey = StringDecoder.decode(
                    // chunk0
                    new byte[]{
                            
                    },
                    // chunk1
                    new byte[]{
                            
                    }
            );
            String thirdKey = StringDecoder.decode(
                    // chunk0
                    new byte[]{
                            
                    },
                    // chunk1
                    new byte[]{
                            
                    }
            );
            String fourthKey = StringDecoder.decode(
                    // chunk0
                    new byte[]{
                            
                    },
                    // chunk1
                    new byte[]{
                            
                    }
            );
            
            // optString with a default of "" means a missing key gives "" and a non-string value
            // gives its text. For example, if only the first key is present with "x", the result
            // is ["x", "", "", ""].
            String firstValue = jsonObject.optString(firstKey, "");
            String secondValue = jsonObject.optString(secondKey, "");
            String thirdValue = jsonObject.optString(thirdKey, "");
            String fourthValue = jsonObject.optString(fourthKey, "");
            
            // The four adds run only after every optString call has finished, and optString does
            // not throw, so no partly filled list is returned.
            values.add(firstValue);
            values.add(secondValue);
            values.add(thirdValue);
            values.add(fourthValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return values;
    }

    /**
     * 打印解密后的JSON对象（便于debug）
     * @param jsonString 各字段为加密字符串的JSON字符串
     */
    public static void logDecryptedJson(String jsonString) {
        // 只有在debug模式下才打印
        if (!AdSdk.isDebug()) {
            return;
        }
        
        // Empty or null input logs a warning and prints nothing else.
        if (TextUtils.isEmpty(jsonString)) {
            AdLogger.logWarn(null, StringDecoder.decode(
                    // chunk0
                    new byte[]{
                            
                    },
                    // chunk1
                    new byte[]{
                            
                    }
            ));
            return;
        }

        JSONObject jsonObject;
        try {
            // 尝试解析JSON字符串
            jsonObject = new JSONObject(jsonString);
            
            // 遍历JSON对象，把每个非空字段解密并替换为解密后的JSON对象
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonObject.optString(key);
                // Empty values are left as they are; every other value must decrypt to valid JSON.
                if (!TextUtils.isEmpty(value)) {
                    String decrypted = JsonCryptoUtil.decrypt(value);
                    // put replaces the value of a key that already exists, so each field's
                    // ciphertext is swapped for its decrypted object.
                    jsonObject.put(key, new JSONObject(decrypted));
                }
            }
        } catch (JSONException e) {
            // 解析失败时打印空对象
            e.printStackTrace();
            // A single field that does not parse throws away every field already decrypted, and
            // the log shows {} instead.
            jsonObject = new JSONObject();
        }
            
        String prettyJson = jsonObject.toString();
        AdLogger.logInfo(null, StringDecoder.decode(
                // chunk0
                new byte[]{
                        
                },
                // chunk1
                new byte[]{
                        
                }
        ) + prettyJson);
    }

    /**
     * 解析 JSON 对象，处理所有字段
     * 每个字段都是加密的 JSON 字符串，需要解密。字段为空或解密结果为空时，对应列表为空
     * @param inputJson 输入的 JSON 字符串
     */
    public static Map<String, List<String>> parseEncryptedMap(String inputJson) {
        Map<String, List<String>> result = new HashMap<>();

        // Empty or null input gives an empty map, never null.
        if (TextUtils.isEmpty(inputJson)) {
            return result;
        }

        try {
            JSONObject jsonObject = new JSONObject(inputJson);

            // 遍历每个字段
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String encryptedValue = jsonObject.optString(key);
                // A new list is made for each key, so every input key appears in the map even when
                // nothing could be decrypted for it.
                List<String> decryptedJson = new ArrayList<>();

                if (!TextUtils.isEmpty(encryptedValue)) {

                    // 解密字符串
                    String decrypted = JsonCryptoUtil.decrypt(encryptedValue);
                    if (!TextUtils.isEmpty(decrypted)) {
                        // Adds four strings, or nothing if the decrypted text is not a JSON
                        // object. For example, {"k1":"","k2":cipher} gives k1 → [] and k2 → four
                        // values.
                        decryptedJson.addAll(parseFieldList(decrypted));
                    }

                }

                // Once the outer object has parsed, nothing in this loop throws JSONException, so
                // every key is added.
                result.put(key, decryptedJson);
            }
        } catch (JSONException e) {
            // JSON解析失败，忽略
            e.printStackTrace();
        }

        // Only the outer parse can throw here, and it fails before any entry is added, so a
        // malformed input gives an empty map.
        return result;
    }

}
