/*
 * Exercises the category and program tabs. It covers the category grid and its detail screen,
 * their failure, retry and refresh paths, the program list with its sections of video strips, and
 * the program adapter used on its own. Tests switch the app between the local server and a failing
 * loopback URL through the news.api.base property. They drive screens with the row, click, text
 * and count helpers from HomeTest.
 */
package com.melsalia.android;

import static com.melsalia.android.HomeTest.click;
import static com.melsalia.android.HomeTest.count;
import static com.melsalia.android.HomeTest.refresh;
import static com.melsalia.android.HomeTest.row;
import static com.melsalia.android.HomeTest.text;
import static com.melsalia.android.HomeTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melsalia.android.activities.ActivityCategoryDetails;
import com.melsalia.android.activities.ActivityNewsDetail;
import com.melsalia.android.activities.ActivityProgramDetails;
import com.melsalia.android.activities.ActivityVideoDetail;
import com.melsalia.android.activities.MainActivity;

import app.adapter.CategoryAdapter2;
import app.news.model.Category2;
import app.news.model.News;
import app.news.model.Video;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A 2000dp-tall screen lets every row under test be laid out. findViewHolderForAdapterPosition
 * only finds laid-out rows.
 */
@Config(qualifiers = "h2000dp")
public class CategoriesTest extends AppTestBase {

    /**
     * Builds a fresh MainActivity and selects one bottom-navigation item. Idling only the tasks
     * due now commits the fragment switch without running delayed loads.
     */
    static MainActivity tab(int item) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(item);
        ShadowLooper.idleMainLooper();
        return main;
    }

    /**
     * Returns null if the intent has no extra under this key. Callers cast the result to the model
     * they expect.
     */
    static Object extra(Intent i) {
        return i.getSerializableExtra("key.EXTRA_OBJC");
    }

    /** The failure message shows below the list, taller than nothing. */
    static void failureShows(Activity a) throws Exception {
        View failed = a.findViewById(R.id.lyt_failed);
        // Requiring a height above zero checks that the layout was actually measured with room,
        // not only flagged visible.
        waitFor(() -> failed.getVisibility() == View.VISIBLE && failed.getHeight() > 0);
        assertEquals(a.getString(R.string.msg_no_network), ((TextView) a.findViewById(R.id.failed_message)).getText().toString());
    }

    @Test
    public void categoriesListEveryCategoryAndOneOpensWithItsOwnPosts() throws Exception {
        MainActivity main = tab(R.id.navigation_category);
        waitFor(() -> count(main, R.id.recyclerViewCategory) == 6);
        // Portrait uses 2 columns; the landscape test below expects 4.
        assertEquals(2, ((GridLayoutManager) ((RecyclerView) main.findViewById(R.id.recyclerViewCategory)).getLayoutManager()).getSpanCount());
        assertEquals("Sports", text(main, R.id.recyclerViewCategory, 1, R.id.name));

        Intent i = click(main, row(main, R.id.recyclerViewCategory, 1), ActivityCategoryDetails.class);
        // The URL is set after the click but before the detail screen is built, so only the
        // detail's first load fails.
        System.setProperty("news.api.base", "http://127.0.0.1:1/android_news_app/");
        Activity details = Robolectric.buildActivity(ActivityCategoryDetails.class, i).setup().get();
        failureShows(details);
        System.setProperty("news.api.base", server.baseUrl());
        // The property is restored before retry, so the retried request reaches the local server.
        details.findViewById(R.id.failed_retry).performClick();
        waitFor(() -> count(details, R.id.recyclerView) == 3);
        // All 3 posts carry the name of the category that was opened, which shows the list is
        // limited to it.
        assertEquals(Collections.nCopies(3, "Sports"), texts(details, R.id.recyclerView, R.id.category_name, 3));
        i = click(details, row(details, R.id.recyclerView, 2), ActivityNewsDetail.class);
        assertEquals("Local team wins the spring cup", ((News) extra(i)).title);
    }

    @Test
    @Config(qualifiers = "land")
    public void categoriesFailRetryAndRefreshInLandscapeAfterTabSwitches() throws Exception {
        // Set before MainActivity exists, so every load in this test goes to the failing URL until
        // it is restored.
        System.setProperty("news.api.base", "http://127.0.0.1:1/android_news_app/");
        // each tab is left before its delayed load fails
        MainActivity main = tab(R.id.navigation_category);
        BottomNavigationView nav = main.findViewById(R.id.navigation);
        nav.setSelectedItemId(R.id.navigation_program);
        // Leaving the tab and coming back in the same instant leaves a new category screen, whose
        // own load is the one expected to fail.
        nav.setSelectedItemId(R.id.navigation_category);
        ShadowLooper.idleMainLooper();
        View failed = main.findViewById(R.id.lyt_failed_category);
        waitFor(() -> failed.getVisibility() == View.VISIBLE);
        // Two more seconds run any delayed work still queued from the screens left during the
        // switches, before the retry.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        System.setProperty("news.api.base", server.baseUrl());
        main.findViewById(R.id.failed_retry).performClick();
        waitFor(() -> count(main, R.id.recyclerViewCategory) == 6);
        assertEquals(View.GONE, failed.getVisibility());
        // The landscape qualifier gives 4 columns against 2 in portrait.
        assertEquals(4, ((GridLayoutManager) ((RecyclerView) main.findViewById(R.id.recyclerViewCategory)).getLayoutManager()).getSpanCount());

        // refresh calls the listener directly. The list is empty at once, as the next line checks
        // without waiting, and then fills again.
        refresh(main, R.id.swipe_refresh_layout_category);
        assertEquals(0, count(main, R.id.recyclerViewCategory));
        waitFor(() -> count(main, R.id.recyclerViewCategory) == 6);
    }

    @Test
    public void programsListAllVideosThenProgramsAndOpenTheirVideos() throws Exception {
        MainActivity main = tab(R.id.navigation_program);
        // The program tab reuses the recyclerViewCategory id for its list.
        int list = R.id.recyclerViewCategory;
        waitFor(() -> count(main, list) == 6);
        List<String> rows = new ArrayList<>();
        for (int r = 0; r < 6; r++) {
            // A row that holds a video strip is a section titled by section_title. Any other row
            // is a plain program read by its name.
            boolean section = row(main, list, r).findViewById(R.id.rv_program_videos) != null;
            rows.add(section ? "section " + text(main, list, r, R.id.section_title) : text(main, list, r, R.id.name));
        }
        // programs with three or more videos are sections
        assertEquals(Arrays.asList("All Videos", "section City Talk", "section Morning Brief", "Weekend Sport",
                "section Field Notes", "Tech Corner"), rows);
        // A section's strip gets its adapter only once its videos arrive, so the test waits for it
        // on row 2, Morning Brief.
        waitFor(() -> count(main, list) == 6 && ((RecyclerView) row(main, list, 2).findViewById(R.id.rv_program_videos)).getAdapter() != null);
        RecyclerView strip = row(main, list, 2).findViewById(R.id.rv_program_videos);
        assertEquals(3, strip.getAdapter().getItemCount());
        Intent i = click(main, strip.findViewHolderForAdapterPosition(0).itemView, ActivityVideoDetail.class);
        // Each video carries the name of the program it was listed under.
        assertEquals("Morning Brief", ((Video) extra(i)).categoryName);

        // Row 3, Weekend Sport, is a plain row, and it opens the program detail screen.
        i = click(main, row(main, list, 3), ActivityProgramDetails.class);
        System.setProperty("news.api.base", "http://127.0.0.1:1/android_news_app/");
        // The first detail screen is built while the URL fails and must show the failure. A second
        // one, built from the same intent after restoring the URL, loads.
        failureShows(Robolectric.buildActivity(ActivityProgramDetails.class, i).setup().get());
        System.setProperty("news.api.base", server.baseUrl());
        Activity program = Robolectric.buildActivity(ActivityProgramDetails.class, i).setup().get();
        // Weekend Sport has a single video, id 110.
        waitFor(() -> count(program, R.id.recyclerView) == 1);
        i = click(program, row(program, R.id.recyclerView, 0), ActivityVideoDetail.class);
        assertEquals("110", ((Video) extra(i)).id);

        i = click(main, row(main, list, 0), ActivityProgramDetails.class);
        Activity all = Robolectric.buildActivity(ActivityProgramDetails.class, i).setup().get();
        // Row 0, All Videos, lists all 11 videos, and its first row is the same video 110.
        waitFor(() -> count(all, R.id.recyclerView) == 11);
        i = click(all, row(all, R.id.recyclerView, 0), ActivityVideoDetail.class);
        assertEquals("110", ((Video) extra(i)).id);
    }

    @Test
    public void programSectionsKeepToTheirOwnProgram() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<Category2> programs = new ArrayList<>();
        // Ids run 0, 2, 1, so positions and ids differ: position 1 holds id "2" and position 2
        // holds id "1".
        for (String id : new String[] {"0", "2", "1"}) {
            Category2 program = new Category2();
            program.id = id;
            programs.add(program);
        }
        // The adapter gets a copy of the list, but the same Category2 objects. Their videos field,
        // which the adapter fills, is therefore visible through programs.
        CategoryAdapter2 adapter = new CategoryAdapter2(main, new ArrayList<>(programs));
        // View type 1 builds a section holder that contains a video strip.
        RecyclerView.ViewHolder section = adapter.createViewHolder(new FrameLayout(main), 1);
        RecyclerView strip = section.itemView.findViewById(R.id.rv_program_videos);
        // The first bind starts loading the videos of the program at position 1. Binding again
        // once they are stored gives the strip an adapter with that many items.
        adapter.bindViewHolder(section, 1);
        waitFor(() -> programs.get(1).videos != null);
        adapter.bindViewHolder(section, 1);
        assertEquals(programs.get(1).videos.size(), strip.getAdapter().getItemCount());

        // reused for a program whose videos are still on their way, and the list changes meanwhile
        adapter.bindViewHolder(section, 2);
        // Rebinding the holder to a program without videos clears the strip's adapter, so it does
        // not keep showing the previous program's videos.
        assertNull(strip.getAdapter());
        // The list is replaced while the load for id "1" is still running. That load must still
        // land on its own Category2 object.
        adapter.setItems(new ArrayList<>(Arrays.asList(programs.get(0), programs.get(2))));
        waitFor(() -> programs.get(2).videos != null);
        // The videos stored on that object belong to its own program, Morning Brief.
        assertEquals("Morning Brief", programs.get(2).videos.get(0).categoryName);
    }
}
