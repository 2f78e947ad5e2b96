/*
 * Formats numbers and text for TextViews. It rounds prices to two decimals and trims a decoded
 * suffix, abbreviates large counts, strips markup with decoded regexes, and builds spannables with
 * colour, size or strikethrough. It also hard-wraps text by inserting line breaks at measured
 * character widths. setWrappedText passes a limit of 0, so wrapTextToWidth first measures the
 * view's natural width, then runs the content through stripMarkup before breaking it. Both price
 * formatters end in formatTrimmedDouble.
 */
package unnamed;

import android.graphics.Paint;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.regex.Pattern;

public class TextFormatUtils {


    public static void setWrappedText(TextView textView, String content) {
        wrapTextToWidth(textView, content, 0);
    }


    /**
     * new BigDecimal(double) takes the exact binary value, which is then rounded HALF_UP to two
     * places; for example, 3.14159 becomes 3.14 before trimming.
     */
    public static CharSequence formatRounded(double rawPrice) {
        BigDecimal bigDecimal = new BigDecimal(rawPrice).setScale(2, BigDecimal.ROUND_HALF_UP);
        return formatTrimmedDouble(bigDecimal.doubleValue());
    }


    /**
     * Four decoded regex replacements run in sequence, each on the previous result, then every
     * match of a fifth decoded pattern is removed and the ends are trimmed.
     */
    public static String stripMarkup(String textWithTags) {
        String cleaned = textWithTags.replaceAll(StringDecoder.decode(new byte[]{},
                new byte[]{}), StringDecoder.decode(new byte[]{},
                new byte[]{}));
        cleaned = cleaned.replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        cleaned = cleaned.replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        cleaned = cleaned.replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
        Pattern singleTagPattern = Pattern.compile(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        cleaned = singleTagPattern.matcher(cleaned).replaceAll("");
        return cleaned.trim();
    }

    // 如果 price 不大于 0，按 0 处理。
    public static CharSequence formatNonNegative(double rawPrice) {
        // The negated comparison also catches NaN, since every comparison with NaN is false.
        if (!(rawPrice > 0)) {
            rawPrice = 0;
        }
        BigDecimal bigDecimal = new BigDecimal(rawPrice).setScale(2, BigDecimal.ROUND_HALF_UP);
        return formatTrimmedDouble(bigDecimal.doubleValue());
    }


    /**
     * String.valueOf gives the shortest decimal text of the double. When that text ends with the
     * decoded suffix, the value is cast to int, which drops the fraction and clamps values outside
     * the int range.
     */
    public static String formatTrimmedDouble(double value) {
        final String numberText = String.valueOf(value);
        if (numberText.endsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            return String.valueOf((int) value);
        } else {
            return numberText;
        }
    }


    /**
     * Example: 2,500,000 passes 2.5 to the decoded format, and 45,000 passes 4.5. Values below
     * 10,000 are returned unchanged. Non-integer or overflowing text makes parseInt throw, which
     * gives "".
     */
    public static String formatCompactCount(String countText) {
        try {
            int count = Integer.parseInt(countText);
            if (count >= 1000000) {
                countText = String.format(StringDecoder.decode(new byte[]{},
                        new byte[]{}), count / 1000000.);
            } else if (count >= 10000) {
                countText = String.format(StringDecoder.decode(new byte[]{},
                        new byte[]{}), count / 10000.);
            }
            return countText;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * splitIndex must lie between 0 and the text length. Example: "Total: 5" split at 7 gives
     * "Total: " in beforeColor and "5" in afterColor. Text of one character or less is returned
     * without colour.
     */
    public static SpannableStringBuilder colorizeTwoParts(CharSequence text, int splitIndex, int beforeColor,
            int afterColor) {
        SpannableStringBuilder span = SpannableStringBuilder.valueOf(text);
        if (text.length() > 1) {
            ForegroundColorSpan colSpan1 = new ForegroundColorSpan(beforeColor);
            ForegroundColorSpan colSpan2 = new ForegroundColorSpan(afterColor);
            span.setSpan(colSpan1, 0, splitIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(colSpan2, splitIndex, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * Same scheme as formatCompactCount with only the ten-thousand tier; for example, 1,500,000
     * passes 150.0 to the decoded format.
     */
    public static String formatTenThousand(String numberText) {
        try {
            int count = Integer.parseInt(numberText);
            if (count >= 10000) {
                numberText = String.format(StringDecoder.decode(new byte[]{},
                        new byte[]{}), count / 10000.);
            }
            return numberText;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * A widthLimit of 0 means measure the view first. The measuring and no-wrap paths set the raw
     * content, while the wrapping path sets the stripped text.
     */
    public static void wrapTextToWidth(TextView textView, String content, int widthLimit) {
        String stripped = stripMarkup(content);
        Paint paint = textView.getPaint();
        int limit = widthLimit;
        if (limit == 0) {
            textView.setText(content);
            // An UNSPECIFIED spec lets the view report the width its content needs with no
            // constraint; subtracting the horizontal padding leaves the text area width.
            int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            textView.measure(measureSpec, measureSpec);
            int paddingStart = textView.getPaddingLeft();
            int paddingEnd = textView.getPaddingRight();
            limit = textView.getMeasuredWidth() - paddingStart - paddingEnd;
        }
        if (limit <= 0) {
            textView.setText(content);
            return;
        }
        String text = stripped.replaceAll("\r", "");
        // Existing line breaks are kept because each segment is wrapped on its own and followed by
        // a newline.
        String[] segments = text.split("\n");
        StringBuilder result = new StringBuilder();
        for (String segment : segments) {
            if (paint.measureText(segment) <= limit) {
                result.append(segment);
            } else {
                float accumulated = 0;
                // Example: with limit 100 and 30 px characters, widths 30, 60 and 90 are appended
                // and the fourth reaches 120. A newline is added and index-- makes the loop
                // revisit that character with the width reset, giving lines of three characters.
                // Measuring one character at a time ignores spacing between characters.
                for (int index = 0; index != segment.length(); index++) {
                    char current = segment.charAt(index);
                    accumulated += paint.measureText(String.valueOf(current));
                    // a character wider than the limit stands alone on its line
                    if (accumulated <= limit || accumulated == paint.measureText(String.valueOf(current))) {
                        result.append(current);
                    } else {
                        // 超出宽度时换行，并重新处理当前字符
                        result.append("\n");
                        index--;
                        accumulated = 0;
                    }
                }
            }
            result.append("\n");
        }
        // Removes the newline appended after the final segment unless the stripped text itself
        // ends with one.
        if (!stripped.endsWith("\n")) {
            result.deleteCharAt(result.length() - 1);
        }
        textView.setText(new String(result));
    }


    /**
     * Example: ("99", 40, ".50", 24) gives indexes 0–2 at 40 px and 2–5 at 24 px. Neither size is
     * applied when the combined text has one character or less.
     */
    public static SpannableStringBuilder concatWithSizes(CharSequence firstPart,
            int firstSizePx,
            CharSequence secondPart,
            int secondSizePx) {

        SpannableStringBuilder combined = new SpannableStringBuilder();
        combined.append(SpannableString.valueOf(firstPart));
        combined.append(SpannableString.valueOf(secondPart));

        if (combined.length() > 1) {
            AbsoluteSizeSpan sizeSpan1 = new AbsoluteSizeSpan(firstSizePx);
            AbsoluteSizeSpan sizeSpan2 = new AbsoluteSizeSpan(secondSizePx);
            combined.setSpan(sizeSpan1, 0, firstPart.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            combined.setSpan(sizeSpan2, firstPart.length(), combined.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return combined;
    }

    /**
     * 返回一段文本，其中第二部分加了删除线
     */

    public static CharSequence strikethroughAppend(CharSequence plainPart, CharSequence strikePart) {
        // Concatenating with "" turns both parts into a plain String, so any spans they carried
        // are dropped.
        String combined = "" + plainPart + strikePart;
        // Text of zero or one character is returned as a plain String with no strikethrough.
        if (combined.length() <= 1) {
            return combined;
        }

        final SpannableString formatted = new SpannableString(combined);
        formatted.setSpan(new StrikethroughSpan(), plainPart.length(), combined.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return formatted;
    }

    /**
     * 对一段文本加入 AbsoluteSizeSpan
     */

    public static SpannableStringBuilder sizeSpan(CharSequence text, int sizeInPx) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(SpannableString.valueOf(text));

        // As in concatWithSizes, a single-character text gets no size span.
        if (builder.length() > 1) {
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(sizeInPx);
            builder.setSpan(sizeSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }

    public static boolean isNumeric(String text) {
        // The pattern is compiled on every call, and matches() requires the whole string to match,
        // not just a prefix.
        Pattern pattern = Pattern.compile(StringDecoder.decode(new byte[]{},
                new byte[]{}));
        return pattern.matcher(text).matches();
    }
}
