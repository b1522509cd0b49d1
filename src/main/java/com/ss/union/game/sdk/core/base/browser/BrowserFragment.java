/*
 * Shows a URL in a full-screen dialog fragment that hosts a WebView, with an optional title bar
 * whose close view calls back(). show packs the url, title and title-bar flag into arguments and
 * hands the fragment to DialogShower with no style. The BaseFragment hooks then read the arguments
 * back, find views by name, configure the WebView and load the URL.
 */
package com.ss.union.game.sdk.core.base.browser;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.DialogShower;
import com.ss.union.game.sdk.common.mvp.BasePresenter;

/**
 * A web page over the resumed Activity, with a title bar that closes it.
 */
public class BrowserFragment extends BaseFragment<Void, BasePresenter> {
    private static final String KEY_URL = "key_url";
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_SHOW_TITLE_BAR = "key_show_title_bar";
    private String url;
    private String title;
    private boolean showTitleBar;
    private WebView webView;
    private View titleBar;
    private TextView titleView;
    private View closeView;

    public static void show(String url, String title, boolean showTitleBar) {
        BrowserFragment fragment = new BrowserFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putString(KEY_TITLE, title);
        args.putBoolean(KEY_SHOW_TITLE_BAR, showTitleBar);
        fragment.setArguments(args);
        new DialogShower(fragment).setStyle(DialogShower.Style.NONE).show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stretches the dialog window to fill the screen each time the fragment starts.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    protected String getLayoutId() {
        return "lg_fragment_browser";
    }

    protected boolean initArgument(Bundle arguments) {
        if (arguments != null) {
            url = arguments.getString(KEY_URL);
            title = arguments.getString(KEY_TITLE);
            showTitleBar = arguments.getBoolean(KEY_SHOW_TITLE_BAR);
        }
        // Returns false for a missing or empty url.
        return url != null && !url.isEmpty();
    }

    protected void initView() {
        webView = (WebView) findViewById("lg_browser_web_view");
        titleBar = findViewById("lg_browser_title_bar");
        titleView = (TextView) findViewById("lg_browser_title");
        closeView = findViewById("lg_browser_close");
    }

    protected void initData() {
        titleBar.setVisibility(showTitleBar ? View.VISIBLE : View.GONE);
        titleView.setText(title);
        // JavaScript is on for the loaded page. The plain WebViewClient keeps link navigation
        // inside this WebView instead of handing it to another app.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
    }

    protected void initListener() {
        closeView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                back();
            }
        });
    }

    protected void loadData() {
        webView.loadUrl(url);
    }

    /** Back goes back in the page's history first. */
    protected boolean onBackPressed() {
        // Returns true when it took a page back step; false leaves the back press to BaseFragment.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
