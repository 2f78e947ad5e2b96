/*
 * Returns the text after a start marker, ending at an end marker when one sits far enough after
 * it, or null when the start marker is absent.
 */
package unnamed;

/**
 * 截取两个key之间的内容
 */
public class TextExtractor {
    public static String extractBetween(String content) {
        String startKey = StringDecoder.decode(new byte[]{}, new byte[]{});
        int startIndex = content.indexOf(startKey);
        if (startIndex != -1) {
            String endKey = StringDecoder.decode(new byte[]{}, new byte[]{});
            int endIndex = content.indexOf(endKey);
            if (endIndex != -1) {
                // The offset 6 skips past the start marker, and the end must lie beyond that
                // point. Example: start 10 and end 14 fail because 16 is not below 14, so the last
                // occurrence of the alternate marker is tried next.
                if (startIndex + 6 < endIndex) {
                    return content.substring(startIndex + 6, endIndex);
                }
                int endIndex2 = content.lastIndexOf(StringDecoder.decode(new byte[]{}, new byte[]{}));
                if (endIndex2 != -1 && startIndex + 6 < endIndex2) {
                    return content.substring(startIndex + 6, endIndex2);
                }
            }
            // With no usable end marker, everything after the start marker is returned.
            return content.substring(startIndex + 6);
        }
        return null;
    }
}
