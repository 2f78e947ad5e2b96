/*
 * Builds JSON text in out using a stack with one Scope per open array or object, which decides
 * whether a comma, a colon or nothing comes before the next token. Calls must nest: begin, then
 * keys and values, then the matching end; misuse detected by the stack throws JSONException. A
 * nested JsonArray or JsonObject value writes itself back into this stringer through writeTo. With
 * an indent, each element and key starts on a new line, indented once per open level.
 */
package com.syvetor.basis.utils.orderjson;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import unnamed.JsonArray;
import unnamed.JsonObject;

/**
 * Writes JSON text for the ordered JsonObject/JsonArray: values, keys, nested arrays and objects, with optional
 * indentation.
 */
public class JSONStringer {

    /** The text written so far. */
    public final StringBuilder out = new StringBuilder();

    /** What is being written at each nesting level. */
    public enum Scope {
        /**
         * Array with no element yet: the next value needs no comma.
         */
        EMPTY_ARRAY,
        /**
         * Array that has elements: the next value is preceded by a comma.
         */
        NONEMPTY_ARRAY,
        EMPTY_OBJECT,
        /**
         * A key has been written and its value is awaited, so a colon goes before the value.
         */
        DANGLING_KEY,
        NONEMPTY_OBJECT,
        /**
         * beforeValue writes no separator for this scope and does not reject it.
         */
        NULL
    }

    /**
     * Top of the list is the innermost open scope; an empty list means no root is open.
     */
    private final List<Scope> stack = new ArrayList<>();

    /**
     * null means compact output with no newlines; otherwise this is one level of indentation.
     */
    private final String indent;

    public JSONStringer() {
        indent = null;
    }

    public JSONStringer(int indentSpaces) {
        // Negative sizes become 0, which gives an empty indent: newlines are still written but
        // without spaces. JSONStringer(2) at one open level writes "\n  ".
        char[] chars = new char[Math.max(0, indentSpaces)];
        java.util.Arrays.fill(chars, ' ');
        indent = new String(chars);
    }

    public JSONStringer beginArray() throws JSONException {
        return open(Scope.EMPTY_ARRAY, "[");
    }

    public JSONStringer endArray() throws JSONException {
        return close(Scope.EMPTY_ARRAY, Scope.NONEMPTY_ARRAY, "]");
    }

    public JSONStringer beginObject() throws JSONException {
        return open(Scope.EMPTY_OBJECT, "{");
    }

    public JSONStringer endObject() throws JSONException {
        return close(Scope.EMPTY_OBJECT, Scope.NONEMPTY_OBJECT, "}");
    }

    /** Enters a new scope, writing its opening bracket. */
    public JSONStringer open(Scope empty, String openBracket) throws JSONException {
        // Only one root is allowed: once a root is closed (stack empty but text written), opening
        // another throws.
        if (stack.isEmpty() && out.length() > 0) {
            throw new JSONException("Nesting problem: multiple top-level roots");
        }
        // The separator is written before the push, so it belongs to the parent scope.
        beforeValue();
        stack.add(empty);
        out.append(openBracket);
        return this;
    }

    /** Leaves the current scope, writing its closing bracket. */
    public JSONStringer close(Scope empty, Scope nonempty, String closeBracket) throws JSONException {
        Scope context = peek();
        // A mismatched end, such as endObject inside an array, throws; with nothing open, peek()
        // throws first.
        if (context != nonempty && context != empty) {
            throw new JSONException("Nesting problem");
        }
        stack.remove(stack.size() - 1);
        // An empty container closes as "[]" or "{}" on one line; the newline comes after the pop,
        // so the bracket lines up with the parent's indentation.
        if (context == nonempty) {
            newline();
        }
        out.append(closeBracket);
        return this;
    }

    public JSONStringer value(Object value) throws JSONException {
        // A bare value needs an open array or object; a scalar cannot be the root.
        if (stack.isEmpty()) {
            throw new JSONException("Nesting problem");
        }
        // Nested containers write themselves through writeTo and return at once, without the
        // beforeValue call below.
        if (value instanceof JsonArray) {
            ((JsonArray) value).writeTo(this);
            return this;
        } else if (value instanceof JsonObject) {
            ((JsonObject) value).writeTo(this);
            return this;
        }
        beforeValue();
        // Both Java null and the JsonObject.NULL sentinel become the literal null.
        if (value == null || value == JsonObject.NULL) {
            out.append("null");
        } else if (value instanceof Boolean) {
            out.append(value);
        } else if (value instanceof Number) {
            out.append(JsonObject.numberToString((Number) value));
        } else {
            string(value.toString());
        }
        return this;
    }

    public JSONStringer key(String name) throws JSONException {
        if (name == null) {
            throw new JSONException("Names must be non-null");
        }
        // Throws unless the current scope is an object, then marks a key as dangling.
        beforeKey();
        string(name);
        return this;
    }

    private Scope peek() throws JSONException {
        if (stack.isEmpty()) {
            throw new JSONException("Nesting problem");
        }
        return stack.get(stack.size() - 1);
    }

    private void replaceTop(Scope topOfStack) {
        stack.set(stack.size() - 1, topOfStack);
    }

    private void string(String value) {
        out.append('"');
        for (int i = 0, length = value.length(); i < length; i++) {
            char c = value.charAt(i);
            switch (c) {
                case '"':
                case '\\':
                // '/' is escaped too, so "a/b" is written as "a\/b".
                case '/':
                    out.append('\\').append(c);
                    break;
                case '\t':
                    out.append("\\t");
                    break;
                case '\b':
                    out.append("\\b");
                    break;
                case '\n':
                    out.append("\\n");
                    break;
                case '\r':
                    out.append("\\r");
                    break;
                case '\f':
                    out.append("\\f");
                    break;
                default:
                    if (c <= 0x1F) {
                        out.append(String.format("\\u%04x", (int) c));
                    } else {
                        out.append(c);
                    }
                    break;
            }
        }
        out.append('"');
    }

    private void newline() {
        if (indent == null) {
            return;
        }
        out.append("\n");
        // One indent for each open scope; with a 2-space indent and two open levels this writes a
        // newline and 4 spaces.
        for (int i = 0; i < stack.size(); i++) {
            out.append(indent);
        }
    }

    private void beforeKey() throws JSONException {
        Scope context = peek();
        if (context == Scope.NONEMPTY_OBJECT) {
            // A comma goes before every key after the first; a key written directly inside an
            // array throws.
            out.append(',');
        } else if (context != Scope.EMPTY_OBJECT) {
            throw new JSONException("Nesting problem");
        }
        newline();
        replaceTop(Scope.DANGLING_KEY);
    }

    private void beforeValue() throws JSONException {
        // At top level there is no enclosing scope, so there is no separator to write.
        if (stack.isEmpty()) {
            return;
        }
        Scope context = peek();
        if (context == Scope.EMPTY_ARRAY) {
            // The first element marks the array as nonempty and gets no comma.
            replaceTop(Scope.NONEMPTY_ARRAY);
            newline();
        } else if (context == Scope.NONEMPTY_ARRAY) {
            out.append(',');
            newline();
        } else if (context == Scope.DANGLING_KEY) {
            // When indenting, the colon is followed by a space, giving "key": value.
            out.append(indent == null ? ":" : ": ");
            replaceTop(Scope.NONEMPTY_OBJECT);
        } else if (context != Scope.NULL) {
            throw new JSONException("Nesting problem");
        }
    }

    /** The text written, or null when nothing was written. */
    @Override
    public String toString() {
        // A fresh stringer therefore returns null rather than an empty string.
        return out.length() == 0 ? null : out.toString();
    }
}
