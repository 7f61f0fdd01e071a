// Stand-in for ExoPlayer 2.9 (no registry serves it).
package com.google.android.exoplayer2.source.hls;

public final class DefaultHlsExtractorFactory {

    public DefaultHlsExtractorFactory(int flags) {
    }
}
