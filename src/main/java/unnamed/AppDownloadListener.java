/*
 * Receives download progress callbacks for an ad's app. Of these callbacks only onInstalled acts:
 * it joins its two string arguments around a decoded string and logs the result through
 * AdLogger.logError.
 */
package unnamed;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

public class AppDownloadListener implements TTAppDownloadListener {
    @Override
    public void onIdle() {

    }

    @Override
    public void onDownloadActive(long l, long l1, String s, String s1) {

    }

    @Override
    public void onDownloadFinished(long l, String s, String s1) {

    }

    @Override
    public void onDownloadPaused(long l, long l1, String s, String s1) {

    }

    @Override
    public void onDownloadFailed(long l, long l1, String s, String s1) {

    }

    @Override
    public void onInstalled(String s, String s1) {
        String message = s + StringDecoder.decode(new byte[]{}, new byte[]{}) + s1;
        AdLogger.logError(StringDecoder.decode(new byte[]{}, new byte[]{}), message);
    }
}
