// Stand-in for ExoPlayer 2.9 (no registry serves it).
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {

    public DefaultBandwidthMeter() {
    }
}
