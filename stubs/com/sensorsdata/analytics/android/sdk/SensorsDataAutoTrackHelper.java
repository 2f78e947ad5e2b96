/* Stand-in for the SensorsData Android SDK (com.sensorsdata.analytics.android.sdk, not served): the auto-track hooks
 * that the SDK's build plugin inserts into click handlers and after WebView loads (the caller has already loaded the
 * page itself). It records each call in memory. */
package com.sensorsdata.analytics.android.sdk;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SensorsDataAutoTrackHelper {
    private static final List<Object> CLICKS = new ArrayList<>();
    private static final List<String> PAGES = new ArrayList<>();

    public static synchronized void trackViewOnClick(View view) {
        CLICKS.add(view);
    }

    public static synchronized void trackDialog(DialogInterface dialog, int whichButton) {
        CLICKS.add(dialog);
    }

    /** After webView.loadUrl(url): the SDK would attach its JS bridge to the page; recorded only. */
    public static synchronized void loadUrl2(WebView webView, String url) {
        PAGES.add(url);
    }

    /** After webView.postUrl(url, data): recorded only. */
    public static synchronized void postUrl2(WebView webView, String url, byte[] postData) {
        PAGES.add(url);
    }

    public static synchronized List<String> getPages() {
        return Collections.unmodifiableList(new ArrayList<>(PAGES));
    }

    public static synchronized List<Object> getClicks() {
        return Collections.unmodifiableList(new ArrayList<>(CLICKS));
    }
}
