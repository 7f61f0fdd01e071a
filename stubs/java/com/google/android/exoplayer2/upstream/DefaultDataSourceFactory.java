// Stand-in for ExoPlayer 2.9 (no registry serves it).
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    /**
     * Both constructors ignore their arguments, and this stub creates no data sources.
     */
    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter bandwidthMeter) {
    }

    public DefaultDataSourceFactory(Context context, DefaultBandwidthMeter bandwidthMeter,
            HttpDataSource.Factory baseDataSourceFactory) {
    }
}
