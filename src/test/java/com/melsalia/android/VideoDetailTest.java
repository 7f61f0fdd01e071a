/*
 * Checks where ActivityVideoDetail sends the user for each kind of video and link, and how
 * ActivityVideoPlayer handles a stream it cannot open. Programs are reached through the Programs
 * tab and a category's list, while single videos are launched directly with a hand-built Video.
 * Each helper builds the activity named by the last started intent. When next returns null, that
 * proves nothing else was started. Player failures are counted from log lines under the
 * ActivityStreamPlayer tag.
 */
package com.melsalia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melsalia.android.activities.ActivityFullScreenImage;
import com.melsalia.android.activities.ActivityProgramDetails;
import com.melsalia.android.activities.ActivityVideoDetail;
import com.melsalia.android.activities.ActivityVideoPlayer;
import com.melsalia.android.activities.ActivityWebView;
import com.melsalia.android.activities.ActivityWebViewImage;
import com.melsalia.android.activities.ActivityYoutubePlayer;
import com.melsalia.android.activities.MainActivity;
import com.melsalia.android.utils.DisplayUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;

import app.news.model.Video;

public class VideoDetailTest extends AppTestBase {

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // The intent must target the given class; a null intent throws here and fails the test.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent next(Activity activity) {
        // Consumes the started intent. Null means there was no further start, which the link test
        // uses to prove one start per link.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String loaded(Activity activity) {
        // Returns the last URL passed to loadUrl on that activity's webView, not data loaded as
        // HTML.
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /** Opens a video from the Programs tab's "All Videos" list, newest first, and taps its image. */
    private static Intent tapImage(ActivityProgramDetails list, int position, String title) {
        RecyclerView.Adapter adapter = ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter();
        // A fresh holder of view type 0 is bound for the position instead of using an attached
        // row, so off-screen positions such as 8 work without scrolling.
        RecyclerView.ViewHolder item = adapter.createViewHolder(list.findViewById(R.id.recyclerView), 0);
        adapter.bindViewHolder(item, position);
        item.itemView.performClick();
        ActivityVideoDetail detail = open(ActivityVideoDetail.class, next(list));
        assertEquals(title, ((TextView) detail.findViewById(R.id.title)).getText().toString());
        detail.findViewById(R.id.image).performClick();
        return next(detail);
    }

    private static ActivityVideoDetail launch(Video video) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // launch starts the detail screen from MainActivity with the toolbar view; the intent it
        // started is then built into that screen.
        ActivityVideoDetail.launch(main, main.findViewById(R.id.toolbar), video);
        return open(ActivityVideoDetail.class, next(main));
    }

    @Test
    public void eachContentTypeOpensItsScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_program);
        // The category list appears only once the Programs tab shows, so both the view and its
        // first holder are awaited.
        waitFor(() -> main.findViewById(R.id.recyclerViewCategory) != null
                && ((RecyclerView) main.findViewById(R.id.recyclerViewCategory)).findViewHolderForAdapterPosition(0) != null);
        ((RecyclerView) main.findViewById(R.id.recyclerViewCategory)).findViewHolderForAdapterPosition(0).itemView.performClick();
        ActivityProgramDetails list = open(ActivityProgramDetails.class, next(main));
        // The first category's list has 11 videos, and the positions below rely on that order.
        waitFor(() -> ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 11);

        Intent upload = tapImage(list, 1, "Choosing a first phone");
        assertEquals(ActivityVideoPlayer.class.getName(), upload.getComponent().getClassName());
        assertEquals("https://media-site.example/android_news_app/upload/video/program5_video111.mp4", upload.getStringExtra("video_url"));

        // YouTube videos pass the id under both video_id and code, with from set to youtube.
        Intent youtube = tapImage(list, 0, "Cup final highlights");
        open(ActivityYoutubePlayer.class, youtube);
        assertEquals("Bp6Jf2Wx8Ke", youtube.getStringExtra("video_id"));
        assertEquals("youtube", youtube.getStringExtra("from"));
        assertEquals("Bp6Jf2Wx8Ke", youtube.getStringExtra("code"));

        assertEquals("https://www.dailymotion.com/embed/video/x9c5v1q", loaded(open(ActivityWebView.class, tapImage(list, 2, "Up in the hills"))));
        assertEquals("https://player.vimeo.com/video/51730264", loaded(open(ActivityWebView.class, tapImage(list, 3, "A day at the farm"))));

        ActivityVideoPlayer player = open(ActivityVideoPlayer.class, tapImage(list, 8, "Morning headlines, Wednesday"));
        // The expected URL is the test server's base with its app path replaced by the clip path.
        // The test then waits until the progress bar is hidden.
        assertEquals(server.baseUrl().replace("android_news_app/", "media/clip.mp4"), player.getIntent().getStringExtra("video_url"));
        waitFor(() -> player.findViewById(R.id.progressBar).getVisibility() == View.GONE);

        Video post = new Video();
        post.id = "900";
        post.contentType = "Post";
        post.image = "town hall.jpg";
        ActivityVideoDetail detail = launch(post);
        detail.findViewById(R.id.image).performClick();
        Intent image = next(detail);
        // A Post's image name, space included, is passed unchanged, and the full-screen screen
        // shows a drawable for it.
        assertEquals("town hall.jpg", image.getStringExtra("image"));
        assertTrue(((ImageView) open(ActivityFullScreenImage.class, image).findViewById(R.id.image)).getDrawable() != null);
    }

    @Test
    public void contentLinksOpenPageOrImageOnly() {
        Video video = new Video();
        video.id = "901";
        video.content = "<a href=\"https://news.example/story\">story</a>";
        ActivityVideoDetail detail = launch(video);
        WebView content = detail.findViewById(R.id.news_description);
        WebViewClient client = shadowOf(content).getWebViewClient();

        // Only the page link's return value is checked. It is true, so the WebView does not load
        // the link itself.
        assertTrue(client.shouldOverrideUrlLoading(content, "https://news.example/story"));
        assertEquals("https://news.example/story", loaded(open(ActivityWebView.class, next(detail))));
        assertNull(next(detail));

        client.shouldOverrideUrlLoading(content, "http://news.example/photo.png");
        // An image address opens ActivityWebViewImage, and other files such as a PDF get an
        // ACTION_VIEW intent; each produces exactly one start.
        assertEquals("http://news.example/photo.png", loaded(open(ActivityWebViewImage.class, next(detail))));
        assertNull(next(detail));

        client.shouldOverrideUrlLoading(content, "https://news.example/plan.pdf");
        assertEquals(Intent.ACTION_VIEW, next(detail).getAction());
        assertNull(next(detail));
    }

    @Test
    public void playerRetriesTenTimesThenAsks() throws Exception {
        int closed;
        // Binding port 0 takes a free port. The socket closes at the end of the block, so
        // connections to that port are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        Video video = new Video();
        video.id = "902";
        video.contentType = "Url";
        video.videoUrl = "http://127.0.0.1:" + closed + "/media/clip.mp4";
        ActivityVideoDetail detail = launch(video);
        detail.findViewById(R.id.image).performClick();
        ActivityVideoPlayer player = open(ActivityVideoPlayer.class, next(detail));

        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // There are 11 error logs, the first attempt plus ten retries, after which the dialog
        // asks; the progress bar is still shown meanwhile.
        assertEquals(11, errors());
        assertEquals(View.VISIBLE, player.findViewById(R.id.progressBar).getVisibility());

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The error count is cumulative, so one more round of retries ends at 22, twice 11, and a
        // new dialog replaces the old one.
        waitFor(() -> errors() == 22);
        assertTrue(ShadowDialog.getLatestDialog() != dialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isFinishing());

        // a player closed before its retries end, as on rotation, is released and retries no more
        Robolectric.buildActivity(ActivityVideoPlayer.class, player.getIntent()).setup().pause().stop().destroy();
        // Counted after the destroy. Thirty idles 20 ms apart give about 600 ms for any leftover
        // retry to log.
        long closedAt = errors();
        for (int i = 0; i < 30; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(closedAt, errors());
    }

    @Test
    public void youtubeIdFromWatchShortAndEmbedLinks() {
        Video video = new Video();
        // One Video is reused; watch links with extra parameters, short links and embed links all
        // yield the same id.
        for (String url : new String[] {"https://www.youtube.com/watch?v=Bp6Jf2Wx8Ke&t=5", "https://youtu.be/Bp6Jf2Wx8Ke", "https://www.youtube.com/embed/Bp6Jf2Wx8Ke"}) {
            video.url = url;
            assertEquals("Bp6Jf2Wx8Ke", DisplayUtils.getVideoId(video, "youtube"));
        }
    }

    private static long errors() {
        // ShadowLog keeps the whole test's logs, so the count only grows within a test.
        return ShadowLog.getLogsForTag("ActivityStreamPlayer").stream().filter(l -> l.msg.startsWith("onPlayerError")).count();
    }
}
