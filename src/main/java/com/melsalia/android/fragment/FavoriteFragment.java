/*
 * Lists the news items the user saved as favorites, reading them from FavoritesHelper each time
 * the fragment resumes so that changes made on other screens appear on return. onCreateView only
 * builds the list and its adapter; onResume either fills the adapter or shows the empty-state
 * panel. Tapping an item opens the detail screen, passing the item's image view along.
 */
package com.melsalia.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsalia.android.R;
import com.melsalia.android.activities.ActivityNewsDetail;
import com.melsalia.android.activities.MainActivity;

import app.adapter.NewsAdapter;
import app.news.model.News;
import app.news.repository.FavoritesHelper;

import java.util.ArrayList;
import java.util.List;

public class FavoriteFragment extends Fragment {

    private View rootView;
    private RecyclerView recyclerView;
    private NewsAdapter adapter;

    private void showEmptyState(boolean show) {
        View lyt_no_item = rootView.findViewById(R.id.lyt_no_item_later);
        ((TextView) rootView.findViewById(R.id.no_item_message)).setText(R.string.no_favorite_found);
        if (show) {
            recyclerView.setVisibility(View.GONE);
            lyt_no_item.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lyt_no_item.setVisibility(View.GONE);
        }
    }

    /**
     * Clearing before adding keeps repeated resumes from duplicating items; an empty list shows
     * the empty panel.
     */
    private void showFavorites(List<News> newses) {
        adapter.clear();
        adapter.addItems(newses);
        if (newses.size() == 0) {
            showEmptyState(true);
        }
    }

    @Override
    public void onResume() {
        // Visibility is reset first because an earlier resume may have left the empty panel shown.
        showEmptyState(false);
        // The saved count is checked first, so the full list is read only when there is something
        // to show.
        if (FavoritesHelper.getInstance(this).getSavedCount() > 0) {
            showFavorites(FavoritesHelper.getInstance(this).getAllNews());
        } else {
            showEmptyState(true);
        }
        super.onResume();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast throws ClassCastException when the fragment is hosted by any activity other
        // than MainActivity.
        MainActivity activity = (MainActivity) context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_favorite, null);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        // set data and list adapter
        adapter = new NewsAdapter(getActivity(), recyclerView, new ArrayList<News>());
        recyclerView.setAdapter(adapter);
        // on item list clicked
        adapter.setClickListener(new NewsAdapter.OnNewsClickListener() {
            @Override
            public void onClick(View view, News obj, int position) {
                // The tapped row's image view is passed to launch along with the news item.
                ActivityNewsDetail.launch((MainActivity) getActivity(), view.findViewById(R.id.image), obj);
            }
        });

        return rootView;
    }
}
