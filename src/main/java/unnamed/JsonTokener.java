/*
 * Parses lenient JSON text through one cursor, position, which every reading method moves forward
 * over the same immutable string. nextValue is the entry point: nextClean skips whitespace and
 * comments, then the first significant character selects nextString, readArray, readObject or
 * readLiteral. readArray and readObject call nextValue again for each element, so nesting is
 * handled by recursion. The accepted syntax is looser than strict JSON: single-quoted strings, '='
 * or '=>' between key and value, ';' as a separator, '#' and '//' line comments, block comments,
 * and bare words and hex or octal integers. Failures come back as a JSONException whose message
 * ends with toString's cursor and text.
 */
package unnamed;

import org.json.JSONException;

public class JsonTokener {
    private final String text;
    private int position;
    public JsonTokener(String str) {
        // Removes exactly one leading character when the text starts with the StringDecoder
        // string.
        if (str != null && str.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            str = str.substring(1);
        }
        text = str;
    }

    /**
     * Returns the next significant character as an int, or -1 at end of text, leaving position
     * just after it. A '/' that does not open a comment is returned as itself.
     */
    private int nextClean() throws JSONException {
        while (position < text.length()) {
            char c = text.charAt(position++);

            switch (c) {
                case '\t':
                case '\n':
                case '\r':
                case ' ':
                    continue;
                case '#':
                    skipLine();
                    break;
                case '/':
                    if (position == text.length()) {
                        return c;
                    }

                    char peek = text.charAt(position);
                    switch (peek) {
                        case '*':
                            position++;
                            int commentEnd = text.indexOf(StringDecoder.decode(new byte[]{}, new byte[]{}), position);
                            if (commentEnd == -1) {
                                throw syntaxError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                            }
                            // The +2 moves past the terminator found by indexOf, which is counted
                            // as two characters.
                            position = commentEnd + 2;
                            break;
                        case '/':
                            position++;
                            skipLine();
                            break;
                        default:
                            return c;
                    }

                    break;
                default:
                    return c;
            }
        }

        return -1;
    }

    /**
     * Consumes up to and including the first CR or LF; for CRLF the LF is left for nextClean to
     * skip as whitespace.
     */
    private void skipLine() {
        while (position < text.length()) {
            char ch = text.charAt(position);
            if (ch == '\r' || ch == '\n') {
                position++;
                return;
            }

            position++;
        }
    }

    /**
     * Reads a bare token up to a terminator or line break and picks the narrowest type. "42" gives
     * Integer 42, "3000000000" exceeds 2147483647 and gives Long, "1.5" contains '.' (46) and
     * skips the integer path to give Double 1.5, "1e5" fails Long.parseLong and gives Double
     * 100000.0, and "abc" comes back as a String.
     */
    private Object readLiteral() throws JSONException {
        String literal = nextUntil(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (literal.length() == 0) {
            throw syntaxError(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(literal)) {
            return JsonObject.NULL;
        } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(literal)) {
            return true;
        } else if (StringDecoder.decode(new byte[]{}, new byte[]{}).equalsIgnoreCase(literal)) {
            return false;
        } else if (literal.indexOf(46) == -1) {
            int base = 10;
            String number = literal;
            if (!literal.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{})) && !literal.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                // The octal path drops one leading character and needs length above 1, so a lone
                // one-character token still goes to base 10.
                if (literal.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{})) && literal.length() > 1) {
                    number = literal.substring(1);
                    base = 8;
                }
            } else {
                // The hex path drops two leading characters before parsing in base 16.
                number = literal.substring(2);
                base = 16;
            }

            try {
                long longValue = Long.parseLong(number, base);
                if (longValue <= 2147483647L && longValue >= -2147483648L) {
                    return (int) longValue;
                }

                return longValue;
            } catch (NumberFormatException ignored) {
                // not an integer; try it as a double below
            }
        }

        try {
            return Double.valueOf(literal);
        } catch (NumberFormatException ignored) {
            return new String(literal);
        }
    }

    /**
     * Expects position on the character after a backslash. A 'u' escape consumes four hex digits
     * and needs them present. Any other unknown letter maps to itself, so \" gives " and \\ gives
     * \.
     */
    private char readEscape() throws JSONException {
        char escaped = text.charAt(position++);
        switch (escaped) {
            case 'b':
                return '\b';
            case 'f':
                return '\f';
            case 'n':
                return '\n';
            case 'r':
                return '\r';
            case 't':
                return '\t';
            case 'u':
                if (position + 4 > text.length()) {
                    throw syntaxError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }

                String digits = text.substring(position, position + 4);
                position += 4;

                try {
                    int value = Integer.parseInt(digits, 16);
                    return (char) value;
                } catch (NumberFormatException e) {
                    throw syntaxError(StringDecoder.decode(new byte[]{}, new byte[]{}) + digits);
                }
            default:
                return escaped;
        }
    }

    /**
     * Called after '{' has been consumed. The key must come back from nextValue as a String, so
     * both quoted keys and bare words that readLiteral leaves as strings are accepted. The
     * separator may be ':' (58) or '=' (61), optionally followed by '>'. Pairs are split by ','
     * (44) or ';' (59) and closed by '}' (125).
     */
    private JsonObject readObject() throws JSONException {
        JsonObject object = new JsonObject();
        int first = nextClean();
        if (first == 125) {
            return object;
        } else {
            if (first != -1) {
                // Undoes nextClean's advance so nextValue re-reads the key's first character; at
                // end of text nothing is undone and nextValue throws.
                --position;
            }

            while (true) {
                Object key = nextValue();
                if (!(key instanceof String)) {
                    if (key == null) {
                        throw syntaxError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    } else {
                        throw syntaxError(StringDecoder.decode(new byte[]{}, new byte[]{}) + key + StringDecoder.decode(new byte[]{}, new byte[]{}) + key.getClass().getName());
                    }
                }

                int separator = this.nextClean();
                if (separator != 58 && separator != 61) {
                    throw syntaxError(StringDecoder.decode(new byte[]{}, new byte[]{}) + key);
                }

                if (position < text.length() && text.charAt(position) == '>') {
                    ++position;
                }

                String name = (String) key;
                Object value = nextValue();
                object.put(name, value);
                switch (nextClean()) {
                    case 44:
                    case 59:
                        break;
                    case 125:
                        return object;
                    default:
                        throw syntaxError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
        }
    }

    /**
     * Stops before a terminator or line break without consuming it, and returns the remainder when
     * neither is found.
     */
    private String nextUntil(String terminators) {
        int start = this.position;
        while (this.position < this.text.length()) {
            char ch = this.text.charAt(position);
            if (ch != '\r' && ch != '\n' && terminators.indexOf(ch) == -1) {
                ++this.position;
            } else {
                return this.text.substring(start, position);
            }
        }

        return this.text.substring(start);
    }

    /**
     * Called after '['. A separator with no value before it adds null, and a separator followed by
     * ']' adds one more null. Traced: "[1,]" gives [1, null], "[,1]" gives [null, 1], "[,]" gives
     * [null, null], "[]" stays empty. End of text before ']' throws.
     */
    private JsonArray readArray() throws JSONException {
        JsonArray array = new JsonArray();
        boolean hasTrailingComma = false;
        while (true) {
            int nextValue = nextClean();
            switch (nextValue) {
                case -1:
                    throw syntaxError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                case 44:
                case 59:
                    array.addValue(null);
                    hasTrailingComma = true;
                    continue;
                case 93:
                    if (hasTrailingComma) {
                        array.addValue(null);
                    }

                    return array;
                default:
                    // Steps back so nextValue sees the value's first character again.
                    --position;
                    array.addValue(nextValue());
                    switch (nextClean()) {
                        case 44:
                        case 59:
                            hasTrailingComma = true;
                            break;
                        case 93:
                            return array;
                        default:
                            throw syntaxError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    }
            }
        }
    }

    /**
     * Moves the cursor back one character, never below 0.
     */
    public void back() {
        if (--position == -1) {
            position = 0;
        }
    }

    /**
     * Takes exactly length raw characters with no whitespace skipping; length 0 gives "".
     */
    public String nextN(int length) throws JSONException {
        if (position + length > text.length()) {
            throw syntaxError(length + StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            String answer = text.substring(position, position + length);
            position += length;
            return answer;
        }
    }

    /**
     * Maps nextClean's end-of-text -1 to character 0.
     */
    public char nextChar() throws JSONException {
        int c = nextClean();
        return c == -1 ? 0 : (char) c;
    }

    public Object nextValue() throws JSONException {
        int c = this.nextClean();
        switch (c) {
            case -1:
                throw syntaxError(StringDecoder.decode(new byte[]{}, new byte[]{}));
            case 34:
            case 39:
                return this.nextString((char) c);
            case 91:
                return readArray();
            case 123:
                return readObject();
            default:
                --position;
                return this.readLiteral();
        }
    }

    /**
     * Counts raw remaining characters, so trailing whitespace or comments still make this true.
     */
    public boolean more() {
        return position < text.length();
    }

    /**
     * Expects position just after the opening quote, which must be passed in as quote. The builder
     * is created only at the first backslash, so a string without escapes is one substring.
     * Traced: a\nb copies "a", appends a newline from readEscape, restarts at b and returns at the
     * closing quote. Line breaks are kept as they are, and missing closing quotes throw.
     */
    public String nextString(char quote) throws JSONException {
        int start = this.position;
        StringBuilder builder = null;
        while (this.position < text.length()) {
            char c = text.charAt(this.position++);
            if (c == quote) {
                if (builder == null) {
                    return new String(text.substring(start, position - 1));
                } else {
                    return builder.append(text, start, position - 1).toString();
                }
            } else if (c == '\\') {
                if (this.position == this.text.length()) {
                    throw syntaxError(StringDecoder.decode(new byte[]{}, new byte[]{}));
                }

                if (builder == null) {
                    builder = new StringBuilder();
                }

                builder.append(this.text, start, position - 1);
                builder.append(this.readEscape());
                start = this.position;
            }
        }

        throw syntaxError(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Returns rather than throws, so every caller writes throw syntaxError(...).
     */
    public JSONException syntaxError(String message) {
        return new JSONException(message + this);
    }

    /**
     * Reads the raw next character; at end it returns 0 without moving.
     */
    public char next() {
        return position < text.length() ? text.charAt(position++) : 0;
    }

    public void skipPast(String thru) {
        int thruStart = text.indexOf(thru, position);
        // Places the cursor after the first match, or at the end of text when there is none.
        position = thruStart == -1 ? text.length() : (thruStart + thru.length());
    }

    /**
     * Stops on the match rather than past it; when there is none, position is unchanged and 0 is
     * returned.
     */
    public char skipTo(char to) {
        int index = text.indexOf(to, position);
        if (index != -1) {
            position = index;
            return to;
        } else {
            return 0;
        }
    }

    public String nextUntilTrim(String terminators) {
        if (terminators == null) {
            throw new NullPointerException(StringDecoder.decode(new byte[]{}, new byte[]{}));
        } else {
            return nextUntil(terminators).trim();
        }
    }

    public String nextToTrim(char terminator) {
        return nextUntil(String.valueOf(terminator)).trim();
    }

    /**
     * Uses next, so whitespace is not skipped and end of text compares as character 0.
     */
    public char expect(char expected) throws JSONException {
        char found = next();
        if (found != expected) {
            throw syntaxError(StringDecoder.decode(new byte[]{}, new byte[]{}) + expected + StringDecoder.decode(new byte[]{}, new byte[]{}) + found);
        } else {
            return found;
        }
    }

    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, new byte[]{}) + position + StringDecoder.decode(new byte[]{}, new byte[]{}) + text;
    }

    /**
     * Gives the 0 to 15 value of one hex digit, or -1 otherwise. '7' is 55-48=7, 'C' is
     * 67-65+10=12, 'c' is 99-97+10=12, and 'g' gives -1.
     */
    public static int hexDigitValue(char c) {
        if (c < '0' || c > '9') {
            int letter = 65;
            if (c < 'A' || c > 'F') {
                letter = 97;
                if (c < 'a' || c > 'f') {
                    return -1;
                }
            }

            return c - letter + 10;
        } else {
            return c - 48;
        }
    }
}
