package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Masks id-like values (runs of 8 or more letters/digits) before text is logged: the middle is replaced by '*',
 * the first and last 3 characters stay.
 */
public class StringEncoder {

    private static final Pattern TOKEN = Pattern.compile("[A-Za-z0-9]{8,}");

    private StringEncoder() {
    }

    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = TOKEN.matcher(text);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            String token = matcher.group();
            StringBuilder masked = new StringBuilder(token.length());
            masked.append(token, 0, 3);
            for (int i = 3; i < token.length() - 3; i++) {
                masked.append('*');
            }
            masked.append(token, token.length() - 3, token.length());
            matcher.appendReplacement(out, masked.toString());
        }
        matcher.appendTail(out);
        return out.toString();
    }
}
