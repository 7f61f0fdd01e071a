/*
 * Builds the home screen from three requests: recent news into a vertical list, categories into a
 * grid, and recent videos into a horizontal row whose first item also fills a featured thumbnail.
 * loadPage starts all three after AppConstants.DELAY_TIME, asking for the given page of news but
 * always page 1 of categories and videos. Each success callback fills its own adapter and stops
 * the spinner. A non-ok response or an uncancelled failure goes to showFailure, which records the
 * page for the retry button. The callbacks share totalCount, and onDestroy and the refresh
 * listener use the stored calls and the handler to cancel pending work.
 */
package com.melsalia.android.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melsalia.android.R;
import com.melsalia.android.activities.ActivityCategoryDetails;
import com.melsalia.android.activities.ActivityNewsDetail;
import com.melsalia.android.activities.ActivityVideoDetail;
import com.melsalia.android.activities.ActivityYoutubePlayer;
import com.melsalia.android.activities.MainActivity;
import com.melsalia.android.utils.AppConstants;
import com.melsalia.android.utils.DisplayUtils;
import com.melsalia.android.utils.NetworkUtils;
import com.melsalia.android.utils.SpacingItemDecoration;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.adapter.CategoryAdapter;
import app.adapter.RecentAdapter;
import app.adapter.VideoAdapter;
import app.news.network.ApiClient;
import app.news.response.CategoryResponse;
import app.news.response.NewsResponse;
import app.news.response.RecentVideosResponse;
import app.news.model.Category;
import app.news.model.News;
import app.news.model.Video;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment {

    private View rootView;
    private RecyclerView newsGrid;
    private RecyclerView tvRecycler;
    private RecyclerView recentRecycler;
    private RecentAdapter recentAdapter;
    private CategoryAdapter newsGridAdapter;
    private VideoAdapter videoAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Call<NewsResponse> newsCall = null;
    private Call<RecentVideosResponse> videoCall = null;
    private Call<CategoryResponse> categoryCall = null;
    /**
     * Set by each of the three success callbacks, so it holds the count from whichever response
     * arrived last.
     */
    private int totalCount = 0;
    /**
     * The page whose load last failed; the retry button in showMessage reloads it, and it stays 0
     * until a failure happens.
     */
    private int failedPage = 0;
    private final Handler handler = new Handler();
    /**
     * Kept in a field so onConfigurationChanged can change its span count in place.
     */
    GridLayoutManager gridLayoutManager;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Turns the spinner off, drops a load still waiting for its delay and cancels the requests in
     * flight; their failure callbacks see the cancel and skip the error screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        setRefreshing(false);
        handler.removeCallbacksAndMessages(null);
        // The news call is cancelled only once it has been sent, while the video and category
        // calls are cancelled whenever one exists.
        if (newsCall != null && newsCall.isExecuted()) {
            newsCall.cancel();
        }
        if (videoCall != null) videoCall.cancel();
        if (categoryCall != null) categoryCall.cancel();
    }

    /**
     * Called for an orientation change only when the activity handles it itself instead of being
     * recreated; the grid then switches to 4 columns in landscape and 2 otherwise.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            gridLayoutManager.setSpanCount(4);
            newsGrid.setLayoutManager(gridLayoutManager);
        } else {
            gridLayoutManager.setSpanCount(2);
            newsGrid.setLayoutManager(gridLayoutManager);
        }

        // calculate column
        int numColumns = DisplayUtils.getColumnCount(getActivity(), 180f);
        // The column count is only written to standard output; the span set above does not change
        // because of it.
        System.out.println("NUM COLUMNS: " + numColumns);
    }

    /**
     * Covers only the recent news list, not the grid or the video row, since only the news
     * response drives it.
     */
    private void showEmptyState(boolean show) {
        View lyt_no_item = rootView.findViewById(R.id.lyt_no_item_home);
        ((TextView) rootView.findViewById(R.id.no_item_message)).setText(R.string.msg_no_news);
        if (show) {
            recentRecycler.setVisibility(View.GONE);
            lyt_no_item.setVisibility(View.VISIBLE);
        } else {
            recentRecycler.setVisibility(View.VISIBLE);
            lyt_no_item.setVisibility(View.GONE);
        }
    }

    private void setRefreshing(final boolean refreshing) {
        if (!refreshing) {
            swipeRefreshLayout.setRefreshing(refreshing);
            return;
        }

        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    private void setupViews() {
    }

    private void loadNews(final int page) {
        // Asks for 15 news items per page, but showRecentNews adds at most the first 5 of them.
        newsCall = ApiClient.createApi().getRecentPosts(page, 15);
        newsCall.enqueue(new Callback<NewsResponse>() {
            @Override
            public void onResponse(Call<NewsResponse> call, Response<NewsResponse> response) {
                NewsResponse data = response.body();
                if (data != null && data.status.equals("ok")) {
                    totalCount = data.totalCount;
                    showRecentNews(data.news);
                } else {
                    // A null body or a status other than "ok" takes the failure path and keeps
                    // this page for retry.
                    showFailure(page);
                }
            }

            @Override
            public void onFailure(Call<NewsResponse> call, Throwable t) {
                t.printStackTrace();
                // A cancelled call (from the refresh handler or onDestroy) ends silently instead of
                // showing the error screen.
                if (!call.isCanceled())
                    showFailure(page);
            }
        });
    }

    private void loadVideos(final int page) {
        // Asks for 15 videos; showVideos keeps at most 6 of them.
        videoCall = ApiClient.createApi().getRecentVideos(page, 15);
        videoCall.enqueue(new Callback<RecentVideosResponse>() {
            @Override
            public void onResponse(Call<RecentVideosResponse> call, Response<RecentVideosResponse> response) {
                RecentVideosResponse data = response.body();
                if (data != null && data.status.equals("ok")) {
                    totalCount = data.totalCount;
                    showVideos(data.items);
                } else {
                    showFailure(page);
                }
            }

            @Override
            public void onFailure(Call<RecentVideosResponse> call, Throwable t) {
                t.printStackTrace();
                // The same cancel check as for news, so the cancel in onDestroy or a refresh shows
                // no error.
                if (!call.isCanceled())
                    showFailure(page);
            }
        });
    }

    /**
     * Any of the three requests can land here, and category or video failures always pass page 1.
     * The page is stored for retry, loading rows are removed from the news list and the spinner
     * stopped, and only then does the failed layout cover the news list.
     */
    private void showFailure(final int page) {
        // a request that ends after the fragment has gone shows nothing
        if (!isAdded()) return;
        this.failedPage = page;
        recentAdapter.removeNullItems();
        setRefreshing(false);
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            showMessage(true, getString(R.string.msg_no_network));
        } else {
            showMessage(true, getString(R.string.msg_offline));
        }
    }

    /**
     * Page 1 is a full reload with the spinner; any later page instead adds a loading row at the
     * end of the news list.
     */
    private void loadPage(final int page) {
        showMessage(false, "");
        showEmptyState(false);
        if (page == 1) {
            // page 1 replaces the news, as on a retry after only videos or categories failed
            recentAdapter.clear();
            setRefreshing(true);
        } else {
            recentAdapter.addLoadingItem();
        }
        // All three requests start together after the delay and can finish in any order; each
        // success stops the spinner, so it goes off when the first one returns.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadNews(page);
                loadCategories(1);
                loadVideos(1);
            }
        }, AppConstants.DELAY_TIME);
    }

    /**
     * The page argument only tells showFailure which page to retry; the category index request
     * itself takes no page.
     */
    private void loadCategories(final int page) {
        categoryCall = ApiClient.createApi().getCategoryIndex();
        categoryCall.enqueue(new Callback<CategoryResponse>() {
            @Override
            public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                CategoryResponse data = response.body();
                if (data != null && data.status.equals("ok")) {
                    totalCount = data.totalCount;
                    showNewsGrid(data.categories);
                } else {
                    showFailure(page);
                }
            }

            @Override
            public void onFailure(Call<CategoryResponse> call, Throwable t) {
                t.printStackTrace();
                if (!call.isCanceled())
                    showFailure(page);
            }
        });
    }

    private void showNewsGrid(List<Category> categories) {
        // Sorts descending by order, the reverse of the program list: for orders 1 and 3, o2 - o1
        // gives 3 - 1 = 2, so the order-3 category comes first. Then at most four are shown, so 6
        // categories give 4 and 3 give 3.
        Collections.sort(categories, (o1, o2) -> (int)(o2.order - o1.order));
        newsGridAdapter.setItems(categories.subList(0, Math.min(4, categories.size())));
        setRefreshing(false);
    }

    private void showVideos(List<Video> videos) {
        // At most 6 videos go into the row. When the list is not empty, the first video also fills
        // the featured thumbnail; an empty list leaves the earlier thumbnail and its click handler
        // in place.
        videoAdapter.setItems(videos.subList(0, Math.min(6, videos.size())));
        if (!videos.isEmpty()) {
            showLiveStream(true, videos.get(0));
        }
        setRefreshing(false);
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Inflated with no parent, so the fragment_home root gets no layout params from the
        // container.
        rootView = layoutInflater.inflate(R.layout.fragment_home, null);
        setupViews();

        // activate fetching on swipe down
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout_home);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorOrange, R.color.colorGreen, R.color.colorBlue, R.color.colorRed);

        /* News Grid */
        newsGrid = (RecyclerView) rootView.findViewById(R.id.recyclerViewCategoryNews);
        gridLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);

        // When the view is created in landscape, a 4-column manager replaces the 2-column one, the
        // same spans that onConfigurationChanged uses.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            gridLayoutManager = new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false);
        }
        newsGrid.setLayoutManager(gridLayoutManager);

        // spacing decoration
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(getActivity(), R.dimen.item_offset);
        newsGrid.addItemDecoration(itemDecoration);

        // empty news grid
        newsGridAdapter = new CategoryAdapter(getActivity(), new ArrayList<Category>());
        newsGrid.setAdapter(newsGridAdapter);

        /* Videos Grid */
        tvRecycler = rootView.findViewById(R.id.recyclerViewCategoryTv);
        RecyclerView.LayoutManager layoutManagerVideo = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        layoutManagerVideo.setAutoMeasureEnabled(true);
        tvRecycler.setLayoutManager(layoutManagerVideo);
        // Fixed size is off for this row and for the news list, since their size follows their
        // content.
        tvRecycler.setHasFixedSize(false);
        tvRecycler.setNestedScrollingEnabled(false);

        // empty videos grid
        videoAdapter = new VideoAdapter(getActivity(), tvRecycler, new ArrayList<Video>());
        tvRecycler.setAdapter(videoAdapter);

        /* Recent News List */
        recentRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerViewRecent);
        LinearLayoutManager layoutManagerNews = new LinearLayoutManager(getActivity());
        layoutManagerNews.setAutoMeasureEnabled(true);
        recentRecycler.setLayoutManager(layoutManagerNews);
        recentRecycler.setHasFixedSize(false);

        // empty news list
        recentAdapter = new RecentAdapter(getActivity(), recentRecycler, new ArrayList<News>());
        recentRecycler.setAdapter(recentAdapter);

        /* Adapter Listeners */
        // newsGrid listener
        newsGridAdapter.setClickListener(new CategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onClick(View view, Category obj, int position) {
                // Each click handler casts the host activity to MainActivity, so this fragment has
                // to be hosted by that activity.
                ActivityCategoryDetails.launch((MainActivity) getActivity(), view.findViewById(R.id.item_image), obj);
                onItemSelected();
            }
        });

        // videosTv listener
        videoAdapter.setClickListener(new VideoAdapter.OnVideoClickListener() {
            @Override
            public void onClick(View view, Video obj, int position) {
                // The clicked item's own image is handed over for the transition.
                ActivityVideoDetail.launch((MainActivity) getActivity(), view.findViewById(R.id.image), obj);
                onItemSelected();
            }
        });

        // recentRecycler listener
        recentAdapter.setClickListener(new RecentAdapter.OnRecentClickListener() {
            @Override
            public void onClick(View view, News obj, int position) {
                ActivityNewsDetail.launch((MainActivity) getActivity(), view.findViewById(R.id.image), obj);
                onItemSelected();
            }
        });

        // detect when scroll reach bottom
        recentAdapter.setLoadMoreListener(new RecentAdapter.OnRecentLoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                // loading further pages is switched off
                if (!false) {
                    return;
                }
                if (totalCount > recentAdapter.getItemCount() && page != 0) {
                    loadPage(page + 1);
                } else {
                    recentAdapter.removeNullItems();
                }
            }
        });

        // on swipe on list reload all items
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only the news call is cancelled here; a category or video response still in
                // flight may arrive after the clear and fill its adapter again.
                if (newsCall != null && newsCall.isExecuted())
                    newsCall.cancel();
                recentAdapter.clear();
                newsGridAdapter.clear();
                videoAdapter.clear();
                // The grid and the video row have to be cleared here because loadPage(1) clears
                // only the news list.
                loadPage(1);
            }
        });

        // request first page data
        loadPage(1);

        return rootView;
    }

    private void showRecentNews(List<News> newsList) {
        // addItems appends rather than replaces, which is why loadPage(1) clears the list first;
        // at most the first 5 items are added.
        recentAdapter.addItems(newsList.subList(0, Math.min(5, newsList.size())));
        setRefreshing(false);
        // The empty state depends on the size of the list as received, so any non-empty response
        // keeps the list visible.
        if (newsList.size() == 0) {
            showEmptyState(true);
        }
    }

    /**
     * Picks the thumbnail URL by source. YouTube builds it from the video id, Vimeo uses video.url
     * unless it is null or empty, and Dailymotion uses video.url unless it is null. Both of these
     * fall back to a NetworkUtils helper. Any other source builds the URL from video.image.
     */
    private void showLiveStream(boolean show, final Video video) {
        final ImageView iv_live_stream = (ImageView) rootView.findViewById(R.id.live_stream_image);
        final String source = video.source;
        if (source != null && source.equals("youtube")) {
            // A null source falls to the last branch, which needs video.image to be non-null and
            // encodes its spaces as %20.
            String unsecureThumbImg = "https://img.youtube.com/vi/" + DisplayUtils.getVideoId(video, video.source) + "/hqdefault.jpg";
            RequestCreator creator = Picasso.get().load(unsecureThumbImg);
            creator.placeholder(R.drawable.ic_thumbnail);
            creator.into(iv_live_stream);
        } else if (source != null && source.equals("vimeo")) {
            String unsecureThumbImg = video.url;
            if (unsecureThumbImg == null || unsecureThumbImg.isEmpty()) {
                unsecureThumbImg = NetworkUtils.getVimeoThumbnailUrl(video.id);
            }
            RequestCreator creator = Picasso.get().load(unsecureThumbImg);
            creator.placeholder(R.drawable.ic_thumbnail);
            creator.into(iv_live_stream);
        } else if (source != null && source.equals("dailymotion")) {
            String unsecureThumbImg = video.url;
            if (unsecureThumbImg == null) {
                unsecureThumbImg = NetworkUtils.getDailymotionThumbnailUrl(video.id);
            }
            RequestCreator creator = Picasso.get().load(unsecureThumbImg);
            creator.placeholder(R.drawable.ic_thumbnail);
            creator.into(iv_live_stream);
        } else {
            String unsecureThumbImg = "https://media.example/android_news_app/upload/" + video.image.replace(" ", "%20");
            RequestCreator creator = Picasso.get().load(unsecureThumbImg);
            creator.placeholder(R.drawable.ic_thumbnail);
            creator.into(iv_live_stream);
        }

        // The listener is set again on every call, so the featured item opens the video last
        // passed in.
        rootView.findViewById(R.id.lyt_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).pauseBackgroundPlayer();
                Intent intent;
                intent = new Intent(getActivity(), ActivityYoutubePlayer.class);
                // The same id goes under both video_id and code, with the source name under from.
                String vid_code = DisplayUtils.getVideoId(video, video.source);
                intent.putExtra("video_id", vid_code);
                intent.putExtra("from", video.source);
                intent.putExtra("code", vid_code);
                startActivity(intent);
            }
        });
    }

    /**
     * Every call sets the retry listener again. Retry reloads failedPage, so after a failure that
     * stored page 1 it reloads news, categories and videos through loadPage(1).
     */
    private void showMessage(boolean show, String message) {
        View lyt_failed = rootView.findViewById(R.id.lyt_failed_home);
        TextView failed_message = (TextView) rootView.findViewById(R.id.failed_message);
        failed_message.setText(message);
        if (show) {
            recentRecycler.setVisibility(View.GONE);
            lyt_failed.setVisibility(View.VISIBLE);
        } else {
            recentRecycler.setVisibility(View.VISIBLE);
            lyt_failed.setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.failed_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage(failedPage);
            }
        });
    }

    private void onItemSelected() {
    }

}
