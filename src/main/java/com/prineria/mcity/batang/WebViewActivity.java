/*
 * Loads the URL from the "url" extra into a WebView with JavaScript enabled and shows that URL as
 * the title; Up closes the screen.
 */
package com.prineria.mcity.batang;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page named by the extra "url"; links open inside the same view.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        String url = getIntent().getStringExtra("url");
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setTitle(url);

        WebView webView = (WebView) findViewById(R.id.webview_page);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes the view handle navigation itself instead of handing links
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes the activity directly; it does not step back through the page history.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
