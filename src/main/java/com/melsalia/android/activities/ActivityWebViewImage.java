/*
 * Loads the image_url extra into a WebView with pinch-zoom on, and with the wide viewport and
 * overview mode so the image first appears scaled to the screen width.
 */
package com.melsalia.android.activities;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.melsalia.android.R;

/**
 * Shows the image at image_url, zoomable, in a WebView.
 */
public class ActivityWebViewImage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.loadUrl(getIntent().getStringExtra("image_url"));
    }
}
