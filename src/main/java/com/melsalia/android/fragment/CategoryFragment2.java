/*
 * Shows a swipe-refreshable list of programs from the program index request, with an "All Videos"
 * entry always placed first. onCreateView builds the views and starts loadCategories.
 * loadCategories resets the message and empty layouts, turns the spinner on and, after
 * AppConstants.DELAY_TIME, calls fetchCategories. A body with status "ok" goes to showCategories,
 * while any other response, or a failure that was not a cancel, goes to showNetworkError. The
 * handler and categoryCall are shared with onDestroy, which drops a fetch still waiting for its
 * delay and cancels the request.
 */
package com.melsalia.android.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melsalia.android.R;
import com.melsalia.android.activities.ActivityProgramDetails;
import com.melsalia.android.activities.MainActivity;
import com.melsalia.android.utils.AppConstants;
import com.melsalia.android.utils.NetworkUtils;

import app.adapter.CategoryAdapter2;
import app.news.network.ApiClient;
import app.news.response.CategoryResponse2;
import app.news.model.Category2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetching and display of all Programs
 */
public class CategoryFragment2 extends Fragment {

    /**
     * Cancelled in onDestroy, so a request still in flight ends without showing an error.
     */
    private View rootView;
    private RecyclerView recyclerView;
    private CategoryAdapter2 categoryAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds only the latest request; each fetch replaces it, so onDestroy can cancel just that
     * one.
     */
    private Call<CategoryResponse2> categoryCall = null;
    /**
     * Runs the delayed fetch posted by loadCategories; onDestroy clears every message it still
     * holds.
     */
    private final Handler handler = new Handler();

    public CategoryFragment2() {
        // Required empty public constructor
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setRefreshing(false);
        // Removing callbacks with a null token clears all of them, so a fetch still waiting for
        // its delay never starts after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        // isExecuted turns true once enqueue has run, and fetchCategories enqueues right after
        // assigning, so a created call is normally cancelled here.
        if (categoryCall != null && categoryCall.isExecuted()) {
            categoryCall.cancel();
        }
    }

    /**
     * Swaps the list for the no-item layout, or back again; its message text is set on every call,
     * even when the layout is being hidden.
     */
    private void showEmptyState(boolean show) {
        View lyt_no_item = rootView.findViewById(R.id.lyt_no_item_category);
        ((TextView) rootView.findViewById(R.id.no_item_message)).setText(R.string.msg_no_category);
        if (show) {
            recyclerView.setVisibility(View.GONE);
            lyt_no_item.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lyt_no_item.setVisibility(View.GONE);
        }
    }

    /**
     * Turning the spinner off takes effect at once, while turning it on is posted to the layout's
     * message queue and so runs on a later pass of the UI thread.
     */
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

    /**
     * Stops the spinner first, then puts the failed layout over the list with msg_no_network when
     * a network is available and msg_offline when it is not.
     */
    private void showNetworkError() {
        // a request that ends after the fragment has gone shows nothing
        if (!isAdded()) return;
        setRefreshing(false);
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            showMessage(true, getString(R.string.msg_no_network));
        } else {
            showMessage(true, getString(R.string.msg_offline));
        }
    }

    /**
     * The failed and empty layouts are hidden and the spinner started before the delay, so loading
     * is shown while the request waits to be sent.
     */
    private void loadCategories() {
        showMessage(false, "");
        setRefreshing(true);
        showEmptyState(false);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchCategories();
            }
        }, AppConstants.DELAY_TIME);
    }

    /**
     * Retrofit on Android delivers both callbacks on the main thread, so they can change views
     * directly.
     */
    private void fetchCategories() {
        categoryCall = ApiClient.createApi().getProgramIndex();
        categoryCall.enqueue(new Callback<CategoryResponse2>() {
            @Override
            public void onResponse(Call<CategoryResponse2> call, Response<CategoryResponse2> response) {
                CategoryResponse2 data = response.body();
                // A null body, as Retrofit returns for a non-2xx HTTP status, or any status other
                // than "ok" is handled like a network error.
                if (data != null && data.status.equals("ok")) {
                    showCategories(data.items);
                } else {
                    showNetworkError();
                }
            }

            @Override
            public void onFailure(Call<CategoryResponse2> call, Throwable t) {
                // A cancel from onDestroy also lands here, and skipping it keeps a destroyed
                // fragment from touching its views.
                if (!call.isCanceled())
                    showNetworkError();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Inflated with no parent, so the fragment_category root gets no layout params from the
        // container.
        rootView = layoutInflater.inflate(R.layout.fragment_category, null);
        setupViews();

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout_category);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorOrange, R.color.colorGreen, R.color.colorBlue, R.color.colorRed);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewCategory);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);

        // Starts empty; showCategories fills it when the first good response arrives.
        categoryAdapter = new CategoryAdapter2(getActivity(), new ArrayList<Category2>());
        recyclerView.setAdapter(categoryAdapter);

        categoryAdapter.setClickListener(new CategoryAdapter2.OnCategoryClickListener() {
            @Override
            public void onClick(View view, Category2 obj, int position) {
                // Position 0 with id "0" is the entry built in showCategories and opens the
                // all-videos screen; every other row opens its own program.
                if (position == 0 && obj.id == "0") {
                    ActivityProgramDetails.launchAllVideos((MainActivity) getActivity(), view.findViewById(R.id.lyt_parent), obj, true);
                } else {
                    ActivityProgramDetails.launch((MainActivity) getActivity(), view.findViewById(R.id.lyt_parent), obj);
                }
                onCategorySelected();
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing first keeps the old rows from showing under the spinner while the list
                // reloads.
                categoryAdapter.clear();
                loadCategories();
            }
        });

        loadCategories();

        return rootView;
    }

    private void showCategories(List<Category2> categories) {

        // add the "All Videos" entry
        Category2 all = new Category2();
        all.title = "All Videos";
        all.id = "0";
        // Sorts ascending by order: orders 3 and 1 give 3 - 1 = 2, a positive value, so the
        // order-1 program comes first.
        Collections.sort(categories, new Comparator<Category2>() {
            @Override
            public int compare(Category2 order1, Category2 order2) {
                return (int)(order1.order - order2.order);
            }
        });

        // Inserted after sorting, so it stays at index 0 whatever order values arrive; the list
        // from the response body is changed in place.
        categories.add(0, all);

        categoryAdapter.setItems(categories);
        setRefreshing(false);
        if (categories.size() == 0) {
            showEmptyState(true);
        }
    }

    /**
     * The retry listener is set again on each call, and a retry runs the whole loadCategories
     * sequence, delay included.
     */
    private void showMessage(boolean show, String message) {
        View lyt_failed = rootView.findViewById(R.id.lyt_failed_category);
        TextView failed_message = (TextView) rootView.findViewById(R.id.failed_message);
        failed_message.setText(message);
        if (show) {
            recyclerView.setVisibility(View.GONE);
            lyt_failed.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lyt_failed.setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.failed_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCategories();
            }
        });
    }

    private void onCategorySelected() {
    }

}
