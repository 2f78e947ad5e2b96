/*
 * Static helpers for WebViews: applying a fixed settings profile, building script call strings
 * with inserted arguments, evaluating scripts, sending some URLs to other apps, posting JSON
 * bodies, raising events on the default EventBus and destroying views. setupWebView adds each
 * configured view to a shared list of weak references guarded by the class lock.
 * setBlockNetworkImages later walks that list to update every live view and drops entries whose
 * view has been collected. The weak references keep the list from holding views alive.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

import wendu.dsbridge.DWebView;
import org.greenrobot.eventbus.EventBus;

public class WebViewHelper {
    // Weakly held web views whose settings are updated together
    private static ArrayList<WeakReference<WebView>> webViews = null;

    /**
     * Inserts obj right after the first character of the first occurrence of a decoded marker;
     * strings are first wrapped in a decoded prefix and suffix, other objects are rendered with
     * toString. If the marker starts at index 3, characters 0 to 3 are kept, the argument follows,
     * then the text from index 4. A null or blank template, a null argument or a missing marker
     * returns the template unchanged.
     */
    public static String insertArgument(String str, Object obj) {
        if (str == null || TextUtils.isEmpty(str.trim()) || obj == null) {
            return str;
        }
        int iIndexOf = str.indexOf(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (iIndexOf == -1) {
            return str;
        }
        if (obj instanceof String) {
            obj = StringDecoder.decode(new byte[]{}, new byte[]{}) + obj + StringDecoder.decode(new byte[]{}, new byte[]{});
        }
        int i = iIndexOf + 1;
        return str.substring(0, i) + obj + str.substring(i, str.length());
    }

    /**
     * Null views and null or blank scripts are ignored, and any exception is printed and
     * swallowed, so callers never see a failure.
     */
    public static void evaluateScript(DWebView dWebView, String str) {
        try {
            if (dWebView == null || str == null || TextUtils.isEmpty(str.trim())) {
                return;
            }
            dWebView.evaluateJavascript(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false for URLs starting with either of two decoded prefixes, leaving them to the
     * caller; every other path returns true. URLs matched by isNonWebUrl are not launched at all,
     * others go to an activity through an intent with a decoded action, and a failed launch still
     * reports true.
     */
    public static boolean openExternalUrl(Context context, String str) {
        if (str.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{})) || str.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            return false;
        }
        if (isNonWebUrl(str)) {
            return true;
        }
        try {
            context.startActivity(new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}), Uri.parse(str)));
            return true;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Null counts as a match; otherwise true when the text starts with any of four decoded
     * prefixes.
     */
    private static boolean isNonWebUrl(String str) {
        if (str == null) {
            return true;
        }
        if (str.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            return true;
        }
        if (str.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            return true;
        }
        if (str.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            return true;
        }
        return str.startsWith(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    @TargetApi(19)
    public static void setupWebView(Context context, WebView webView, boolean z) {
        if (webView == null || context == null) {
            return;
        }
        // The application context is used for the directory lookup, so no activity context is
        // kept.
        Context applicationContext = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(z);
        }
        webView.setWebChromeClient(new WebChromeClient());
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
        settings.setLoadsImagesAutomatically(true);
        settings.setCacheMode(-1);
        settings.setSupportMultipleWindows(false);
        settings.setDatabaseEnabled(true);
        // Mode 0 is MODE_PRIVATE, so the database directory is private to the app.
        settings.setDatabasePath(applicationContext.getDir(StringDecoder.decode(new byte[]{}, new byte[]{}), 0).getPath());
        settings.setGeolocationEnabled(true);
        settings.setTextZoom(100);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        registerWebView(webView);
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        removeJsInterfaces(webView);
    }

    /**
     * Each view is registered at most once: one pass collects null or cleared references and
     * returns early if the view is already present, which also skips pruning for that call.
     * Otherwise stale entries are removed and the view is appended.
     */
    public static void registerWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        synchronized (WebViewHelper.class) {
            if (webViews == null) {
                webViews = new ArrayList<>();
            }
            // Stale entries are gathered first and removed after the loop, because removing them
            // during the for-each would throw ConcurrentModificationException.
            ArrayList arrayList = new ArrayList();
            for (WeakReference<WebView> weakReference : webViews) {
                if (weakReference == null) {
                    arrayList.add(weakReference);
                } else if (weakReference.get() == null) {
                    arrayList.add(weakReference);
                } else if (weakReference.get() == webView) {
                    return;
                }
            }
            webViews.removeAll(arrayList);
            webViews.add(new WeakReference<>(webView));
        }
    }

    /**
     * An empty expression with a callback reports false. On API 19 and above, two decoded patterns
     * are stripped from the expression, which is then placed twice into a decoded template and
     * evaluated. Only a result equal to a decoded value reports true. If evaluation throws, or the
     * API is below 19, true is reported.
     */
    public static void evaluateBoolean(WebView webView, String str, ValueCallback<Boolean> valueCallback) {
        if (TextUtils.isEmpty(str) && valueCallback != null) {
            valueCallback.onReceiveValue(false);
            return;
        }
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                String strReplaceAll = str.replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), "").replaceAll(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
                // The result arrives later on the callback; this method returns before it fires.
                webView.evaluateJavascript(String.format(StringDecoder.decode(new byte[]{}, new byte[]{}), strReplaceAll, strReplaceAll), new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String str2) {
                        if (valueCallback != null) {
                            valueCallback.onReceiveValue(Boolean.valueOf(TextUtils.equals(StringDecoder.decode(new byte[]{}, new byte[]{}), str2)));
                        }
                    }
                });
                return;
            } catch (Exception e) {
                if (valueCallback != null) {
                    valueCallback.onReceiveValue(true);
                    return;
                }
                return;
            }
        }
        if (valueCallback != null) {
            valueCallback.onReceiveValue(true);
        }
    }

    /**
     * Like insertArgument, but inserts every non-null argument and puts a decoded separator
     * between them. i2 counts only arguments actually appended, so a skipped null adds no
     * separator. For the arguments "a", null, 5 the output holds the wrapped "a", one separator,
     * then 5.
     */
    public static String insertArguments(String str, Object... objArr) {
        if (str == null || TextUtils.isEmpty(str.trim()) || objArr == null) {
            return str;
        }
        int iIndexOf = str.indexOf(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (iIndexOf == -1) {
            return str;
        }
        StringBuffer stringBuffer = new StringBuffer();
        int i = iIndexOf + 1;
        stringBuffer.append(str.substring(0, i));
        int i2 = 0;
        for (Object obj : objArr) {
            if (obj != null) {
                if (obj instanceof String) {
                    obj = StringDecoder.decode(new byte[]{}, new byte[]{}) + obj + StringDecoder.decode(new byte[]{}, new byte[]{});
                }
                if (i2 == 0) {
                    stringBuffer.append(obj);
                } else {
                    stringBuffer.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    stringBuffer.append(obj);
                }
                i2++;
            }
        }
        stringBuffer.append(str.substring(i, str.length()));
        return stringBuffer.toString();
    }

    public static void removeJsInterfaces(WebView webView) {
        // Acts only below API 17; on later versions it returns at once.
        if (webView == null || Build.VERSION.SDK_INT >= 17) {
            return;
        }
        webView.removeJavascriptInterface(StringDecoder.decode(new byte[]{}, new byte[]{}));
        webView.removeJavascriptInterface(StringDecoder.decode(new byte[]{}, new byte[]{}));
        webView.removeJavascriptInterface(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Null text is dropped; otherwise a WebEvent carrying the code and text goes to subscribers of
     * the default EventBus.
     */
    public static void postEvent(int i, String str) {
        if (str == null) {
            return;
        }
        EventBus.getDefault().post(new WebEvent(i, str));
    }

    /**
     * The payload sits under a decoded key next to two other decoded keys set to 0. If a put
     * fails, the error is printed and the partly built object is still sent. The JSON text is
     * encoded in the platform default charset, POSTed to str, and the same URL and bytes go to the
     * analytics helper.
     */
    public static void postJsonData(WebView webView, String str, JSONObject jSONObject) {
        JSONObject jSONObject2 = new JSONObject();
        try {
            jSONObject2.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
            jSONObject2.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 0);
            jSONObject2.put(StringDecoder.decode(new byte[]{}, new byte[]{}), jSONObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] bytes = jSONObject2.toString().getBytes();
        webView.postUrl(str, bytes);
        SensorsDataAutoTrackHelper.postUrl2(webView, str, bytes);
    }

    /**
     * Null is ignored. The view is detached from its parent and its children removed before
     * destroy, because the view cannot be used after destroy.
     */
    public static void destroyWebView(WebView webView) {
        if (webView != null) {
            if (Build.VERSION.SDK_INT >= 15) {
                ViewGroup viewGroup = (ViewGroup) webView.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(webView);
                }
            }
            webView.removeAllViews();
            webView.destroy();
        }
    }

    /**
     * Only views added through registerWebView are affected; each live one gets the flag, and
     * cleared references are pruned on the way.
     */
    public static void setBlockNetworkImages(boolean z) {
        synchronized (WebViewHelper.class) {
            if (webViews == null) {
                return;
            }
            ArrayList arrayList = new ArrayList();
            for (WeakReference<WebView> weakReference : webViews) {
                if (weakReference == null) {
                    arrayList.add(weakReference);
                } else {
                    WebView webView = weakReference.get();
                    if (webView == null) {
                        arrayList.add(weakReference);
                    } else {
                        WebSettings settings = webView.getSettings();
                        if (settings != null) {
                            settings.setBlockNetworkImage(z);
                        }
                    }
                }
            }
            webViews.removeAll(arrayList);
        }
    }
}
