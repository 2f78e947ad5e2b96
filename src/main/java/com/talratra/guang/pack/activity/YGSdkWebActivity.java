/*
 * Hosts a web page with a JavaScript bridge. onCreate stacks a full-size web view and a full-size
 * feed-ad layer in one frame, binds the bridge to both, exposes it to the page and registers it on
 * EventBus before loading the URL. findUrl picks that URL from the intent extras. The back key
 * walks the page history first. onDestroy unregisters and destroys the bridge before destroying
 * the web view.
 */
package com.talratra.guang.pack.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.syvetor.basis.widget.FeedAdContainerView;
import com.syvetor.idiom.web.IdiomWebInterface;
import com.syvetor.web.view.BaseWebView;

import org.greenrobot.eventbus.EventBus;

import unnamed.PushDispatcher;

/**
 * The app's web screen: opens the link of the push or link payload (its "url" extra, else the push link
 * PushDispatcher put, else the first string extra that is a URL)
 * in a bridge web view, with a layer over it for the page's feed ads.
 */
public class YGSdkWebActivity extends Activity {

    public static final String EXTRA_URL = "url";

    private BaseWebView webView;
    private IdiomWebInterface bridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        webView = new BaseWebView(this);
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the web view, so the ad layer draws on top of the page; both fill the whole
        // frame.
        FeedAdContainerView feedLayer = new FeedAdContainerView(this);
        root.addView(feedLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        bridge = new IdiomWebInterface();
        bridge.bind(this, webView, feedLayer);
        webView.addJavascriptObject(bridge, null);
        // Registered before the page starts loading, and undone in onDestroy, which checks
        // isRegistered first.
        EventBus.getDefault().register(bridge);
        String url = findUrl();
        // When no URL is found, nothing is loaded and the web view stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public BaseWebView getWebView() {
        return webView;
    }

    private String findUrl() {
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            url = getIntent().getStringExtra(PushDispatcher.EXTRA_MESSAGE_LINK);
        }
        // Returns early when one of the two named extras gave a URL, or when there are no extras
        // to scan; in the second case url may be null or empty.
        if (!TextUtils.isEmpty(url) || getIntent().getExtras() == null) {
            return url;
        }
        for (String key : getIntent().getExtras().keySet()) {
            Object value = getIntent().getExtras().get(key);
            if (value instanceof String && ((String) value).matches("(?i)^(https?|file)://.*")) {
                return (String) value;
            }
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first; the screen closes only from the first page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (bridge != null) {
            if (EventBus.getDefault().isRegistered(bridge)) {
                EventBus.getDefault().unregister(bridge);
            }
            bridge.destroy();
        }
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
