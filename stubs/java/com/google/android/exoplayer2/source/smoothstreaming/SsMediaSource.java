// Stand-in for ExoPlayer 2.9 (no registry serves it).
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

public final class SsMediaSource extends MediaSource {

    public SsMediaSource(Uri uri, DataSource.Factory manifestDataSourceFactory,
            DefaultSsChunkSource.Factory chunkSourceFactory, Handler eventHandler, Object eventListener) {
        // Keeps only uri; ExoPlayer's SmoothStreaming source loads through the other arguments.
        super(uri);
    }
}
