// Stand-in for ExoPlayer 2.9 (no registry serves it).
package com.google.android.exoplayer2.source;

import android.net.Uri;

/** Keeps the address the player opens on prepare. */
public abstract class MediaSource {

    private final Uri uri;

    protected MediaSource(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
