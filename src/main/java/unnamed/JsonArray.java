/*
 * A JSON array backed by a list of values: JsonObject, nested JsonArray, boxed numbers, booleans,
 * strings and JsonObject.NULL. Values come in by wrapping collections or Java arrays through
 * JsonObject.wrap, by parsing text with JsonTokener, or through add and put methods. putValue,
 * addDouble and checkAndAdd pass numbers through JsonConverter.checkFinite first. Reads come in
 * two kinds: get methods throw JSONException on a missing, null or mistyped entry, while opt
 * methods return a fallback. Output goes through JSONStringer, either as a bracketed array or as
 * bare values joined by a separator.
 */
package unnamed;

import android.os.Build;

import androidx.annotation.RequiresApi;

import com.syvetor.basis.utils.orderjson.JSONStringer;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONTokener;

public class JsonArray {

    /**
     * The only state; equals and hashCode compare this list, and the tokener constructor takes
     * over the parsed array's list by reference.
     */
    private final List<Object> values;

    public JsonArray() {
        this.values = new ArrayList<Object>();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public JsonArray(Collection copyFrom) {
        this();
        // A null collection leaves the array empty; otherwise each element is wrapped by
        // JsonObject.wrap.
        if (copyFrom != null) {
            for (Object aCopyFrom : copyFrom) {
                addValue(JsonObject.wrap(aCopyFrom));
            }
        }
    }

    public JsonArray(JsonTokener readFrom) throws JSONException {
        Object object = readFrom.nextValue();
        // The tokener's next value must be a JsonArray; any other value raises a type error.
        if (object instanceof JsonArray) {
            this.values = ((JsonArray) object).values;
        } else {
            throw JsonConverter.buildTypeException(object, StringDecoder.decode(
        new byte[]{}, 
        new byte[]{}));
        }
    }

    public JsonArray(String json) throws JSONException {
        this(new JsonTokener(json));
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public JsonArray(Object array) throws JSONException {
        // Any Java array, primitive or object, is read by reflection; a non-array raises
        // JSONException, and a null argument throws NullPointerException from getClass.
        if (!array.getClass().isArray()) {
            throw new JSONException(StringDecoder.decode(
        new byte[]{}, 
        new byte[]{}) + array.getClass());
        }
        int length = Array.getLength(array);
        this.values = new ArrayList<Object>(length);
        for (int i = 0; i < length; ++i) {
            addValue(JsonObject.wrap(Array.get(array, i)));
        }
    }

    public int length() {
        return values.size();
    }

    /**
     * Appends as is, with no finite-number check, unlike checkAndAdd and putValue.
     */
    public JsonArray addValue(Object value) {
        values.add(value);
        return this;
    }

    public JsonArray putValue(int index, Object value) throws JSONException {
        // The check runs before any change, so a failing number leaves the array untouched.
        if (value instanceof Number) {
            JsonConverter.checkFinite(((Number) value).doubleValue());
        }
        // Pads with nulls up to the index; for example, putValue(3, x) on an empty array gives
        // [null, null, null, x]. A negative index skips the loop and makes set throw
        // IndexOutOfBoundsException.
        while (values.size() <= index) {
            values.add(null);
        }
        values.set(index, value);
        return this;
    }

    public JsonArray putBoolean(int index, boolean value) throws JSONException {
        return putValue(index, value);
    }

    public JsonArray putDouble(int index, double value) throws JSONException {
        return putValue(index, value);
    }

    public JsonArray putInt(int index, int value) throws JSONException {
        return putValue(index, value);
    }

    public JsonArray putLong(int index, long value) throws JSONException {
        return putValue(index, value);
    }

    public JsonArray addBoolean(boolean value) {
        values.add(value);
        return this;
    }

    public JsonArray addDouble(double value) throws JSONException {
        // If checkFinite throws, nothing is added.
        values.add(JsonConverter.checkFinite(value));
        return this;
    }

    public JsonArray addInt(int value) {
        values.add(value);
        return this;
    }

    public JsonArray addLong(long value) {
        values.add(value);
        return this;
    }

    public void checkAndAdd(Object attributeValue) throws JSONException {
        if (attributeValue instanceof Number) {
            JsonConverter.checkFinite(((Number) attributeValue).doubleValue());
        }
        addValue(attributeValue);
    }

    /**
     * Lenient accessor: an out-of-range index gives null instead of throwing; isNull and every opt
     * method build on it.
     */
    public Object get(int index) {
        if (index < 0 || index >= values.size()) {
            return null;
        }
        return values.get(index);
    }

    public boolean getBoolean(int index) throws JSONException {
        Object value = getValue(index);
        Boolean result = JsonConverter.toBoolean(value);
        // JsonConverter decides what converts; a null result becomes a type error naming the index
        // and the offending value.
        if (result == null) {
            throw JsonConverter.buildKeyTypeException(index, value, StringDecoder.decode(
        new byte[]{}, 
        new byte[]{}));
        }
        return result;
    }

    public double getDouble(int index) throws JSONException {
        Object value = getValue(index);
        Double result = JsonConverter.toDouble(value);
        if (result == null) {
            throw JsonConverter.buildKeyTypeException(index, value, StringDecoder.decode(
                    new byte[]{}, 
                    new byte[]{}));
        }
        return result;
    }

    public int getInt(int index) throws JSONException {
        Object value = getValue(index);
        Integer result = JsonConverter.toInteger(value);
        if (result == null) {
            throw JsonConverter.buildKeyTypeException(index, value, StringDecoder.decode(
                    new byte[]{}, 
                    new byte[]{}));
        }
        return result;
    }

    public long getLong(int index) throws JSONException {
        Object value = getValue(index);
        Long result = JsonConverter.toLong(value);
        if (result == null) {
            throw JsonConverter.buildKeyTypeException(index, value, StringDecoder.decode(
                    new byte[]{}, 
                    new byte[]{}));
        }
        return result;
    }

    public JsonObject getJsonObject(int index) throws JSONException {
        Object value = getValue(index);
        if (value instanceof JsonObject) {
            return (JsonObject) value;
        } else {
            throw JsonConverter.buildKeyTypeException(index, value, StringDecoder.decode(
                    new byte[]{}, 
                    new byte[]{}));
        }
    }

    public JsonArray getJsonArray(int index) throws JSONException {
        Object value = getValue(index);
        if (value instanceof JsonArray) {
            return (JsonArray) value;
        } else {
            throw JsonConverter.buildKeyTypeException(index, value, StringDecoder.decode(
                    new byte[]{}, 
                    new byte[]{}));
        }
    }

    public String getString(int index) throws JSONException {
        Object value = getValue(index);
        String result = JsonConverter.asString(value);
        if (result == null) {
            throw JsonConverter.buildKeyTypeException(index, value, StringDecoder.decode(
                    new byte[]{}, 
                    new byte[]{}));
        }
        return result;
    }

    public boolean isNull(int index) {
        Object value = get(index);
        // A Java null slot, such as padding from putValue, JsonObject.NULL and an out-of-range
        // index all count as null.
        return value == null || value == JsonObject.NULL;
    }

    /**
     * Strict accessor behind the typed get methods: a Java null slot and an out-of-range index,
     * negative included, both become JSONException, the latter naming the current size.
     * JsonObject.NULL is returned as is, so converters see it.
     */
    public Object getValue(int index) throws JSONException {
        try {
            Object result = values.get(index);
            if (result == null) {
                throw new JSONException(StringDecoder.decode(
                        new byte[]{}, 
                        new byte[]{}) + index + StringDecoder.decode(
                        new byte[]{}, 
                        new byte[]{}));
            }
            return result;
        } catch (IndexOutOfBoundsException ignore) {
            throw new JSONException(StringDecoder.decode(
                    new byte[]{}, 
                    new byte[]{}) + index + StringDecoder.decode(
                    new byte[]{}, 
                    new byte[]{}) + values.size()
                    + StringDecoder.decode(
                    new byte[]{}, 
                    new byte[]{}));
        }
    }

    public boolean optBoolean(int index) {
        return optBoolean(index, false);
    }

    public boolean optBoolean(int index, boolean fallback) {
        Boolean result = JsonConverter.toBoolean(get(index));
        return result != null ? result : fallback;
    }

    public double optDouble(int index) {
        // The default fallback is NaN, so a missing value can be detected only with Double.isNaN.
        return optDouble(index, Double.NaN);
    }

    public double optDouble(int index, double fallback) {
        Double result = JsonConverter.toDouble(get(index));
        return result != null ? result : fallback;
    }

    public int optInt(int index) {
        return optInt(index, 0);
    }

    public int optInt(int index, int fallback) {
        Integer result = JsonConverter.toInteger(get(index));
        return result != null ? result : fallback;
    }

    public long optLong(int index) {
        return optLong(index, 0L);
    }

    public long optLong(int index, long fallback) {
        Long result = JsonConverter.toLong(get(index));
        return result != null ? result : fallback;
    }

    public String optString(int index) {
        // Missing or unconvertible entries give an empty string, never null, unless the caller
        // passes null as the fallback.
        return optString(index, "");
    }

    public String optString(int index, String fallback) {
        String result = JsonConverter.asString(get(index));
        return result != null ? result : fallback;
    }

    public JsonArray optJsonArray(int index) {
        Object object = get(index);
        return object instanceof JsonArray ? (JsonArray) object : null;
    }

    public JsonObject optJsonObject(int index) {
        Object object = get(index);
        return object instanceof JsonObject ? (JsonObject) object : null;
    }

    public String toJsonString(int indentSpaces) throws JSONException {
        JSONStringer stringer = new JSONStringer(indentSpaces);
        writeTo(stringer);
        return stringer.toString();
    }

    public String join(String separator) throws JSONException {
        JSONStringer stringer = new JSONStringer();
        // A NULL scope with an empty indent writes values without brackets, so only the caller's
        // separator stands between them.
        stringer.open(JSONStringer.Scope.NULL, "");
        for (int i = 0, size = values.size(); i < size; ++i) {
            if (i > 0) {
                // The separator goes straight into the output buffer, bypassing the stringer's own
                // separator handling.
                stringer.out.append(separator);
            }
            stringer.value(values.get(i));
        }
        stringer.close(JSONStringer.Scope.NULL, JSONStringer.Scope.NULL, "");
        return stringer.out.toString();
    }

    public void writeTo(JSONStringer stringer) throws JSONException {
        stringer.beginArray();
        for (Object value : values) {
            stringer.value(value);
        }
        stringer.endArray();
    }

    @Override
    public String toString() {
        // Returns null instead of throwing if writing fails.
        try {
            JSONStringer stringer = new JSONStringer();
            writeTo(stringer);
            return stringer.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        // Element-wise list equality: order matters, and Java wrapper types must match, so Integer
        // 1 and Long 1 differ.
        return o instanceof JsonArray && ((JsonArray) o).values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    public JsonObject toJsonObject(JsonArray names) throws JSONException {
        JsonObject result = new JsonObject();
        // Pairs names with values up to the shorter length; for example, names [a,b,c] with values
        // [1,2] give {a:1, b:2}. If either is empty the result is null, not an empty object, and
        // null names throw NullPointerException.
        int width = Math.min(names.length(), values.size());
        if (width == 0) {
            return null;
        }
        for (int i = 0; i < width; i++) {
            // Keys come from asString and values from the lenient get, so a null slot is passed to
            // put as null.
            String key = JsonConverter.asString(names.get(i));
            result.put(key, get(i));
        }
        return result;
    }

    public Object remove(int index) {
        // An out-of-range index returns null with no change; otherwise later elements shift left
        // by one place.
        if (index < 0 || index >= values.size()) {
            return null;
        }
        return values.remove(index);
    }

}
