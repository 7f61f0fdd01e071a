/*
 * Static helpers: a connectivity check, and builders for Vimeo and Dailymotion thumbnail addresses
 * from a video id.
 */
package com.melsalia.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getVimeoThumbnailUrl(String videoId) {
        // The id goes into the address unescaped, followed by a 640 size suffix.
        return "https://i.vimeocdn.com/video/" + videoId + "_640.jpg";
    }

    public static String getDailymotionThumbnailUrl(String videoId) {
        return "https://www.dailymotion.com/thumbnail/video/" + videoId;
    }
}
