/*
 * Picks three entries out of a string map into name, query and channel. It then splits the query
 * into pieces and takes path, host, scheme and token from the pieces by prefix. If needTrim is
 * set, a leading and a trailing marker are stripped from each piece's value. Any field not found
 * stays null, and the object is read-only after construction.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Map;

public class ParsedParams {
    private String path;
    private String query;
    private String name;
    private String channel;

    private String host;

    private String scheme;

    private String token;

    public ParsedParams(Map<String, String> parsed, boolean needTrim) {
        // A null map leaves every field null.
        if (parsed == null) {
            return;
        }

        // Keys are matched by exact equality; keys that match none of the three are ignored.
        for (String key : parsed.keySet()) {
            if (TextUtils.equals(key, StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                name = parsed.get(key);

            } else if (TextUtils.equals(key, StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                query = parsed.get(key);
            } else if (TextUtils.equals(key, StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                channel = parsed.get(key);
            }
        }
        // Without a query entry, path, host, scheme and token stay null.
        if (query == null) {
            return;
        }

        // 将 query 拆分为各个参数，按前缀取值
        String[] params = query.split(StringDecoder.decode(new byte[]{11}, new byte[]{}));
        for (String param : params) {
            // The first matching prefix wins for each piece. If several pieces share a prefix, the
            // later one overwrites the earlier.
            if (param.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                // Taking the substring from the prefix length strips the prefix; a piece equal to
                // the prefix yields "".
                String value = param.substring(StringDecoder.decode(new byte[]{}, new byte[]{}).length(), param.length());
                this.path = cleanValue(value, needTrim);

            } else if (param.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                String value = param.substring(StringDecoder.decode(new byte[]{}, new byte[]{}).length(), param.length());
                this.host = cleanValue(value, needTrim);

            } else if (param.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                String value = param.substring(StringDecoder.decode(new byte[]{}, new byte[]{}).length(), param.length());
                this.scheme = cleanValue(value, needTrim);

            } else if (param.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                String value = param.substring(StringDecoder.decode(new byte[]{}, new byte[]{}).length(), param.length());
                this.token = cleanValue(value, needTrim);
            }
        }
    }

    private String cleanValue(String originValue, boolean need) {
        // Null or empty values, and every value when trimming is off, come back unchanged.
        if (!need || TextUtils.isEmpty(originValue)) {
            return originValue;
        }

        String value = originValue;
        if (value.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            // replaceFirst takes a regex pattern and removes only its first match.
            value = value.replaceFirst(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        }

        if (value.endsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            // Exactly one final character is dropped, so a 6-character value ending with the
            // marker becomes 5 characters.
            value = value.substring(0, value.length() - 1);
        }

        return value;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getHost() {
        return host;
    }

    public String getChannel() {
        return channel;
    }

    public String getQuery() {
        return query;
    }

    public String getScheme() {
        return scheme;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        // Only scheme, name, channel and query are included; null fields print as "null".
        return StringDecoder.decode(new byte[]{}, new byte[]{}) + scheme +
                StringDecoder.decode(new byte[]{}, new byte[]{}) + name +
                StringDecoder.decode(new byte[]{}, new byte[]{}) + channel +
                StringDecoder.decode(new byte[]{}, new byte[]{}) + query +
                StringDecoder.decode(new byte[]{}, new byte[]{});
    }
}
