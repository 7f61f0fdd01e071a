/*
 * Fetches the privacy policy through the shared API client when the screen opens and renders its
 * HTML in the layout's WebView. A missing body, a status other than "ok" and a failed call all end
 * in the same short no-network toast, and the page stays blank.
 */
package com.melsalia.android.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.melsalia.android.R;

import app.news.model.PolicyResponse;
import app.news.network.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The privacy policy from the server, in a WebView.
 */
public class ActivityPrivacyPolicy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_about_privacy);
        final WebView webView = (WebView) findViewById(R.id.webView);

        // The call is enqueued, so the callbacks run after onCreate has returned; webView is final
        // so the anonymous callback can reach it.
        ApiClient.createApi().getPrivacyPolicy().enqueue(new Callback<PolicyResponse>() {
            @Override
            public void onResponse(Call<PolicyResponse> call, Response<PolicyResponse> response) {
                PolicyResponse data = response.body();
                if (data != null && data.status.equals("ok")) {
                    // With a null base URL and a null history URL, the policy is rendered as
                    // inline HTML text rather than loaded from an address.
                    webView.loadDataWithBaseURL(null, data.policy, "text/html", "utf-8", null);
                } else {
                    Toast.makeText(ActivityPrivacyPolicy.this, R.string.msg_no_network, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<PolicyResponse> call, Throwable t) {
                Toast.makeText(ActivityPrivacyPolicy.this, R.string.msg_no_network, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
