/*
 * Tests the home screen and provides the list helpers that the other test classes import. The
 * helpers find a row by adapter position, click a view and check which activity it started, read
 * trimmed texts, fire a SwipeRefreshLayout's listener and count adapter items. The tests check the
 * three home lists and what each row and the live tile open. They also cover the failure, offline,
 * retry and refresh paths, and a retry after only the videos request failed, sent through a local
 * HTTP proxy.
 */
package com.melsalia.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melsalia.android.activities.ActivityCategoryDetails;
import com.melsalia.android.activities.ActivityNewsDetail;
import com.melsalia.android.activities.ActivityVideoDetail;
import com.melsalia.android.activities.ActivityYoutubePlayer;
import com.melsalia.android.activities.MainActivity;

import app.news.model.Category;
import app.news.model.News;
import app.news.model.Video;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeTest extends AppTestBase {

    /**
     * Idles only the tasks due now so pending adapter changes get laid out. A row that is not laid
     * out gives null, and reading itemView then throws.
     */
    static View row(Activity a, int list, int i) {
        RecyclerView rv = a.findViewById(list);
        ShadowLooper.idleMainLooper();
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Clicks and pops the intent the activity recorded. The test fails if another activity was
     * started, and throws if none was.
     */
    static Intent click(Activity a, View v, Class<?> next) {
        v.performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String text(Activity a, int list, int i, int id) {
        // trim drops any spaces around the displayed text.
        return ((TextView) row(a, list, i).findViewById(id)).getText().toString().trim();
    }

    static List<String> texts(Activity a, int list, int id, int n) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < n; i++) out.add(text(a, list, i, id));
        return out;
    }

    /**
     * Reads the private mListener field by reflection and calls onRefresh as a swipe would,
     * without the gesture. It throws NoSuchFieldException if the library has no such field.
     */
    static void refresh(Activity a, int id) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(a.findViewById(id))).onRefresh();
    }

    /**
     * Counts adapter items, not laid-out children, so rows off screen are included.
     */
    static int count(Activity a, int list) {
        return ((RecyclerView) a.findViewById(list)).getAdapter().getItemCount();
    }

    /**
     * Home is fully loaded once recent has 5 items, news categories 4 and videos 6.
     */
    static void waitHome(Activity a) throws InterruptedException {
        waitFor(() -> count(a, R.id.recyclerViewRecent) == 5 && count(a, R.id.recyclerViewCategoryNews) == 4
                && count(a, R.id.recyclerViewCategoryTv) == 6);
    }

    /**
     * A 1200 by 2000 dp screen lets every row of all three lists be laid out.
     */
    @Test
    @Config(qualifiers = "w1200dp-h2000dp")
    public void homeShowsItsSectionsAndEachOpensItsItem() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitHome(main);
        assertEquals(Arrays.asList("Health", "Science", "Culture", "World"), texts(main, R.id.recyclerViewCategoryNews, R.id.name, 4));
        assertEquals("Cup final highlights", text(main, R.id.recyclerViewCategoryTv, 0, R.id.title));
        assertEquals(Arrays.asList("Students build a weather station", "Island village gets fast internet", "Flu season ends early",
                "Bees return to city rooftops", "Swimming pool reopens after repairs"), texts(main, R.id.recyclerViewRecent, R.id.title, 5));

        Intent i = click(main, row(main, R.id.recyclerViewCategoryNews, 1), ActivityCategoryDetails.class);
        // Row 1, Science, is category id 4.
        assertEquals(4, ((Category) i.getSerializableExtra("key.EXTRA_OBJC")).id);
        i = click(main, row(main, R.id.recyclerViewCategoryTv, 2), ActivityVideoDetail.class);
        assertEquals("109", ((Video) i.getSerializableExtra("key.EXTRA_OBJC")).id);
        i = click(main, row(main, R.id.recyclerViewRecent, 1), ActivityNewsDetail.class);
        // Recent row 1 is post id 20.
        assertEquals(20, ((News) i.getSerializableExtra("key.EXTRA_OBJC")).id);

        // the live tile holds the first video, the youtube video 110
        i = click(main, main.findViewById(R.id.lyt_parent), ActivityYoutubePlayer.class);
        // The player intent carries the YouTube id of video 110.
        assertEquals("Bp6Jf2Wx8Ke", i.getStringExtra("video_id"));
        Activity player = Robolectric.buildActivity(ActivityYoutubePlayer.class, i).setup().get();
        // The player loads the embed URL built from that id with autoplay turned on.
        assertEquals("https://www.youtube.com/embed/" + i.getStringExtra("video_id") + "?autoplay=1",
                shadowOf((WebView) player.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void homeFailsRetriesAndRefreshes() throws Exception {
        // Set before the activity is built, so the first home load fails.
        System.setProperty("news.api.base", "http://127.0.0.1:1/android_news_app/");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View failed = main.findViewById(R.id.lyt_failed_home);
        TextView message = main.findViewById(R.id.failed_message);
        waitFor(() -> failed.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.msg_no_network), message.getText().toString());

        // With no active network, the retry shows the offline message instead of the no-network
        // one.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.findViewById(R.id.failed_retry).performClick();
        waitFor(() -> message.getText().toString().equals(main.getString(R.string.msg_offline)));

        System.setProperty("news.api.base", server.baseUrl());
        main.findViewById(R.id.failed_retry).performClick();
        waitHome(main);
        assertEquals(View.GONE, failed.getVisibility());

        refresh(main, R.id.swipe_refresh_layout_home);
        // Refresh empties all three lists at once, which the zero sum checks without waiting,
        // before they reload.
        assertEquals(0, count(main, R.id.recyclerViewRecent) + count(main, R.id.recyclerViewCategoryNews) + count(main, R.id.recyclerViewCategoryTv));
        waitHome(main);
    }

    @Test
    public void retryAfterVideosAloneFailedListsTheNewsOnce() throws Exception {
        // passes every call on to the stand-in but the videos one
        HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        proxy.createContext("/", ex -> {
            // Requests for the videos path get status 500 with no body, where -1 means no content
            // length. Every other request is fetched from the local server and relayed with status
            // 200.
            boolean videos = ex.getRequestURI().getPath().contains("get_recent_videos");
            // Stripping "/android_news_app/" from the base URL gives the server root. Appending
            // the request URI keeps both path and query.
            byte[] body = videos ? new byte[0] : new URL(server.baseUrl().replace("/android_news_app/", "") + ex.getRequestURI()).openStream().readAllBytes();
            ex.sendResponseHeaders(videos ? 500 : 200, videos ? -1 : body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        proxy.start();
        System.setProperty("news.api.base", "http://127.0.0.1:" + proxy.getAddress().getPort() + "/android_news_app/");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The failure layout shows while recent still holds all 5 posts, so news loaded even
        // though videos failed.
        waitFor(() -> main.findViewById(R.id.lyt_failed_home).getVisibility() == View.VISIBLE && count(main, R.id.recyclerViewRecent) == 5);
        // A delay of 0 stops the proxy at once.
        proxy.stop(0);

        System.setProperty("news.api.base", server.baseUrl());
        main.findViewById(R.id.failed_retry).performClick();
        waitHome(main);
        // Extra looper turns with real sleeps give any duplicate response from the retry time to
        // arrive. Recent must still hold 5 posts, not 10.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(5, count(main, R.id.recyclerViewRecent));
    }
}
