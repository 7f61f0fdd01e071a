/*
 * Opens a JavaScript-enabled WebView and chooses what to load from the intent. A "from" of vimeo
 * or dailymotion builds that site's player address around the code extra. Any other value, or a
 * missing one, loads the url extra directly.
 */
package com.melsalia.android.activities;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.melsalia.android.R;

/**
 * Shows a page: the url it is given, or the vimeo or dailymotion player for the code it is given.
 */
public class ActivityWebView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());

        String from = getIntent().getStringExtra("from");
        String code = getIntent().getStringExtra("code");
        // Comparing from the literal side keeps a missing extra from throwing.
        if ("vimeo".equals(from)) {
            webView.loadUrl("https://player.vimeo.com/video/" + code);
        } else if ("dailymotion".equals(from)) {
            webView.loadUrl("https://www.dailymotion.com/embed/video/" + code);
        } else {
            webView.loadUrl(getIntent().getStringExtra("url"));
        }
    }
}
