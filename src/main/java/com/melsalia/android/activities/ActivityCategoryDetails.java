/*
 * Reads the Category from the intent extra, puts its name on the toolbar and lists its posts in a
 * NewsAdapter. loadPosts hides the failure layout, shows the progress bar and asks the API for the
 * posts with the arguments 1 and 15. On status "ok" it adds the posts and shows the no-item
 * message when none came back; anything else shows the failure layout, whose retry button calls
 * loadPosts again. Tapping a post opens ActivityNewsDetail with the tapped image as the shared
 * element.
 */
package com.melsalia.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsalia.android.R;

import app.adapter.NewsAdapter;
import app.news.model.Category;
import app.news.model.News;
import app.news.network.ApiClient;
import app.news.response.CategoryPostsResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The posts of one category; a post opens its detail.
 */
public class ActivityCategoryDetails extends AppCompatActivity {

    private Category category;
    private NewsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // The key matches the one launch writes; this screen must be started with it, because
        // every later step reads category.
        category = (Category) getIntent().getSerializableExtra("key.EXTRA_OBJC");
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(category.name);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NewsAdapter(this, recyclerView, new ArrayList<News>());
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(new NewsAdapter.OnNewsClickListener() {
            @Override
            public void onClick(View view, News obj, int pos) {
                // The tapped row's image view becomes the shared-element view for the transition.
                ActivityNewsDetail.launch(ActivityCategoryDetails.this, view.findViewById(R.id.image), obj);
            }
        });
        findViewById(R.id.failed_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadPosts();
            }
        });
        loadPosts();
    }

    private void loadPosts() {
        findViewById(R.id.lyt_failed).setVisibility(View.GONE);
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        // Retrofit's enqueue runs the call off the main thread and delivers onResponse or
        // onFailure on the main thread, so the callbacks can touch views.
        ApiClient.createApi().getCategoryPosts(category.id, 1, 15).enqueue(new Callback<CategoryPostsResponse>() {
            @Override
            public void onResponse(Call<CategoryPostsResponse> call, Response<CategoryPostsResponse> response) {
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                CategoryPostsResponse data = response.body();
                // A missing body, as on an HTTP error, or a status other than "ok" is handled like
                // a network failure.
                if (data != null && data.status.equals("ok")) {
                    adapter.addItems(data.news);
                    // data.news must be non-null whenever the status is "ok".
                    if (data.news.isEmpty()) {
                        ((TextView) findViewById(R.id.no_item_message)).setText(R.string.msg_no_news);
                        findViewById(R.id.lyt_no_item).setVisibility(View.VISIBLE);
                    }
                } else {
                    showFailed();
                }
            }

            @Override
            public void onFailure(Call<CategoryPostsResponse> call, Throwable t) {
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                showFailed();
            }
        });
    }

    /**
     * Both kinds of failure show the same no-network message.
     */
    private void showFailed() {
        ((TextView) findViewById(R.id.failed_message)).setText(R.string.msg_no_network);
        findViewById(R.id.lyt_failed).setVisibility(View.VISIBLE);
    }

    public static void launch(AppCompatActivity activity, View transitionView, Category category) {
        Intent intent = new Intent(activity, ActivityCategoryDetails.class);
        intent.putExtra("key.EXTRA_OBJC", category);
        // The scene transition pairs transitionView with the view on the new screen that carries
        // the name "key.EXTRA_OBJC".
        ContextCompat.startActivity(activity, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(activity, transitionView, "key.EXTRA_OBJC").toBundle());
    }
}
