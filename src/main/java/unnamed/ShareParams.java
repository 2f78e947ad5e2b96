/*
 * Holds the title, url and content of a share request, picked out of a string map by key; toString
 * joins them with fixed labels.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Map;

public class ShareParams {
    private String title;
    private String url;
    private String content;

    /**
     * A null map leaves all three fields null. Each entry is compared against the three keys in
     * turn, with continue skipping the rest once one matches, and keys that match none are
     * ignored.
     */
    public ShareParams(Map<String, String> params) {
        if (params == null) {
            return;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // TextUtils.equals is null-safe, so a null key in the map does not throw.
            if (TextUtils.equals(entry.getKey(),
                    RequestBodyUtils.decode(new byte[]{},
                    new byte[]{}))) {
                title = entry.getValue();
                continue;
            }
            if (TextUtils.equals(entry.getKey(),
                    RequestBodyUtils.decode(new byte[]{}, new byte[]{}))) {
                url = entry.getValue();
                continue;
            }
            if (TextUtils.equals(entry.getKey(),
                    RequestBodyUtils.decode(new byte[]{}, new byte[]{}))) {
                content = entry.getValue();
            }
        }
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        // Fields that were never set appear as the text null in the result.
        return RequestBodyUtils.decode(new byte[]{},
                new byte[]{}) + title + RequestBodyUtils.decode(new byte[]{}, new byte[]{}) + content + RequestBodyUtils.decode(new byte[]{}, new byte[]{}) + url
                + RequestBodyUtils.decode(new byte[]{}, new byte[]{});
    }
}
