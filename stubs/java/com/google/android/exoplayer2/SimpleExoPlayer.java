// Stand-in for ExoPlayer 2.9 (no registry serves it).
package com.google.android.exoplayer2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays nothing: prepare() only checks that the media source can be opened and reports
 * STATE_READY or an error to the listeners on the main thread. Call it from the main thread.
 */
public final class SimpleExoPlayer {

    private static final int TIMEOUT_MS = 15000;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private boolean playWhenReady;
    /** Bumped by prepare(), stop() and release(); a stale pending report is dropped. */
    private int generation;

    SimpleExoPlayer(Context context) {
        this.context = context;
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        // Only stored and passed to the next ready report; ExoPlayer starts or pauses playback on
        // it.
        this.playWhenReady = playWhenReady;
    }

    public void stop() {
        // Here stop only drops a pending report; ExoPlayer also moves the player to its idle
        // state.
        generation++;
    }

    /** Drops any pending report and the listeners; the player is not used again. */
    public void release() {
        generation++;
        listeners.clear();
    }

    public void prepare(MediaSource mediaSource) {
        final Uri uri = mediaSource.getUri();
        final int myGeneration = ++generation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Exception failure = null;
                try {
                    open(uri);
                } catch (Exception e) {
                    failure = e;
                }
                final Exception cause = failure;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (myGeneration == generation) {
                            report(cause);
                        }
                    }
                });
            }
        }, "SimpleExoPlayer-prepare").start();
    }

    private void report(Exception cause) {
        for (Player.EventListener listener : listeners) {
            if (cause == null) {
                // Ready comes without a buffering report first, unlike ExoPlayer, and no loading
                // or track events are sent.
                listener.onPlayerStateChanged(playWhenReady, Player.STATE_READY);
            } else {
                listener.onPlayerError(new ExoPlaybackException(cause));
            }
        }
    }

    /** Opens the address and reads a few bytes; throws if that is not possible. */
    private void open(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        HttpURLConnection connection = null;
        InputStream in;
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                connection.disconnect();
                throw new IOException("HTTP " + code + " for " + uri);
            }
            in = connection.getInputStream();
        } else if ("content".equalsIgnoreCase(scheme)) {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new FileNotFoundException("No content for " + uri);
            }
        } else if ("file".equalsIgnoreCase(scheme)) {
            in = new FileInputStream(uri.getPath());
        } else {
            throw new IOException("Unsupported address: " + uri);
        }
        try {
            if (in.read(new byte[16]) < 0) {
                throw new IOException("Empty stream: " + uri);
            }
        } finally {
            in.close();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
