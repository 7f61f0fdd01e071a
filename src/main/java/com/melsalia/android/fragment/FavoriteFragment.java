package com.melsalia.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsalia.android.R;
import com.melsalia.android.activities.ActivityNewsDetail;
import com.melsalia.android.activities.MainActivity;

import news.app.core.adapter.NewsAdapter;
import news.app.core.model.News;
import news.app.core.storage.FavoritesHelper;

import java.util.ArrayList;
import java.util.List;

public class FavoriteFragment extends Fragment {

    private View rootView;
    private RecyclerView recyclerView;
    private NewsAdapter adapter;

    private void showEmptyState(boolean show) {
        View lyt_no_item = (View) rootView.findViewById(R.id.lyt_no_item_later);
        ((TextView) rootView.findViewById(R.id.no_item_message)).setText(R.string.no_favorite_found);
        if (show) {
            recyclerView.setVisibility(View.GONE);
            lyt_no_item.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            lyt_no_item.setVisibility(View.GONE);
        }
    }

    private void showFavorites(List<News> newses) {
        adapter.clear();
        adapter.addAll(newses);
        if (newses.size() == 0) {
            showEmptyState(true);
        }
    }

    @Override
    public void T() {
        showEmptyState(false);
        if (FavoritesHelper.getInstance(this).getCount() > 0) {
            showFavorites(FavoritesHelper.getInstance(this).getFavorites());
        } else {
            showEmptyState(true);
        }
        super.T();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        MainActivity activity = (MainActivity) context;

    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_favorite, null);
        this.f().findViewById(R.id.main_content);
        LinearLayout rootLayout = (LinearLayout) rootView.findViewById(R.id.root_layout);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(f()));
        recyclerView.setHasFixedSize(true);

        // set data and list adapter
        adapter = new NewsAdapter(f(), recyclerView, new ArrayList<News>());
        recyclerView.setAdapter(adapter);
        // on item list clicked
        adapter.setOnNewsClickListener(new NewsAdapter.OnNewsClickListener() {
            @Override
            public void onNewsClick(View view, News obj, int position) {
                ActivityNewsDetail.open((MainActivity) f(), view.findViewById(R.id.image), obj);
            }
        });

        return rootView;
    }
}
