/*
 * Shows one Video passed in through the launching intent: its title, category, date, HTML body in
 * a WebView, and a header thumbnail whose tap target depends on the content type. onCreate binds
 * the views and reads the Video under the key that launch writes, which is also the shared-element
 * transition name. It then calls loadContent to fill the views. Link taps inside the body are
 * intercepted and sent to in-app screens or an external viewer. The options menu handles sharing
 * and the favorite toggle, and the icon follows FavoritesHelper lookups by video id, so the menu
 * must exist before the icon can be refreshed.
 */
package com.melsalia.android.activities;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.melsalia.android.R;
import com.melsalia.android.utils.AppBarLayoutBehavior;
import com.melsalia.android.utils.DisplayUtils;
import com.melsalia.android.utils.NetworkUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.news.repository.FavoritesHelper;
import app.news.model.Video;

public class ActivityVideoDetail extends AppCompatActivity {

    ImageView thumbnailVideoView;
    private WebView descriptionView;
    TextView titleView;
    TextView categoryView;
    TextView dateView;
    TextView commentCountView;
    TextView commentTextView;
    ImageView commentButton;

    /**
     * Read once in onCreate from the intent; loadContent and every listener dereference it, so it
     * must be set before loadContent runs.
     */
    private Video video;

    /**
     * Result of the last FavoritesHelper lookup; the favorite action uses it to choose between
     * delete and save, so it must be refreshed after each change.
     */
    private boolean isFavorite;
    View rootView;
    /**
     * Kept from onCreateOptionsMenu; updateFavoriteIcon changes its first item, so it is null
     * until the menu has been created.
     */
    private Menu optionsMenu;

    /**
     * Fills the bound views from video and wires the header image tap; onCreate must have bound
     * the views and set video first.
     */
    private void loadContent() {

        titleView.setText(Html.fromHtml(video.title));
        // The count is fixed at zero here, and the matching label, built from two string resources
        // around " 0 ", is set one second later through a Handler on the main looper.
        commentCountView.setText("0");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                commentTextView.setText(getResources().getString(R.string.txt_read) + " 0 " + getResources().getString(R.string.txt_comment));
            }
        }, 1000);
        descriptionView.setBackgroundColor(Color.parseColor("#ffffff"));
        descriptionView.setFocusableInTouchMode(false);
        descriptionView.setFocusable(false);
        descriptionView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Scripts inside video.content can run because JavaScript is enabled.
        descriptionView.getSettings().setJavaScriptEnabled(true);
        descriptionView.getSettings().setDefaultFontSize(getResources().getInteger(R.integer.font_size));
        String mimeType = "text/html; charset=UTF-8";
        String encoding = "utf-8";
        // Wraps the raw body in a minimal page whose CSS scales images and figures to the view
        // width, stretches iframes to full width and forces black text on the white background set
        // above.
        String htmlHead = "<html><head><style>img{max-width:100%;height:auto;} figure{max-width:100%;height:auto;} iframe{width:100%;}</style> <style type=\"text/css\">body{color: #000000;}</style></head><body>";
        String html = htmlHead + video.content + "</body></html>";

        // Every link tap is consumed because the method always returns true, so the WebView itself
        // never navigates; the URL is instead dispatched by scheme and extension.
        descriptionView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // matches tests the whole URL, so only URLs that end exactly in one of these
                // extensions are excluded; for example page.html opens ActivityWebView, while
                // a.png skips this branch and reaches the image branch below. The https check
                // differs only in its prefix.
                if (url.startsWith("http://") && !url.matches(".*\\.(jpg|jpeg|png|pdf)")) {

                    Intent intent = new Intent(getApplicationContext(), ActivityWebView.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
                if (url.startsWith("https://") && !url.matches(".*\\.(jpg|jpeg|png|pdf)")) {

                    Intent intent = new Intent(getApplicationContext(), ActivityWebView.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }

                // Image links open ActivityWebViewImage; pdf links go to whichever app handles
                // ACTION_VIEW for that URI.
                if (url.endsWith(".jpg") || url.endsWith(".jpeg") || url.endsWith(".png")) {

                    Intent intent = new Intent(getApplicationContext(), ActivityWebViewImage.class);
                    intent.putExtra("image_url",url);
                    startActivity(intent);
                }
                if (url.endsWith(".pdf")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }

                return true;
            }
        });
        // With a null base URL, the page loads with about:blank as its base. The charset is given
        // both in the MIME type and as the encoding argument.
        descriptionView.loadDataWithBaseURL(null, html, mimeType, encoding, null);

        categoryView.setText(video.categoryName);
        categoryView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorCategory));
        dateView.setText(DisplayUtils.formatTimestamp(video.date));

        // The branches below choose the thumbnail and the tap action from contentType. Each one
        // checks for null, so a null type falls through to the final else.
        ImageView image = (ImageView) findViewById(R.id.image);

        if (video.contentType != null && video.contentType.equals("youtube")) {

            // YouTube thumbnails are fetched by the id that DisplayUtils extracts, and the
            // placeholder shows while Picasso loads.
            RequestCreator requestCreator = Picasso.get().load("https://img.youtube.com/vi/" + DisplayUtils.getVideoId(video, video.contentType) + "/mqdefault.jpg");
            requestCreator.placeholder(R.drawable.ic_thumbnail);
            requestCreator.into(image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), ActivityYoutubePlayer.class);
                    // Concatenation turns a null videoId into the text "null", so the null check
                    // replaces it with the last path segment of video.image. For example, an image
                    // of "x/y/abc" yields "abc". The same value is sent as both video_id and code.
                    String value = video.videoId + "";
                    if (video.videoId == null) {
                        String arr[] = video.image.split("/");
                        value = arr[arr.length - 1];
                    }
                    intent.putExtra("video_id", value);
                    intent.putExtra("from", "youtube");
                    intent.putExtra("code", value);
                    startActivity(intent);
                    onItemLaunched();
                }
            });

        } else if (video.contentType != null && video.contentType.equals("vimeo")) {

            RequestCreator requestCreator = Picasso.get().load(NetworkUtils.getVimeoThumbnailUrl(video.videoId));
            requestCreator.placeholder(R.drawable.ic_thumbnail);
            requestCreator.into(image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), ActivityWebView.class);
                    String value = video.videoId + "";
                    if (video.videoId == null) {
                        // Vimeo falls back to the last segment of videoUrl rather than of image.
                        String arr[] = video.videoUrl.split("/");
                        value = arr[arr.length - 1];
                    }
                    intent.putExtra("from", "vimeo");
                    intent.putExtra("code", value);
                    startActivity(intent);
                    onItemLaunched();
                }
            });

        }else if (video.contentType != null && video.contentType.equals("dailymotion")) {

            RequestCreator requestCreator = Picasso.get().load(NetworkUtils.getDailymotionThumbnailUrl(video.videoId));
            requestCreator.placeholder(R.drawable.ic_thumbnail);
            requestCreator.into(image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), ActivityWebView.class);
                    String value = video.videoId + "";
                    if (video.videoId == null) {
                        String arr[] = video.image.split("/");
                        value = arr[arr.length - 1];
                    }
                    intent.putExtra("from", "dailymotion");
                    intent.putExtra("code", value);
                    startActivity(intent);
                    onItemLaunched();
                }
            });

        } else if (video.contentType != null && video.contentType.equals("Url")) {

            // Url and Upload share this thumbnail path. Spaces in the image name become %20; other
            // characters are passed unchanged.
            RequestCreator requestCreator = Picasso.get().load("https://media-site.example/android_news_app/upload/" + video.image.replace(" ", "%20"));
            requestCreator.placeholder(R.drawable.ic_thumbnail);
            requestCreator.into(image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), ActivityVideoPlayer.class);
                    // The Url type passes videoUrl to the player as is, while Upload below treats
                    // it as a path under the video upload folder.
                    intent.putExtra("video_url", video.videoUrl);
                    startActivity(intent);
                    onItemLaunched();
                }
            });

        } else if (video.contentType != null && video.contentType.equals("Upload")) {

            RequestCreator requestCreator = Picasso.get().load("https://media-site.example/android_news_app/upload/" + video.image.replace(" ", "%20"));
            requestCreator.placeholder(R.drawable.ic_thumbnail);
            requestCreator.into(image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), ActivityVideoPlayer.class);
                    String value = "https://media-site.example/android_news_app/upload/video/" + video.videoUrl;
                    intent.putExtra("video_url", value);
                    startActivity(intent);
                    onItemLaunched();
                }
            });

        } else {

            // Any other type, null and Post included, is shown as a plain image that opens full
            // screen on tap.
            RequestCreator requestCreator = Picasso.get().load("https://media-site.example/uploads/news_image/" + video.image.replace(" ", "%20"));
            requestCreator.placeholder(R.drawable.ic_thumbnail);
            requestCreator.into(image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getApplicationContext(), ActivityFullScreenImage.class);
                    intent.putExtra("image", video.image);
                    startActivity(intent);
                }
            });

        }

        // The play overlay is hidden only for Post; every other value, null included, shows it.
        if (!"Post".equals(video.contentType)) {

            thumbnailVideoView.setVisibility(View.VISIBLE);

        } else {

            thumbnailVideoView.setVisibility(View.GONE);
        }

    }

    /**
     * Sets the layout's toolbar as the action bar with an up arrow and an empty title; the up
     * press is handled in onOptionsItemSelected.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle("");
        }
    }

    /**
     * Queries FavoritesHelper by id again, stores the answer in isFavorite and swaps the first
     * menu item's icon. optionsMenu must be set, so this may run only after onCreateOptionsMenu.
     */
    private void updateFavoriteIcon() {
        isFavorite = FavoritesHelper.getInstance(this).getVideoById(video.id) != null;
        if (isFavorite)
            optionsMenu.getItem(0).setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_favorite_white));
        else
            optionsMenu.getItem(0).setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_favorite_outline_white));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);

        // handle app bar behavior
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        // The cast relies on the app bar sitting in a CoordinatorLayout; AppBarLayoutBehavior
        // replaces the default behavior.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        params.setBehavior(new AppBarLayoutBehavior());

        rootView = findViewById(android.R.id.content);
        descriptionView = (WebView) findViewById(R.id.news_description);
        titleView = (TextView) findViewById(R.id.title);
        categoryView = (TextView) findViewById(R.id.category);
        dateView = (TextView) findViewById(R.id.date);
        commentCountView = (TextView) findViewById(R.id.txt_comment_count);
        commentTextView = (TextView) findViewById(R.id.txt_comment_text);
        commentButton = (ImageView) findViewById(R.id.btn_comment);
        thumbnailVideoView = (ImageView) findViewById(R.id.thumbnail_video);

        commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ActivityComments.class);
                intent.putExtra("vid", video.id);
                intent.putExtra("count", "0");
                startActivity(intent);
            }
        });
        commentTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ActivityComments.class);
                intent.putExtra("vid", video.id);
                intent.putExtra("count", "0");
                startActivity(intent);
            }
        });

        // Gives the header image the same transition name that launch passes, so the
        // shared-element animation can match the two views.
        ViewCompat.setTransitionName(findViewById(R.id.image), "key.EXTRA_OBJC");

        // video must be read before loadContent and before any listener fires; updateFavoriteIcon,
        // called from onCreateOptionsMenu, also reads it.
        video = (Video) getIntent().getSerializableExtra("key.EXTRA_OBJC");
        setupToolbar();
        loadContent();
        onContentReady();
        onViewsBound();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_news_detail, menu);
        // Stored before updateFavoriteIcon because that method reads it.
        optionsMenu = menu;

        updateFavoriteIcon();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_share:
                // The shared text is the title, then the body with its HTML stripped, then a share
                // line and a store link built from the package name.
                String shareBody = Html.fromHtml(video.content).toString();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, video.title + "\n" + shareBody + "\n" + getResources().getString(R.string.share_content) + "https://play.google.com/store/apps/details?id=" + getPackageName());
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                break;
            case R.id.action_later:
                // Videos with favorites disabled only get a notice; isFavorite and the store are
                // left as they were.
                if (video.isFavoriteDisabled()) {
                    Snackbar.make(rootView, R.string.cannot_add_to_favorite, Snackbar.LENGTH_SHORT).show();
                    break;
                }
                final String message;
                if (isFavorite) {
                    // deleteVideo takes a long, so video.id must be a decimal number here;
                    // otherwise parseLong throws NumberFormatException.
                    FavoritesHelper.getInstance(this).deleteVideo(Long.parseLong(video.id));
                    message = getString(R.string.favorite_removed);
                } else {
                    FavoritesHelper.getInstance(this).saveVideo(video);
                    message = getString(R.string.favorite_added);
                }
                Snackbar.make(rootView, message, Snackbar.LENGTH_SHORT).show();
                // Reads the store again instead of flipping isFavorite, so the flag and the icon
                // follow the saved state.
                updateFavoriteIcon();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void onItemLaunched() {
    }

    private void onViewsBound() {
    }

    public void onContentReady() {
    }

    /**
     * Starts this screen with the Video as a serializable extra and a scene transition from
     * transitionView. The string must stay equal to the extra key read in onCreate and to the
     * transition name set on the header image.
     */
    public static void launch(AppCompatActivity activity, View transitionView, Video video) {


        Intent intent = new Intent(activity, ActivityVideoDetail.class);
        intent.putExtra("key.EXTRA_OBJC", video);

        ContextCompat.startActivity(activity, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(activity, transitionView, "key.EXTRA_OBJC").toBundle());
    }

}
