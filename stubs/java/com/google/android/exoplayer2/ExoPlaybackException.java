// Stand-in for ExoPlayer 2.9 (no registry serves it).
package com.google.android.exoplayer2;

/** Reported to {@link Player.EventListener#onPlayerError} when a media source cannot be opened. */
public final class ExoPlaybackException extends Exception {

    private static final long serialVersionUID = 1L;

    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
