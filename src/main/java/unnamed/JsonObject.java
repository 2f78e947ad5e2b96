/*
 * Holds JSON name/value pairs in an insertion-ordered map, with strict get* readers that throw and
 * lenient opt* readers that fall back to defaults, both converting through JsonConverter. Values
 * arrive through the typed put methods, through wrap when a Map is copied, or from a JsonTokener
 * parse. JsonArray backs accumulate, append, names and valuesOf. The NULL sentinel stands for an
 * explicit JSON null, while a Java null passed to put removes the key. Every serialization goes
 * through writeTo and a JSONStringer, so toString and toString2 differ only in indentation and in
 * how they handle errors.
 */
package unnamed;

import androidx.annotation.RequiresApi;

import com.syvetor.basis.utils.orderjson.JSONStringer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public class JsonObject {

    /**
     * Keeps insertion order, so output lists keys in the order they were first put. Replacing an
     * existing key keeps its original position.
     */
    private final LinkedHashMap<String, Object> values;

    /**
     * Compared with Double.equals, which tells -0.0 apart from 0.0, so only a boxed Double
     * negative zero matches.
     */
    private static final Double NEGATIVE_ZERO = -0.0d;

    /**
     * Sentinel for an explicit JSON null. Its equals also returns true for Java null, so a single
     * equals call tests for either form.
     */
    public static final Object NULL = new Object() {
        @Override public boolean equals(Object o) {
            return o == this || o == null;
        }

        @Override
        public String toString() {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
    };

    public JsonObject(){
        values = new LinkedHashMap<>();
    }

    /**
     * Every key must be a String: a non-String key fails the cast and a null key throws
     * NullPointerException. Values go through wrap, so nested maps and collections become
     * JsonObject and JsonArray, and a null value is stored as NULL.
     */
    @RequiresApi(api = 19)
    public JsonObject(Map copyFrom) {
        this();
        Map<?, ?> contentsTyped = (Map<?, ?>) copyFrom;
        for (Map.Entry<?, ?> entry : contentsTyped.entrySet()) {
            String key = (String) entry.getKey();
            if (key == null) {
                throw new NullPointerException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            values.put(key, wrap(entry.getValue()));
        }
    }

    /**
     * Takes over the parsed object's map instead of copying it, so this instance shares storage
     * with the temporary parse result. A top-level value that is not an object raises a type
     * exception.
     */
    public JsonObject(JsonTokener readFrom) throws JSONException {
        Object object = readFrom.nextValue();
        if (object instanceof JsonObject) {
            this.values = ((JsonObject) object).values;
        } else {
            throw JsonConverter.buildTypeException(object,
                    StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    public JsonObject(String json) throws JSONException {
        this(new JsonTokener(json));
    }

    /**
     * Copies only the listed names that exist in the source, and skips any that are absent. The
     * values are shared references, not deep copies.
     */
    public JsonObject(JsonObject copyFrom, String[] names) throws JSONException {
        this();

        for (String name : names) {
            Object value = copyFrom.opt(name);
            if (value != null) {
                values.put(name, value);
            }
        }
    }

    public int length() {
        return values.size();
    }

    public JsonObject put(String name, boolean value) throws JSONException {
        values.put(checkName(name), value);
        return this;
    }

    public JsonObject put(String name, double value) throws JSONException {
        // The value passes through JsonConverter.checkFinite, and its result is what gets stored.
        values.put(checkName(name), JsonConverter.checkFinite(value));
        return this;
    }

    public JsonObject put(String name, int value) throws JSONException {
        values.put(checkName(name), value);
        return this;
    }

    public JsonObject put(String name, long value) throws JSONException {
        values.put(checkName(name), value);
        return this;
    }

    /**
     * A null value deletes the name instead of storing it. Because this happens before checkName,
     * put(null, null) returns without an error. Numbers are checked as doubles, but the original
     * Number object is stored.
     */
    public JsonObject put(String name, Object value) throws JSONException {
        if (value == null) {
            values.remove(name);
            return this;
        }
        if (value instanceof Number) {
            JsonConverter.checkFinite(((Number) value).doubleValue());
        }
        this.values.put(checkName(name), value);
        return this;
    }


    /**
     * Quietly ignores a null name or a null value, whereas put removes the key when the value is
     * null.
     */
    public JsonObject putOpt(String name, Object value) throws JSONException {
        if (name == null || value == null) {
            return this;
        }
        return put(name, value);
    }


    /**
     * Turns a repeated name into an array. Example: with a=1, accumulate(a,2) gives a=[1,2], and
     * accumulate(a,3) then gives [1,2,3]. An existing JsonArray is extended in place rather than
     * nested, so a name first stored as an array keeps growing.
     */
    public JsonObject accumulate(String name, Object value) throws JSONException {
        Object current = values.get(checkName(name));
        if (current == null) {
            return put(name, value);
        }

        if (current instanceof JsonArray) {
            JsonArray array = (JsonArray) current;
            array.checkAndAdd(value);
        } else {
            JsonArray array = new JsonArray();
            array.checkAndAdd(current);
            array.checkAndAdd(value);
            values.put(name, array);
        }
        return this;
    }


    /**
     * Unlike accumulate, this always stores the value inside an array: an absent name first gets a
     * new empty array, and a name holding a value that is not an array throws JSONException.
     */
    public JsonObject append(String name, Object value) throws JSONException {
        Object current = values.get(checkName(name));

        final JsonArray array;
        if (current instanceof JsonArray) {
            array = (JsonArray) current;
        } else if (current == null) {
            array = new JsonArray();
            values.put(name, array);
        } else {
            throw new JSONException(StringDecoder.decode(new byte[]{}, new byte[]{}) + name + StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        array.checkAndAdd(value);
        return this;
    }


    /**
     * Rejects only null, so an empty string is an accepted name.
     */
    public String checkName(String name) throws JSONException {
        if (name == null) {
            throw new JSONException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return name;
    }


    public Object remove(String name) {
        return values.remove(name);
    }


    /**
     * True for a missing name as well as for an explicit NULL value.
     */
    public boolean isNull(String name) {
        Object value = values.get(name);
        return value == null || value == NULL;
    }


    public boolean has(String name) {
        return values.containsKey(name);
    }


    /**
     * Throws only when the name is absent. An explicit NULL is returned as the sentinel, so the
     * typed getters pass NULL on to JsonConverter.
     */
    public Object get(String name) throws JSONException {
        Object result = values.get(name);
        if (result == null) {
            throw new JSONException(StringDecoder.decode(new byte[]{}, new byte[]{}) + name);
        }
        return result;
    }


    public Object opt(String name) {
        return values.get(name);
    }


    /**
     * The strict typed readers all follow one pattern: get throws for a missing name, and a null
     * result from JsonConverter becomes a key type exception naming the key and the value found.
     */
    public boolean getBoolean(String name) throws JSONException {
        Object object = get(name);
        Boolean result = JsonConverter.toBoolean(object);
        if (result == null) {
            throw JsonConverter.buildKeyTypeException(name, object, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return result;
    }


    public boolean optBoolean(String name) {
        return optBoolean(name, false);
    }


    /**
     * The lenient readers go through opt, so a missing name and a value that cannot be converted
     * both give the fallback without throwing.
     */
    public boolean optBoolean(String name, boolean fallback) {
        Boolean result = JsonConverter.toBoolean(opt(name));
        return result != null ? result : fallback;
    }


    public double getDouble(String name) throws JSONException {
        Object object = get(name);
        Double result = JsonConverter.toDouble(object);
        if (result == null) {
            throw JsonConverter.buildKeyTypeException(name, object, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return result;
    }


    /**
     * Defaults to NaN, whereas optInt and optLong default to 0.
     */
    public double optDouble(String name) {
        return optDouble(name, Double.NaN);
    }


    public double optDouble(String name, double fallback) {
        Double result = JsonConverter.toDouble(opt(name));
        return result != null ? result : fallback;
    }


    public int getInt(String name) throws JSONException {
        Object object = get(name);
        Integer result = JsonConverter.toInteger(object);
        if (result == null) {
            throw JsonConverter.buildKeyTypeException(name, object, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        return result;
    }


    public int optInt(String name) {
        return optInt(name, 0);
    }


    public int optInt(String name, int fallback) {
        Integer result = JsonConverter.toInteger(opt(name));
        return result != null ? result : fallback;
    }


    public long getLong(String name) throws JSONException {
        Object object = get(name);
        Long result = JsonConverter.toLong(object);
        if (result == null) {
            throw JsonConverter.buildKeyTypeException(name, object, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        return result;
    }


    public long optLong(String name) {
        return optLong(name, 0L);
    }


    public long optLong(String name, long fallback) {
        Long result = JsonConverter.toLong(opt(name));
        return result != null ? result : fallback;
    }


    public String getString(String name) throws JSONException {
        Object object = get(name);
        String result = JsonConverter.asString(object);
        if (result == null) {
            throw JsonConverter.buildKeyTypeException(name, object, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
        return result;
    }


    /**
     * Falls back to an empty string, so a missing name and an empty value look the same to the
     * caller.
     */
    public String optString(String name) {
        return optString(name, "");
    }


    public String optString(String name, String fallback) {
        String result = JsonConverter.asString(opt(name));
        return result != null ? result : fallback;
    }


    public JsonArray getJSONArray(String name) throws JSONException {
        Object object = get(name);
        if (object instanceof JsonArray) {
            return (JsonArray) object;
        } else {
            throw JsonConverter.buildKeyTypeException(name, object, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * Returns null rather than throwing when the value is missing or is of another type.
     */
    public JsonArray optJSONArray(String name) {
        Object object = opt(name);
        return object instanceof JsonArray ? (JsonArray) object : null;
    }


    public JsonObject getJSONObject(String name) throws JSONException {
        Object object = get(name);
        if (object instanceof JsonObject) {
            return (JsonObject) object;
        } else {
            throw JsonConverter.buildKeyTypeException(name, object, StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    public JsonObject optJSONObject(String name) {
        Object object = opt(name);
        return object instanceof JsonObject ? (JsonObject) object : null;
    }


    /**
     * Returns null, not an empty array, when names is null or empty. Each entry is turned into a
     * name with JsonConverter.asString, and the looked-up value is added even when missing, so the
     * result has one slot for each input name.
     */
    public JsonArray valuesOf(JsonArray names) throws JSONException {
        JsonArray result = new JsonArray();
        if (names == null) {
            return null;
        }
        int length = names.length();
        if (length == 0) {
            return null;
        }
        for (int i = 0; i < length; i++) {
            String name = JsonConverter.asString(names.get(i));
            result.addValue(opt(name));
        }
        return result;
    }


    public Iterator<String> keys() {
        return keySet().iterator();
    }


    /**
     * A live view backed by the map, so removing through it or through keys() removes entries from
     * this object.
     */
    public Set<String> keySet() {
        return values.keySet();
    }


    /**
     * Returns null for an empty object, and otherwise a JsonArray over a copy of the keys in
     * insertion order.
     */
    public JsonArray names() {
        return values.isEmpty() ? null : new JsonArray(new ArrayList<String>(values.keySet()));
    }


    @Override
    public String toString() {
        // A serialization failure is reported as a null string rather than as an exception.
        try {
            JSONStringer stringer = new JSONStringer();
            writeTo(stringer);
            return stringer.toString();
        } catch (JSONException e) {
            return null;
        }
    }


    /**
     * Whole numbers print without a fraction: a Double 3.0 gives d 3.0 and a longValue of 3, which
     * are equal, so the result is 3. For 1e20 the longValue clamps to Long.MAX_VALUE, which
     * differs from d, so number.toString gives 1.0E20. Negative zero is handled first because its
     * longValue of 0 would otherwise print as 0.
     */
    public static String numberToString(Number number) throws JSONException {
        if (number == null) {
            throw new JSONException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }

        double d = number.doubleValue();
        JsonConverter.checkFinite(d);

        if (number.equals(NEGATIVE_ZERO)) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }

        long longValue = number.longValue();
        if (d == longValue) {
            return Long.toString(longValue);
        }

        return number.toString();
    }

    /**
     * Writes the single string as a value inside a NULL scope with empty delimiters, which yields
     * the quoted and escaped text alone. A JSONException here is treated as impossible and becomes
     * an AssertionError.
     */
    public static String quote(String data) {
        if (data == null) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        try {
            JSONStringer stringer = new JSONStringer();
            stringer.open(JSONStringer.Scope.NULL, "");
            stringer.value(data);
            stringer.close(JSONStringer.Scope.NULL, JSONStringer.Scope.NULL, "");
            return stringer.toString();
        } catch (JSONException e) {
            throw new AssertionError();
        }
    }


    /**
     * Order matters: null maps to NULL before any instanceof test, and existing JSON containers
     * and NULL pass through untouched. Collections and arrays then become JsonArray, and maps
     * become JsonObject. Boxed primitives and strings are kept as they are. Objects from a package
     * whose name starts with a fixed prefix are stored as their toString, and anything else, or
     * any exception during conversion, yields null.
     */
    @RequiresApi(api = 19)
    public static Object wrap(Object o) {
        if (o == null) {
            return NULL;
        }
        if (o instanceof JsonArray || o instanceof JsonObject) {
            return o;
        }
        if (o.equals(NULL)) {
            return o;
        }
        try {
            if (o instanceof Collection) {
                return new JsonArray((Collection) o);
            } else if (o.getClass().isArray()) {
                return new JsonArray(o);
            }
            if (o instanceof Map) {
                return new JsonObject((Map) o);
            }
            if (o instanceof Boolean ||
                    o instanceof Byte ||
                    o instanceof Character ||
                    o instanceof Double ||
                    o instanceof Float ||
                    o instanceof Integer ||
                    o instanceof Long ||
                    o instanceof Short ||
                    o instanceof String) {
                return o;
            }
            if (o.getClass().getPackage().getName().startsWith(
                    StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                return o.toString();
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Writes the entries in map order, handing each stored value to the stringer's value method
     * unchanged.
     */
    public void writeTo(JSONStringer stringer) throws JSONException {
        stringer.beginObject();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            stringer.key(entry.getKey()).value(entry.getValue());
        }
        stringer.endObject();
    }

    /**
     * Produces the same output as toString but with the given indentation, and failures propagate
     * as JSONException instead of becoming null.
     */
    public String toString2(int indentSpaces) throws JSONException {
        JSONStringer stringer = new JSONStringer(indentSpaces);
        writeTo(stringer);
        return stringer.toString();
    }
}
