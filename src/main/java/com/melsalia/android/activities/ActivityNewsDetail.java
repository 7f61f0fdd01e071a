/*
 * Shows the News passed as an intent extra at once, then fetches the full post by id; on an "ok"
 * reply it replaces news and redraws the same views through showNews. news is the state the whole
 * screen shares: the comment buttons, share and favorite actions read its current value, so after
 * the fetch they use the server's copy. The favorite icon is set when the menu is created and
 * after each toggle, by asking FavoritesHelper whether the id is stored. A failed fetch only shows
 * a Snackbar and leaves the intent's copy on screen.
 */
package com.melsalia.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.snackbar.Snackbar;
import com.melsalia.android.R;
import com.melsalia.android.utils.DisplayUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.news.model.News;
import app.news.network.ApiClient;
import app.news.repository.FavoritesHelper;
import app.news.response.NewsResponse2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A news item: title, date, category and image at once, then the full post from the server in the
 * WebView. The menu saves it to favorites and shares it; the comment button opens its comments.
 */
public class ActivityNewsDetail extends AppCompatActivity {

    private News news;
    /**
     * Set by updateFavoriteIcon from FavoritesHelper; the favorite action reads it to choose
     * between save and delete.
     */
    private boolean isFavorite;
    /**
     * Kept from onCreateOptionsMenu so updateFavoriteIcon can reach the favorite item later.
     */
    private Menu optionsMenu;
    private View rootView;
    private WebView descriptionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        rootView = findViewById(android.R.id.content);
        descriptionView = (WebView) findViewById(R.id.news_description);
        // Gives the header image the same transition name that launch passes, so the tapped
        // thumbnail animates into it.
        ViewCompat.setTransitionName(findViewById(R.id.image), "key.EXTRA_OBJC");

        news = (News) getIntent().getSerializableExtra("key.EXTRA_OBJC");
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The toolbar title is blank; the title TextView shows the headline instead.
            getSupportActionBar().setTitle("");
        }

        View.OnClickListener openComments = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ActivityComments.class);
                // news.id is a long here; ActivityComments reads the extra through String.valueOf,
                // so the value arrives as its digits.
                intent.putExtra("vid", news.id);
                startActivity(intent);
            }
        };
        findViewById(R.id.btn_comment).setOnClickListener(openComments);
        // The comment icon and the "read N comments" text open the same screen.
        findViewById(R.id.txt_comment_text).setOnClickListener(openComments);

        // showNews draws from the intent's copy so the screen is filled before the network
        // answers; loadPost then draws it again.
        showNews();
        loadPost();
    }

    private void showNews() {
        ((TextView) findViewById(R.id.title)).setText(Html.fromHtml(news.title));
        ((TextView) findViewById(R.id.date)).setText(DisplayUtils.formatTimestamp(news.date));
        TextView categoryView = (TextView) findViewById(R.id.category);
        categoryView.setText(news.categoryName);
        categoryView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorCategory));
        ((TextView) findViewById(R.id.txt_comment_count)).setText(news.commentCount + "");
        ((TextView) findViewById(R.id.txt_comment_text)).setText(getString(R.string.txt_read) + " " + news.commentCount + " " + getString(R.string.txt_comment));
        // Any contentType other than exactly "Post", including an empty one, shows the
        // thumbnail_video view.
        findViewById(R.id.thumbnail_video).setVisibility("Post".equals(news.contentType) ? View.GONE : View.VISIBLE);
        RequestCreator requestCreator = Picasso.get().load("https://media-portal.example/uploads/news_image/" + news.getImage().replace(" ", "%20"));
        requestCreator.placeholder(R.drawable.ic_thumbnail);
        requestCreator.into((ImageView) findViewById(R.id.image));
        // The style rule caps images at the WebView's width and keeps their ratio, so wide images
        // in the post don't force sideways scrolling.
        String html = "<html><head><style>img{max-width:100%;height:auto;}</style></head><body>" + news.content + "</body></html>";
        // Each call replaces the page, so the second showNews swaps in the server's content.
        descriptionView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    private void loadPost() {
        ApiClient.createApi().getPostDetail(news.id).enqueue(new Callback<NewsResponse2>() {
            @Override
            public void onResponse(Call<NewsResponse2> call, Response<NewsResponse2> response) {
                NewsResponse2 data = response.body();
                if (data != null && data.status.equals("ok")) {
                    // From here on, every action reads the server's copy instead of the intent's.
                    news = data.post;
                    showNews();
                } else {
                    Snackbar.make(rootView, R.string.msg_no_network, Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<NewsResponse2> call, Throwable t) {
                Snackbar.make(rootView, R.string.msg_no_network, Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    private void updateFavoriteIcon() {
        // The item counts as a favorite when FavoritesHelper finds a stored row for the id; the
        // lookup runs on each call.
        isFavorite = FavoritesHelper.getInstance(this).getNewsById(news.id) != null;
        // optionsMenu has been set by onCreateOptionsMenu before the first call here.
        optionsMenu.findItem(R.id.action_later).setIcon(ContextCompat.getDrawable(this,
                isFavorite ? R.drawable.ic_favorite_white : R.drawable.ic_favorite_outline_white));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_news_detail, menu);
        optionsMenu = menu;
        updateFavoriteIcon();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_share) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            // The shared text is the title, the content with its HTML tags stripped through
            // Html.fromHtml, and a store link built from the package name.
            sendIntent.putExtra(Intent.EXTRA_TEXT, news.title + "\n" + Html.fromHtml(news.content).toString() + "\n"
                    + getString(R.string.share_content) + "https://play.google.com/store/apps/details?id=" + getPackageName());
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        } else if (id == R.id.action_later) {
            if (isFavorite) {
                // Chooses from the cached flag; updateFavoriteIcon then looks the id up again so
                // the flag and icon follow what is now stored.
                FavoritesHelper.getInstance(this).deleteNews(news.id);
                Snackbar.make(rootView, R.string.favorite_removed, Snackbar.LENGTH_SHORT).show();
            } else {
                FavoritesHelper.getInstance(this).saveNews(news);
                Snackbar.make(rootView, R.string.favorite_added, Snackbar.LENGTH_SHORT).show();
            }
            updateFavoriteIcon();
        } else {
            // Other items get the default handling; the items handled above return true to mark
            // the event as consumed.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public static void launch(AppCompatActivity activity, View transitionView, News news) {
        Intent intent = new Intent(activity, ActivityNewsDetail.class);
        intent.putExtra("key.EXTRA_OBJC", news);
        // This is the same name onCreate sets on R.id.image, which is what pairs the two views for
        // the transition.
        ContextCompat.startActivity(activity, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(activity, transitionView, "key.EXTRA_OBJC").toBundle());
    }
}
