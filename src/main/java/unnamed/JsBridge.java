package unnamed;

import android.webkit.WebView;

/**
 * A page's bridge: the object a page calls and the web view it answers in.
 */
public class JsBridge {

    private final WebView webView;
    private final Object bridgeObject;

    public JsBridge(WebView webView, Object bridgeObject) {
        this.webView = webView;
        this.bridgeObject = bridgeObject;
    }

    public WebView getWebView() {
        return webView;
    }

    public Object getBridgeObject() {
        return bridgeObject;
    }

    /** Calls the page's function `name` with one JSON-text argument. */
    public void callPage(String name, String jsonArg) {
        if (webView == null || name == null) {
            return;
        }
        String arg = jsonArg == null ? "null" : org.json.JSONObject.quote(jsonArg);
        webView.evaluateJavascript("window." + name + "&&window." + name + "(" + arg + ")", null);
    }
}
