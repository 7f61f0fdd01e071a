/*
 * Loads YouTube's embed page for the video_id extra with autoplay requested, in a WebView that has
 * JavaScript on and a chrome client set for the embedded player.
 */
package com.melsalia.android.activities;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.melsalia.android.R;

/**
 * Plays a YouTube video, the video_id it is given, in the embed page.
 */
public class ActivityYoutubePlayer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        // The id is placed into the address as given, followed by the autoplay query.
        webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("video_id") + "?autoplay=1");
    }
}
