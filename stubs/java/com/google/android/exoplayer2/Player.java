// Stand-in for ExoPlayer 2.9 (no registry serves it).
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public interface Player {

    /**
     * Only STATE_READY is declared; ExoPlayer also defines idle, buffering and ended states.
     */
    int STATE_READY = 3;

    interface EventListener {

        void onTimelineChanged(Timeline timeline, Object manifest, int reason);

        void onPositionDiscontinuity(int reason);

        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        void onLoadingChanged(boolean isLoading);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlaybackParametersChanged(PlaybackParameters playbackParameters);

        void onRepeatModeChanged(int repeatMode);

        void onPlayerError(ExoPlaybackException error);
    }
}
