/*
 * Shows the url handed to start in a WebView that runs JavaScript and keeps navigation inside the
 * app. start stores the url as the "url" extra and initData loads it. The activity must therefore
 * be launched through start or with an intent carrying the same extra.
 */
package com.selviro.cue.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selviro.cue.R;
import com.selviro.cue.app.AppActivity;

/**
 * In-app browser; back goes back in its history first.
 */
public final class BrowserActivity extends AppActivity {

    /**
     * The extra key must match the one initData reads.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    private WebView mWebView;

    @Override
    protected int getLayoutId() {
        return R.layout.browser_activity;
    }

    @Override
    protected void initView() {
        mWebView = findViewById(R.id.web_view);
        // A plain WebViewClient makes links load in this WebView instead of being handed to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void initData() {
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back moves one page back at a time, and the activity closes only once there is no
        // history left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
