package com.syvetor.idiom.web;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.syvetor.basis.widget.FeedAdContainerView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import unnamed.ComponentLoader;
import unnamed.FeedAdManager;
import unnamed.JsBridgeApiKt;
import unnamed.MainThreadExecutor;
import unnamed.MmkvJsonCache;
import unnamed.WebEventHandler;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;

/**
 * The JS bridge of the app's web pages (added to the page's DWebView with addJavascriptObject): download, open a
 * route, log in, toast, network type, key-value storage, H5 ad components and feed ads (their status events go
 * back to the page as progress data of the call that opened them). Events posted for the pages reach the page's
 * window.onWebEvent(type, data).
 */
public class IdiomWebInterface {

    private Context context;
    private DWebView webView;
    private ComponentLoader componentLoader;
    private FeedAdManager feedAdManager;

    public IdiomWebInterface() {
    }

    public IdiomWebInterface(Context context, DWebView webView) {
        bind(context, webView, null);
    }

    /** Ties the bridge to its page; with a container view the page may show feed ads over itself. */
    public void bind(Context context, DWebView webView, FeedAdContainerView feedContainer) {
        this.context = context;
        this.webView = webView;
        if (context instanceof Activity) {
            componentLoader = new ComponentLoader((Activity) context);
            if (feedContainer != null) {
                feedAdManager = new FeedAdManager(feedContainer, (Activity) context);
            }
        }
    }

    public void destroy() {
        if (componentLoader != null) {
            componentLoader.destroy();
        }
        if (feedAdManager != null) {
            feedAdManager.destroy();
        }
    }

    private static JSONObject json(Object arg) {
        if (arg instanceof JSONObject) {
            return (JSONObject) arg;
        }
        try {
            return arg == null ? new JSONObject() : new JSONObject(String.valueOf(arg));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static void run(Runnable r) {
        MainThreadExecutor.execute(r);
    }

    @JavascriptInterface
    public void download(Object arg, CompletionHandler handler) {
        JsBridgeApiKt.downloadFile(json(arg), handler);
    }

    @JavascriptInterface
    public void openRoute(Object arg) {
        JsBridgeApiKt.openRoute(json(arg), null);
    }

    @JavascriptInterface
    public void login(Object arg, CompletionHandler handler) {
        JsBridgeApiKt.requestLogin(context, handler);
    }

    @JavascriptInterface
    public void toast(Object arg) {
        JsBridgeApiKt.showToast(json(arg));
    }

    @JavascriptInterface
    public String getNetworkType(Object arg) {
        return JsBridgeApiKt.getNetworkType();
    }

    @JavascriptInterface
    public String getValue(Object arg) {
        return JsBridgeApiKt.getCacheValue(json(arg));
    }

    @JavascriptInterface
    public boolean putValue(Object arg) {
        return MmkvJsonCache.putValue(json(arg));
    }

    @JavascriptInterface
    public void removeValue(Object arg) {
        JsBridgeApiKt.removeCacheValue(json(arg));
    }

    /** Opens (creates and loads) an ad component; its status events come back as progress data. */
    @JavascriptInterface
    public void openAdComponent(Object arg, CompletionHandler handler) {
        final JSONObject params = json(arg);
        run(() -> {
            if (componentLoader == null) {
                handler.complete("{\"status\":-1}");
                return;
            }
            try {
                componentLoader.openComponent(params, handler::setProgressData);
            } catch (Exception e) {
                handler.complete("{\"status\":-1}");
            }
        });
    }

    @JavascriptInterface
    public void showAdComponent(Object arg) {
        final JSONObject params = json(arg);
        run(() -> {
            try {
                if (componentLoader != null) {
                    componentLoader.dispatchEvent(params);
                }
            } catch (Exception ignored) {
            }
        });
    }

    @JavascriptInterface
    public boolean closeAdComponent(Object arg) {
        return componentLoader != null && componentLoader.closeComponent(json(arg));
    }

    /** Loads a feed ad over the page; its status events come back as progress data. */
    @JavascriptInterface
    public void loadFeedAd(Object arg, CompletionHandler handler) {
        final JSONObject params = json(arg);
        run(() -> {
            if (feedAdManager == null) {
                handler.complete("{\"status\":-1}");
                return;
            }
            try {
                feedAdManager.loadAd(params, handler::setProgressData);
            } catch (Exception e) {
                handler.complete("{\"status\":-1}");
            }
        });
    }

    @JavascriptInterface
    public void updateFeedAdLayout(Object arg) {
        final JSONObject params = json(arg);
        run(() -> {
            if (feedAdManager != null) {
                feedAdManager.updateLayout(params);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebEvent(WebEventHandler event) {
        if (event != null && webView != null) {
            String data = event.data == null ? "null" : JSONObject.quote(event.data);
            webView.evaluateJavascript("window.onWebEvent&&window.onWebEvent(" + event.type + "," + data + ")");
        }
    }
}
