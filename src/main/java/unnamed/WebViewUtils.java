/*
 * Static helpers that configure Android WebViews, keep a registry of live DWebView instances, run
 * script snippets in pages and send URLs either into the page or out to other apps. setupWebView
 * adds each view it configures to a shared list of weak references guarded by the class lock.
 * setBlockImagesForAll later walks that same list to toggle network images, pruning cleared
 * entries as it goes. The dispatch methods each hand a decoded script body to evaluateScript,
 * which chooses evaluateJavascript or a loadUrl call by API level. normalizeUrl, matchesPattern
 * and encodeUrl together decide whether a string is used as is or replaced by an encoded wrapper.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.syvetor.web.view.BaseWebView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import wendu.dsbridge.DWebView;

public class WebViewUtils {

    /**
     * Returned by encodeUrl when encoding throws, so callers get this constant instead of an
     * exception.
     */
    public static final String FALLBACK_URL = StringDecoder.decode(new byte[]{}, new byte[]{});

    /** 所有 webView 弱引用 */
    private static ArrayList<WeakReference<DWebView>> webViews;

    /**
     * 注册WebView弱引用
     *
     * @param webView WebView
     */
    public static void registerWebView(DWebView webView) {
        // A null view is ignored and nothing is registered.
        if (webView == null) {
            return;
        }
        // Registration and setBlockImagesForAll both lock on the class object, so the list is
        // created lazily and changed under one lock.
        synchronized (WebViewUtils.class) {
            if (webViews == null) {
                webViews = new ArrayList<>();
            }
            // Null or cleared references are collected first and removed after the loop, because
            // removing them inside the for-each would throw ConcurrentModificationException.
            ArrayList<WeakReference<DWebView>> needRemove = new ArrayList<>();
            for (WeakReference<DWebView> w : webViews) {
                if (w == null) {
                    needRemove.add(w);
                } else {
                    DWebView v = w.get();
                    if (v == null) {
                        needRemove.add(w);
                    } else {
                        // The check compares identity, so the same instance is added at most once;
                        // this early return also skips the pruning step below.
                        if (v == webView) {
                            //已经注册过
                            return;
                        }
                    }
                }
            }
            webViews.removeAll(needRemove);
            // Weak references let a view be garbage collected without any unregister call.
            webViews.add(new WeakReference<>(webView));
        }
    }

    /**
     * On KitKat and later the script runs through evaluateJavascript with no result callback; on
     * older releases a decoded prefix is added and the result is loaded as a URL, which is also
     * reported to the analytics helper.
     */
    private static void evaluateScript(DWebView webView, String js) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(StringDecoder.decode(new byte[]{}, new byte[]{}) + js, null);
        } else {
            String url = StringDecoder.decode(new byte[]{}, new byte[]{}) + js;
            webView.loadUrl(url);
            SensorsDataAutoTrackHelper.loadUrl2(webView, url);
        }

    }

    /**
     * 编码网址
     *
     * @param url 网址
     */
    public static String encodeUrl(@NonNull String url) {
        // The whole input is URL-encoded with a decoded charset name and appended to a decoded
        // prefix; if that charset name is rejected, the UnsupportedEncodingException is printed
        // and FALLBACK_URL is returned.
        try {
            String encode = StringDecoder.decode(new byte[]{}, new byte[]{})
                    + URLEncoder.encode(url, StringDecoder.decode(new byte[]{}, new byte[]{}));
            return encode;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return FALLBACK_URL;
    }

    /**
     * 格式化网址
     *
     * @param url 网址
     */
    public static String normalizeUrl(@NonNull String url) {
        // A URL that begins with one decoded marker gets another decoded string put in front of it
        // before the pattern check.
        if (url.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            url = StringDecoder.decode(new byte[]{}, new byte[]{}) + url;
        }
        // Strings that fully match the pattern are returned unchanged; anything else goes through
        // encodeUrl, so the result is either the possibly prefixed input or its encoded wrapper.
        if (matchesPattern(url)) {
            return url;
        }
        return encodeUrl(url);
    }

    /**
     * 检查网址
     *
     * @param url 网址
     */
    public static boolean containsSchemeMarker(String url) {
        // Null gives false; otherwise the result is true when either of two decoded substrings
        // appears anywhere in the URL.
        return url != null && (url.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || url.contains(StringDecoder.decode(new byte[]{}, new byte[]{})));
    }

    /**
     * 销毁WebView
     *
     * @param webView WebView
     */
    public static void destroyWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        // On ICE_CREAM_SANDWICH_MR1 and later the view is detached from its parent before it is
        // destroyed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
        }
        // Child views are removed first and destroy comes last; the WebView must not be used after
        // this method returns.
        webView.removeAllViews();
        webView.destroy();
    }

    /**
     * 网页退回
     *
     * @param webView WebView
     * @return boolean 是否可退回
     */
    public static boolean goBackIfPossible(WebView webView) {
        // Moves one entry back in the view's own history; false means there was no entry, so the
        // caller must handle back itself.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Each dispatch method sends a fixed decoded script body through evaluateScript.
     */
    public static void dispatchResume(DWebView webView) {
        evaluateScript(webView, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static void dispatchPause(DWebView webView) {
        evaluateScript(webView, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * The flag picks which of two decoded script bodies is sent.
     */
    public static void dispatchVisibility(DWebView webView, boolean visible) {
        evaluateScript(webView, visible ? StringDecoder.decode(new byte[]{}, new byte[]{})
                : StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public static void dispatchBackground(DWebView webView) {
        evaluateScript(webView, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * WebView 设置
     *
     * @param context Context
     * @param webView WebView
     * @param debug   是否开启网页调试
     */
    @TargetApi(19)
    public static void setupWebView(Context context, DWebView webView, boolean debug) {
        if (webView == null) {
            return;
        }

        // The debugging switch is static and process-wide, so the last call of either setup method
        // decides it for every WebView in the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(debug);
        }

        webView.setWebChromeClient(new WebChromeClient());

        // A return here also skips registerWebView, so a view without settings never joins the
        // image-blocking registry.
        WebSettings settings = webView.getSettings();
        if (settings == null) {
            return;
        }
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        // File access stays on, but scripts loaded from file URLs may not read other files or
        // cross-origin content.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setSupportMultipleWindows(false);
        settings.setDatabaseEnabled(true);
        // The database path is an app-private directory named by a decoded string; getDir creates
        // it with mode 0 (MODE_PRIVATE) if it is missing.
        settings.setDatabasePath(context.getDir(StringDecoder.decode(new byte[]{}, new byte[]{}), 0).getPath());
        settings.setGeolocationEnabled(true);
        // Only views set up here join the registry; setupWebViewWithListener does not register its
        // view.
        registerWebView(webView);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // removeJsInterfaces acts only below JELLY_BEAN_MR1, so on newer releases this call
        // changes nothing.
        removeJsInterfaces(webView);
        SensorsDataHelper.showWebView(webView);
        DeviceInfo.setChannel(settings.getUserAgentString());
        settings.setMediaPlaybackRequiresUserGesture(false);
    }

    /**
     * 所有 WebView 进行图片处理
     *
     * @param data true:阻塞图片;false:恢复所有阻塞图片
     */
    public static void setBlockImagesForAll(boolean data) {
        // Before any registration the list is null and nothing happens; otherwise every live view
        // gets the flag, and null or cleared references are pruned after the loop.
        synchronized (WebViewUtils.class) {
            if (webViews == null) {
                return;
            }

            ArrayList<WeakReference<DWebView>> needRemove = new ArrayList<>();
            for (WeakReference<DWebView> w : webViews) {
                if (w == null) {
                    needRemove.add(w);
                } else {
                    DWebView v = w.get();
                    if (v == null) {
                        needRemove.add(w);
                    } else {
                        WebSettings webSettings = v.getSettings();
                        if (webSettings != null) {
                            // true stops images from loading over the network; false lets the
                            // blocked images load again.
                            webSettings.setBlockNetworkImage(data);
                        }
                    }
                }
            }
            webViews.removeAll(needRemove);
        }
    }

    /**
     * 移除JS接口
     *
     * @param webView WebView
     */
    public static void removeJsInterfaces(WebView webView) {
        // Three interface names are removed, and only on releases before JELLY_BEAN_MR1; a null
        // view or a newer release is left untouched.
        if (webView != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.removeJavascriptInterface(StringDecoder.decode(new byte[]{}, new byte[]{}));
            webView.removeJavascriptInterface(StringDecoder.decode(new byte[]{}, new byte[]{}));
            webView.removeJavascriptInterface(StringDecoder.decode(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * Works like setupWebView but turns off file access, the database and geolocation, disables
     * overscroll and does not register the view; it adds a WebViewClient that forwards page events
     * to the listener.
     */
    @TargetApi(19)
    public static void setupWebViewWithListener(DWebView webView, boolean isDebug, WebPageListener listener) {
        if (webView == null) {
            return;
        }
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(isDebug);
        }

        webView.setWebChromeClient(new WebChromeClient());

        WebSettings settings = webView.getSettings();
        if (settings == null) {
            return;
        }
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowContentAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(false);

        settings.setLoadsImagesAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setSupportMultipleWindows(false);
        settings.setDatabaseEnabled(false);
        settings.setGeolocationEnabled(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        removeJsInterfaces(webView);
        DeviceInfo.setChannel(settings.getUserAgentString());
        settings.setMediaPlaybackRequiresUserGesture(false);
        // This replaces any WebViewClient that was set on the view earlier.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The listener is told before the default handling runs, and a null listener is
                // skipped.
                if (listener != null) {
                    listener.onPageLoaded(view, url);
                }
                super.onPageFinished(view, url);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // true from overrideUrl stops the WebView from loading the URL; a null listener or
                // false leads to the default handling, which loads it in this view.
                if (listener != null && listener.overrideUrl(view, url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

        });
    }


    /**
     * There are three outcomes. A URL with either decoded prefix goes to an activity only if it
     * also ends with a decoded suffix, and true is returned only once the activity starts. A URL
     * accepted by isNonHttpScheme returns true with no action. Any other URL goes to an activity
     * and returns true even if starting it fails.
     */
    public static boolean openExternalUrl(Context context, String url) {
        boolean matchesPrefix = url.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || url.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (matchesPrefix) {
            if (url.endsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                try {
                    // Any exception, such as no activity being able to handle the intent, is
                    // swallowed and the method goes on to return false.
                    Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    intent.setData(Uri.parse(url));
                    context.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    //ignore
                }
            }
        } else if (isNonHttpScheme(url)) {
            return true;
        } else {
            // The result below is true whether or not an activity was started.
            try {
                Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}));
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            } catch (Exception e) {
                //ignore
            }
            return true;
        }
        return false;
    }


    /**
     * 正则表达式判断网址是否匹配格式
     *
     * @param input 网址
     */
    public static boolean matchesPattern(String input) {
        // The pattern is compiled from a trimmed decoded string on every call; the trimmed input
        // must match as a whole, not just contain a match, and a null input throws.
        Pattern pattern = Pattern.compile(StringDecoder.decode(new byte[]{}, new byte[]{}).trim());
        Matcher matcher = pattern.matcher(input.trim());
        boolean matches = matcher.matches();
        if (matches) {
            return true;
        }
        return matches;
    }

    /**
     * 为空或以任一给定前缀开头时返回 true
     *
     * @param url url
     * @return boolean
     */
    private static boolean isNonHttpScheme(String url) {
        // Null counts as a match; otherwise the result is true when the URL starts with any of
        // four decoded prefixes.
        if (url == null) {
            return true;
        }
        if (url.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || url.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || url.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || url.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            return true;
        }

        return false;
    }

    /**
     * Null, empty or whitespace-only scripts are skipped, and any exception thrown while the
     * script runs is printed and swallowed.
     */
    public static void evaluateJs(BaseWebView webView, String js) {
        try {
            if (webView != null && js != null && !TextUtils.isEmpty(js.trim())) {
                webView.evaluateJavascript(js);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps postBody in a new object with two numeric fields set to 0 and the body under a third
     * key, then posts the UTF-8 bytes of that JSON to url and reports the same request to the
     * analytics helper.
     */
    public static void postJson(WebView webView, String url, JSONObject postBody) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
            // If a put fails, the exception is printed and the fields added before it are still
            // posted.
            jsonObject.put(StringDecoder.decode(new byte[]{}, new byte[]{}), postBody);
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] postData = jsonObject.toString().getBytes(StandardCharsets.UTF_8);
        webView.postUrl(url, postData);
        SensorsDataAutoTrackHelper.postUrl2(webView, url, postData);
    }

    /**
     * Callbacks for setupWebViewWithListener: overrideUrl decides whether a navigation is stopped,
     * and onPageLoaded hears of each finished page before the default handling runs.
     */
    public interface WebPageListener {
        /**
         * 拦截页面
         *
         * @param view 控制页面，若不处理返回false
         * @param url  页面地址
         * @return boolean 是否拦截
         */
        boolean overrideUrl(WebView view, String url);

        /**
         * 加载完毕
         *
         * @param view 控制页面
         * @param url  页面地址
         */
        void onPageLoaded(WebView view, String url);
    }
}
