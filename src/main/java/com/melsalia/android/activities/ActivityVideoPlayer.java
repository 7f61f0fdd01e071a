/*
 * Plays the URL from the video_url extra full screen with ExoPlayer. onCreate builds the player,
 * picks a media source type from the URL and starts playback. A listener hides the progress bar
 * once the player is ready. On each error it prepares the same URL again, up to ten times in a
 * row, and then asks the user through a dialog. preparePlayback is the restart path shared by the
 * listener and the dialog's Retry button. The player is stopped on back and released in onDestroy.
 */
package com.melsalia.android.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.melsalia.android.R;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.DefaultHlsExtractorFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

public class ActivityVideoPlayer extends AppCompatActivity {

    /**
     * Set once in onCreate; each preparePlayback builds a fresh source from it.
     */
    String videoUrl;
    private ProgressBar progressBar;
    private SimpleExoPlayer player;
    private Handler handler;
    private DataSource.Factory dataSourceFactory;

    private SimpleExoPlayerView playerView;
    /**
     * Shared meter given to data sources when buildDefaultDataSourceFactory gets true; it is
     * separate from the meter that onCreate gives to track selection.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();

    /**
     * The dialog cannot be cancelled, so the user must choose Retry, which restarts playback with
     * the listener's counter already reset to zero, or No, which finishes the activity.
     */
    public void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("Oops!");
        builder.setCancelable(false);
        builder.setMessage("Failed to load stream, probably the stream server currently down!");
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                preparePlayback();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Stops playback as soon as back is pressed, before the release in onDestroy.
        player.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // player is always created in onCreate, so it is non-null here; release frees the player's
        // resources.
        player.release();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_player);

        Intent intent = getIntent();
        videoUrl = intent.getStringExtra("video_url");

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Measured factory for media data; manifests use an unmeasured one built in
        // buildMediaSource.
        dataSourceFactory = buildDefaultDataSourceFactory(true);
        handler = new Handler();
        // Estimates from this meter drive adaptive switching between video tracks.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);

        DefaultTrackSelector trackSelector =
                new DefaultTrackSelector(videoTrackSelectionFactory);

        player = ExoPlayerFactory.newSimpleInstance(this,
                trackSelector, new DefaultLoadControl());

        playerView = (SimpleExoPlayerView) findViewById(R.id.exoPlayerView);
        playerView.setPlayer(player);
        playerView.setUseController(true);
        playerView.requestFocus();
        // A null override lets the URI's extension decide the source type.
        final MediaSource mediaSource = buildMediaSource(Uri.parse(videoUrl), null);

        player.prepare(mediaSource);
        player.setPlayWhenReady(true);

        player.addListener(new Player.EventListener() {
            // Counts consecutive failures. It lives in the listener, so it persists across retries
            // and resets only on READY or when the dialog appears.
            int retryCount = 0;

            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
                Log.d("ActivityStreamPlayer", "onTimelineChanged: ");
            }

            @Override
            public void onPositionDiscontinuity(int reason) {
                Log.d("ActivityStreamPlayer", "onPositionDiscontinuity: true");
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                Log.d("ActivityStreamPlayer", "onTracksChanged: " + trackGroups.length);
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                Log.d("ActivityStreamPlayer", "onLoadingChanged: " + isLoading);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                Log.d("ActivityStreamPlayer", "onPlayerStateChanged: " + playWhenReady);
                // Reaching READY counts as recovery, so the retry budget starts over.
                if (playbackState == Player.STATE_READY) {
                    retryCount = 0;
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                Log.e("ActivityStreamPlayer", "onPlayerError: ", error);
                player.stop();
                // Trace: errors one to ten each prepare again and raise retryCount to 1 through
                // 10; the eleventh finds 10, resets the count and shows the dialog instead.
                if (retryCount < 10) {
                    retryCount += 1;
                    preparePlayback();
                } else {
                    retryCount = 0;
                    showErrorDialog();
                }
            }
        });

    }

    public void preparePlayback() {
        final MediaSource mediaSource = buildMediaSource(Uri.parse(videoUrl), null);
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
    }

    /**
     * Maps the inferred ExoPlayer content type to a source: 0 is DASH, 1 SmoothStreaming, 2 HLS
     * and 3 plain progressive files. For example, a .m3u8 URL gives 2 and an .mp4 gives 3. A
     * non-empty override extension replaces the URI for inference; both callers pass null.
     */
    private MediaSource buildMediaSource(Uri uri, String overrideExtension) {
        int type = TextUtils.isEmpty(overrideExtension) ? Util.inferContentType(uri)
                : Util.inferContentType("." + overrideExtension);
        switch (type) {
            // SmoothStreaming
            case 1:
                return new SsMediaSource(uri, buildDefaultDataSourceFactory(false),
                        new DefaultSsChunkSource.Factory(dataSourceFactory), handler, null);

            // DASH
            case 0:
                return new DashMediaSource(uri, buildDefaultDataSourceFactory(false),
                        new DefaultDashChunkSource.Factory(dataSourceFactory), handler, null);

            // HLS
            case 2:
                // HLS builds its own data source factory with the app name as user agent and a new
                // meter, instead of using the shared dataSourceFactory.
                DataSource.Factory mediaDataSourceFactory = new DefaultDataSourceFactory(this,
                        Util.getUserAgent(this, getString(R.string.app_name)), new DefaultBandwidthMeter());
                DefaultHlsExtractorFactory hlsExtractorFactory = new DefaultHlsExtractorFactory(1);
                return new HlsMediaSource.Factory(mediaDataSourceFactory).setAllowChunklessPreparation(true).setExtractorFactory(hlsExtractorFactory).createMediaSource(uri);

            // any other progressive media
            case 3:
                return new ExtractorMediaSource(uri, dataSourceFactory, new DefaultExtractorsFactory(),
                        handler, null);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    /**
     * HTTP requests carry a user agent built from the fixed name ExoPlayerDemo, whereas the HLS
     * path uses the app name.
     */
    public HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultHttpDataSourceFactory(Util.getUserAgent(this, "ExoPlayerDemo"), bandwidthMeter);
    }

    private DataSource.Factory buildDefaultDataSourceFactory(boolean useBandwidthMeter) {
        return buildDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    /**
     * Wraps the HTTP factory in DefaultDataSourceFactory so local files, assets and content URIs
     * can be read as well; a null meter turns off bandwidth reporting.
     */
    public DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultDataSourceFactory(this, bandwidthMeter,
                buildHttpDataSourceFactory(bandwidthMeter));
    }

}
