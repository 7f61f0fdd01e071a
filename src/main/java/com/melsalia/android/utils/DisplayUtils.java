/*
 * Static helpers used by the UI. Two turn Unix-second strings into a display string or epoch
 * milliseconds, one turns the screen width in dp into a grid column count, and one extracts a
 * YouTube video id from a Video. Failed time parsing gives "" or 0 instead of throwing.
 */
package com.melsalia.android.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.news.model.Video;

public class DisplayUtils {

    public DisplayUtils() {
    }

    public static String formatTimestamp(String timestamp) {
        // Null or blank input gives "" without parsing.
        if (timestamp == null || timestamp.trim().equals("")) return "";

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        SimpleDateFormat sfd = new SimpleDateFormat("MMMM dd, yyyy hh:mm");
        try {
            Calendar cal = Calendar.getInstance();
            // The input is in seconds; non-numeric text throws NumberFormatException, which is
            // caught below and yields "".
            cal.setTimeInMillis(Long.parseLong(timestamp) * 1000);
            String dateFormat = formatter.format(cal.getTime());
            // Formatting and then parsing the first pattern drops milliseconds before the display
            // pattern is applied.
            String dateFormat1 = sfd.format(formatter.parse(dateFormat));
            Log.i("Time Parse", dateFormat1);
            return dateFormat1;
        } catch (Exception e) {
            Log.i("Time Parse", e.getMessage());
            return "";
        }
    }

    public static long toMillis(String timestamp) {
        // Stays 0 when parsing fails, so 0 marks a bad input. For example, "1500" gives 1500000.
        long result = 0;

        try {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(Long.parseLong(timestamp) * 1000);
            result = cal.getTime().getTime();

            Log.i("Time Parse", "" + result);

        } catch (Exception e) {
            e.printStackTrace();
            Log.i("Time Parse", e.getMessage());
        }

        return result;

    }

    public static int getColumnCount(Context context, float width) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float dpWidth = metrics.widthPixels / metrics.density;
        // Rounds to the nearest count: 1080 px at density 3 is 360 dp; with width 160 that gives
        // 2.25 + 0.5, which casts to 2.
        return (int) (dpWidth / width + 0.5);
    }


    @NonNull
    public static String getVideoId(Video video, String type) {
        // Any type other than "youtube" returns "".
        String vId = "";
        switch (type) {
            case "youtube":
                if (video.videoId != null && !"".equals(video.videoId)) {
                    vId = video.videoId;
                } else {
                    // The greedy .* matches the last id marker in the URL, and the 11 characters
                    // after it are taken as the id.
                    Pattern pattern = Pattern.compile("/.*(?:youtu.be\\/|v\\/|u/\\w/|embed\\/|watch\\?.*&?v=)");
                    Matcher matcher = pattern.matcher(video.url);
                    if (matcher.find()) {
                        int start = matcher.end();
                        System.out.println("ID : " + video.title + " " + video.url.substring(start, start + 11));
                        vId = video.url.substring(start, start + 11);
                    } else {
                        // Throws if the URL has no "v="; otherwise the text after it is cut at the
                        // first '&'.
                        vId = video.url.split("v=")[1];
                        int ampersandPosition = vId.indexOf('&');
                        if (ampersandPosition != -1) {
                            vId = vId.substring(0, ampersandPosition);
                        }
                    }
                    System.out.println("New ID : " + video.name + " " + vId);
                }
                break;
        }
        return vId;
    }
}
