/*
 * Tracks a WebView and its JsBridge through weak references, so this holder does not keep either
 * of them alive, and keeps a strong Context reference. destroy marks the holder destroyed and
 * drops all three references. After that, or once the garbage collector clears a referent, the
 * getters return null, so callers must null-check them.
 */
package unnamed;

import android.content.Context;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class WebViewHolder {

    private static final String TAG = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * 是否已销毁
     */
    public boolean destroyed = false;
    public Context context;
    public WeakReference<WebView> webViewRef;
    public WeakReference<JsBridge> bridgeRef;

    public WebViewHolder(Context context, WebView webView, JsBridge bridge) {
        this.context = context;
        this.webViewRef = new WeakReference<>(webView);
        this.bridgeRef = new WeakReference<>(bridge);
    }

    public void destroy() {
        destroyed = true;
        if (webViewRef != null) {
            // Clearing before nulling also empties the reference for any code that kept the same
            // WeakReference object.
            webViewRef.clear();
            webViewRef = null;
        }
        if (bridgeRef != null) {
            bridgeRef.clear();
            bridgeRef = null;
        }
        context = null;
    }

    public WebView getWebView() {
        // Null is returned both after destroy and after the WebView has been collected.
        return webViewRef != null ? webViewRef.get() : null;
    }

    public JsBridge getBridge() {
        return bridgeRef != null ? bridgeRef.get() : null;
    }
}
