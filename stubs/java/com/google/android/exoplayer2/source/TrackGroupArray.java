// Stand-in for ExoPlayer 2.9 (no registry serves it).
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {

    public int length;
}
