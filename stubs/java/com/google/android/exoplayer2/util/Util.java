// Stand-in for ExoPlayer 2.9 (no registry serves it).
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.Locale;

public final class Util {

    private Util() {
    }

    /** 0 = DASH, 1 = SmoothStreaming, 2 = HLS, 3 = anything else. */
    public static int inferContentType(Uri uri) {
        String path = uri.getPath();
        return path == null ? 3 : inferContentType(path);
    }

    public static int inferContentType(String fileName) {
        String name = fileName.toLowerCase(Locale.ROOT);
        if (name.endsWith(".mpd")) {
            return 0;
        }
        if (name.endsWith(".m3u8")) {
            return 2;
        }
        // ExoPlayer also accepts a bracketed suffix after /manifest; this stub does not.
        if (name.matches(".*\\.isml?(/manifest)?")) {
            return 1;
        }
        return 3;
    }

    /** Returns "applicationName/versionName" of the app, "?" when the version is unknown. */
    public static String getUserAgent(Context context, String applicationName) {
        String version = null;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // keep "?"
        }
        // ExoPlayer also appends the Android release and its library version; this stub does not.
        return applicationName + "/" + (version == null ? "?" : version);
    }
}
