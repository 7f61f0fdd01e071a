/*
 * Lists videos in a two-column grid, either for one program or, when the all_videos extra is true,
 * from the recent-videos feed. onCreate builds an empty adapter first, then enqueues exactly one
 * of two requests. Both requests' callbacks funnel into showVideos, which hides the progress bar
 * and then shows a failure panel, shows an empty panel or fills the adapter. The static launchers
 * put the program and the flag into the intent and start the screen with a shared-element
 * transition.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsalia.android.R;

import app.adapter.VideoAdapter;
import app.news.model.Category2;
import app.news.model.Video;
import app.news.network.ApiClient;
import app.news.response.ProgramVideosResponse;
import app.news.response.RecentVideosResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The videos of one program, or every recent video when opened for "All Videos"; a video opens
 * its detail.
 */
public class ActivityProgramDetails extends AppCompatActivity {

    /**
     * Created in onCreate before any request is sent, so showVideos always finds it set.
     */
    private VideoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // Read under the same extra key that launchAllVideos writes; in the program branch its
        // name titles the toolbar and its id selects the videos.
        Category2 program = (Category2) getIntent().getSerializableExtra("key.EXTRA_OBJC");
        boolean allVideos = getIntent().getBooleanExtra("all_videos", false);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(allVideos ? getString(R.string.title_all_videos) : program.name);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // Starts with an empty list; rows appear only when showVideos hands over a non-empty list.
        adapter = new VideoAdapter(this, recyclerView, new ArrayList<Video>());
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(new VideoAdapter.OnVideoClickListener() {
            @Override
            public void onClick(View view, Video obj, int position) {
                // The tapped item's image view goes to the detail screen as the shared element for
                // its transition.
                ActivityVideoDetail.launch(ActivityProgramDetails.this, view.findViewById(R.id.image), obj);
            }
        });

        if (allVideos) {
            // Asks for page 1 with up to 50 items; no later page is requested here.
            ApiClient.createApi().getRecentVideos(1, 50).enqueue(new Callback<RecentVideosResponse>() {
                @Override
                public void onResponse(Call<RecentVideosResponse> call, Response<RecentVideosResponse> response) {
                    RecentVideosResponse data = response.body();
                    // A missing body or a status other than "ok" becomes null, so it shows the
                    // same failure panel as a network error.
                    showVideos(data != null && data.status.equals("ok") ? data.items : null);
                }

                @Override
                public void onFailure(Call<RecentVideosResponse> call, Throwable t) {
                    showVideos(null);
                }
            });
        } else {
            // The program id is held as a string and parsed here; e.g. "2" requests that program's
            // videos, page 1, up to 50.
            ApiClient.createApi().getProgramVideos(Long.parseLong(program.id), 1, 50).enqueue(new Callback<ProgramVideosResponse>() {
                @Override
                public void onResponse(Call<ProgramVideosResponse> call, Response<ProgramVideosResponse> response) {
                    ProgramVideosResponse data = response.body();
                    showVideos(data != null && data.status.equals("ok") ? data.videos : null);
                }

                @Override
                public void onFailure(Call<ProgramVideosResponse> call, Throwable t) {
                    showVideos(null);
                }
            });
        }
    }

    /**
     * Null stands for a failed request.
     */
    private void showVideos(List<Video> videos) {
        // The spinner is hidden on every path, failure included.
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        if (videos == null) {
            ((TextView) findViewById(R.id.failed_message)).setText(R.string.msg_no_network);
            // The retry button stays hidden, so the failure panel offers no reload; the screen has
            // to be opened again.
            findViewById(R.id.failed_retry).setVisibility(View.GONE);
            findViewById(R.id.lyt_failed).setVisibility(View.VISIBLE);
        } else if (videos.isEmpty()) {
            ((TextView) findViewById(R.id.no_item_message)).setText(R.string.msg_no_video);
            findViewById(R.id.lyt_no_item).setVisibility(View.VISIBLE);
        } else {
            adapter.setItems(videos);
        }
    }

    /**
     * Opens one program's videos, which is the same as calling launchAllVideos with the flag
     * false.
     */
    public static void launch(AppCompatActivity activity, View transitionView, Category2 program) {
        launchAllVideos(activity, transitionView, program, false);
    }

    public static void launchAllVideos(AppCompatActivity activity, View transitionView, Category2 program, boolean allVideos) {
        Intent intent = new Intent(activity, ActivityProgramDetails.class);
        intent.putExtra("key.EXTRA_OBJC", program);
        intent.putExtra("all_videos", allVideos);
        ContextCompat.startActivity(activity, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(activity, transitionView, "key.EXTRA_OBJC").toBundle());
    }
}
