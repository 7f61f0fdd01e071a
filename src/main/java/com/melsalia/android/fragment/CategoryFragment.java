/*
 * Shows a grid of news categories fetched from the server, with pull-to-refresh, an empty-state
 * panel and a failure panel with a retry button. onCreateView builds the grid and adapter and then
 * calls loadCategories, which resets the panels, starts the spinner and runs fetchCategories after
 * AppConstants.DELAY_TIME. The asynchronous Retrofit callback either hands the list to
 * showCategories or falls through to showNetworkError, which picks its message by whether the
 * device has a connection. The pending delayed task and the latest request are kept in handler and
 * call so that onDestroy can drop or cancel them.
 */
package com.melsalia.android.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melsalia.android.R;
import com.melsalia.android.activities.ActivityCategoryDetails;
import com.melsalia.android.activities.MainActivity;
import com.melsalia.android.utils.AppConstants;
import com.melsalia.android.utils.DisplayUtils;
import com.melsalia.android.utils.NetworkUtils;
import com.melsalia.android.utils.SpacingItemDecoration;

import app.adapter.CategoryAdapter;
import app.news.response.CategoryResponse;
import app.news.model.Category;
import app.news.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryFragment extends Fragment {


    private View rootView;
    private RecyclerView categoryList;
    private SwipeRefreshLayout swipeRefresh;
    private CategoryAdapter adapter;
    /**
     * Holds only the most recent request, because each fetch overwrites it; onDestroy cancels
     * whatever it points to.
     */
    private Call<CategoryResponse> call = null;
    /**
     * Bound to the looper of the thread that creates the fragment; it carries the delayed fetch,
     * and onDestroy clears every pending task on it.
     */
    private final Handler handler = new Handler();
    GridLayoutManager gridLayoutManager;
    /**
     * Portrait column count; landscape uses a literal 4 instead.
     */
    int spanCount = 2;

    /**
     * The message text is set on every call, even when the panel is being hidden, and the list and
     * panel are always shown in opposite states.
     */
    private void showEmptyState(boolean show) {
        View lyt_no_item = rootView.findViewById(R.id.lyt_no_item_category);
        ((TextView) rootView.findViewById(R.id.no_item_message)).setText(R.string.msg_no_category);
        if (show) {
            categoryList.setVisibility(View.GONE);
            lyt_no_item.setVisibility(View.VISIBLE);
        } else {
            categoryList.setVisibility(View.VISIBLE);
            lyt_no_item.setVisibility(View.GONE);
        }
    }

    /**
     * Turning the spinner on is posted to the layout's queue so it runs after the view is laid
     * out, as when loadCategories is called from onCreateView; turning it off is applied at once.
     */
    private void setRefreshing(final boolean refreshing) {
        if (!refreshing) {
            swipeRefresh.setRefreshing(refreshing);
        } else {
            swipeRefresh.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(refreshing);
                }
            });
        }
    }

    private void showNetworkError() {
        // a request that ends after the fragment has gone shows nothing
        if (!isAdded()) return;
        setRefreshing(false);
        // With a connection present the failure is reported with msg_no_network; with none it is
        // reported with msg_offline.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            showFailed(true, getString(R.string.msg_no_network));
        } else {
            showFailed(true, getString(R.string.msg_offline));
        }
    }

    /**
     * Every load first hides the failed panel and the empty panel and starts the spinner, so a
     * retry or a refresh starts from the list view.
     */
    private void loadCategories() {
        showFailed(false, "");
        setRefreshing(true);
        showEmptyState(false);
        handler.postDelayed(new Runnable() {
            public void run() {
                fetchCategories();
            }
        }, AppConstants.DELAY_TIME);
    }

    private void fetchCategories() {
        // A new call is built for each fetch, so only the latest one can be cancelled later.
        call = ApiClient.createApi().getCategoryIndex();
        call.enqueue(new Callback<CategoryResponse>() {
            @Override
            public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                CategoryResponse resp = response.body();
                // Retrofit gives a null body for unsuccessful HTTP responses; that case and any
                // status other than "ok" both end in the error panel.
                if (resp != null && resp.status.equals("ok")) {
                    showCategories(resp.categories);
                } else {
                    showNetworkError();
                }
            }

            @Override
            public void onFailure(Call<CategoryResponse> call, Throwable t) {
                // Cancelling the call, as onDestroy does, also lands here; that case is skipped so
                // a deliberate cancel shows no error.
                if (!call.isCanceled())
                    showNetworkError();
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        setRefreshing(false);
        // Drops a fetch still waiting out the delay, so no request starts once the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        // isExecuted turns true once the call is enqueued; cancelling stops a request still in
        // flight, and its onFailure is then ignored.
        if (call != null && call.isExecuted()) {
            call.cancel();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape gets four columns and portrait two, matching the initial choice made in
        // onCreateView.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            gridLayoutManager.setSpanCount(4);
            categoryList.setLayoutManager(gridLayoutManager);
        } else {
            gridLayoutManager.setSpanCount(2);
            categoryList.setLayoutManager(gridLayoutManager);
        }
        int mNumOfColumns = DisplayUtils.getColumnCount(this.getActivity(), 180);
        System.out.println("NUM COLUMNS: " + mNumOfColumns);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_category, null);
        setupViews();

        // Created with the portrait count; the real count is applied a few lines below, once the
        // orientation is read.
        gridLayoutManager = new GridLayoutManager(this.getActivity(), spanCount);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout_category);
        swipeRefresh.setColorSchemeResources(R.color.colorOrange, R.color.colorGreen, R.color.colorBlue, R.color.colorRed);

        categoryList = (RecyclerView) rootView.findViewById(R.id.recyclerViewCategory);
        // four columns when the tab opens in landscape, as onConfigurationChanged sets
        gridLayoutManager.setSpanCount(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 4 : spanCount);

        categoryList.setLayoutManager(gridLayoutManager);
        RecyclerView.ItemDecoration itemDecoration = new SpacingItemDecoration(this.getActivity(), R.dimen.item_offset);
        categoryList.addItemDecoration(itemDecoration);


        //set data and list adapter
        adapter = new CategoryAdapter(this.getActivity(), new ArrayList<Category>());
        categoryList.setAdapter(adapter);

        // on item list clicked
        adapter.setClickListener(new CategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onClick(View view, Category obj, int position) {
                ActivityCategoryDetails.launch((MainActivity) getActivity(), view.findViewById(R.id.lyt_parent), obj);
                onCategoryOpened();
            }
        });

        // on swipe list
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the shown categories first, so old items are not visible while the
                // refresh runs.
                adapter.clear();
                loadCategories();
            }
        });

        // Runs on each view creation, so a recreated view fetches the list again.
        loadCategories();
        return rootView;

    }

    // Show categories list
    private void showCategories(List<Category> categories) {
        // setItems replaces the adapter content; for an empty list the spinner stops and the empty
        // panel takes the place of the grid.
        adapter.setItems(categories);
        setRefreshing(false);
        if (categories.size() == 0) {
            showEmptyState(true);
        }
    }

    // Show failed view
    private void showFailed(boolean show, String message) {
        // The retry listener below is set on every call, hide or show, and always restarts
        // loadCategories.
        View lyt_failed = rootView.findViewById(R.id.lyt_failed_category);
        ((TextView) rootView.findViewById(R.id.failed_message)).setText(message);
        if (show) {
            categoryList.setVisibility(View.GONE);
            lyt_failed.setVisibility(View.VISIBLE);
        } else {
            categoryList.setVisibility(View.VISIBLE);
            lyt_failed.setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.failed_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadCategories();
            }
        });
    }

    private void setupViews() {
    }

    private void onCategoryOpened() {
    }

}
