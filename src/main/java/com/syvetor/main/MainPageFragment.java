/*
 * Fragment that builds its view in code: a centered title showing the application label and, below
 * it, a WebView that loads the url argument when that argument is non-empty. The url travels in
 * the arguments bundle, so it survives fragment recreation. The WebView is destroyed together with
 * the view.
 */
package com.syvetor.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syvetor.basis.base.fragment.LayoutBaseFragment;

/**
 * 首页：应用名与首页网页（有地址时加载）。
 */
public class MainPageFragment extends LayoutBaseFragment {
    static final String ARG_URL = "url";
    public static final String TITLE_TAG = "main_page_title";

    private WebView webView;

    public static MainPageFragment newInstance(String url) {
        MainPageFragment fragment = new MainPageFragment();
        Bundle args = new Bundle();
        // Null becomes an empty string, which onCreateView treats as no page.
        args.putString(ARG_URL, url == null ? "" : url);
        fragment.setArguments(args);
        return fragment;
    }

    public String getUrl() {
        Bundle args = getArguments();
        // Falls back to an empty string when the arguments or the key are absent.
        return args == null ? "" : args.getString(ARG_URL, "");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(inflater.getContext());
        title.setTag(TITLE_TAG);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(20);
        CharSequence label = inflater.getContext().getApplicationInfo().loadLabel(inflater.getContext().getPackageManager());
        title.setText(label);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        String url = getUrl();
        if (!TextUtils.isEmpty(url)) {
            webView = new WebView(inflater.getContext());
            // Zero height with weight 1 gives the WebView all the height left under the title.
            root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            webView.loadUrl(url);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // Cleared after destroy, so a later view built with no url holds no stale WebView.
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
