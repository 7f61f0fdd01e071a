/*
 * Covers saving items as favorites from their detail screens and removing them with the heart
 * action in the toolbar. open waits for a list row, scrolls it into view, clicks it, and builds
 * the activity the click started. toggle selects the heart and checks the message and the icon it
 * leaves. The news test saves two posts, checks the favorites tab lists the later one first, then
 * removes from the top until the list hides. The video test removes one video through two detail
 * screens opened at once.
 */
package com.melsalia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.melsalia.android.activities.ActivityNewsDetail;
import com.melsalia.android.activities.ActivityVideoDetail;
import com.melsalia.android.activities.MainActivity;

import app.news.repository.FavoritesHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class FavoritesTest extends AppTestBase {

    /**
     * Waits for more than pos items and scrolls so the holder at pos is laid out;
     * findViewHolderForAdapterPosition returns null otherwise. It then clicks the row and builds
     * the recorded next activity through resume.
     */
    static <T extends Activity> T open(Activity from, Class<T> type, RecyclerView list, int pos) throws Exception {
        waitFor(() -> list.getAdapter().getItemCount() > pos);
        list.scrollToPosition(pos);
        idle();
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
        T next = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
        idle();
        return next;
    }

    /**
     * Runs the main-looper tasks that fall due within the next 100 ms of its clock.
     */
    static void idle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /**
     * Idles first so pending updates reach the views before the tree is searched.
     */
    static boolean shows(View view, String text) {
        idle();
        return has(view, text);
    }

    /**
     * Depth-first exact match on each TextView's text. Visibility is not checked, so hidden text
     * also counts.
     */
    private static boolean has(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (has(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * Returns null if the toolbar's menu has no item with this id.
     */
    static MenuItem item(Activity activity, int id) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    /** Taps the heart and checks the message and the icon it leaves. */
    static void toggle(Activity detail, int message, int icon) throws Exception {
        // Calls the activity's menu handler directly instead of clicking a view.
        detail.onOptionsItemSelected(item(detail, R.id.action_later));
        // a message still showing is dismissed first
        waitFor(() -> shows(detail.getWindow().getDecorView(), detail.getString(message)));
        BitmapDrawable shown = (BitmapDrawable) item(detail, R.id.action_later).getIcon();
        // Robolectric records the resource each bitmap was decoded from, which identifies the
        // icon. The cast fails if the icon is not a BitmapDrawable.
        assertEquals(icon, shadowOf(shown.getBitmap()).getCreatedFromResId());
    }

    /** Back on the main screen; its stop lifts the layout hold of the exit transition. */
    static void back(ActivityController<?> ctl) {
        // Takes the main activity through stop and back to resume, as returning from the detail
        // screen would.
        ctl.pause().stop().restart().start().resume();
        idle();
    }

    @Test
    public void savedNewsListNewestFirstAndRemoveFromDetail() throws Exception {
        ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = ctl.get();
        RecyclerView recent = main.findViewById(R.id.recyclerViewRecent);
        for (int pos = 0; pos < 2; pos++) {
            // Saves recent rows 0 and 1. The favorites tab then lists row 1, saved last, first.
            toggle(open(main, ActivityNewsDetail.class, recent, pos), R.string.favorite_added, R.drawable.ic_favorite_white);
        }
        back(ctl);
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_favorite);
        idle();
        RecyclerView saved = main.findViewById(R.id.recyclerView);
        assertTrue(shows(saved.findViewHolderForAdapterPosition(0).itemView, "Island village gets fast internet"));
        assertTrue(shows(saved.findViewHolderForAdapterPosition(1).itemView, "Students build a weather station"));

        // removes row 0 until none is left, items other tests saved included
        System.setProperty("news.api.base", "http://127.0.0.1:1/android_news_app/");
        // The loop ends when the saved list is hidden. removed only serves to run the check after
        // the first pass.
        for (int removed = 0; saved.getVisibility() == View.VISIBLE; removed++) {
            ActivityNewsDetail detail = open(main, ActivityNewsDetail.class, saved, 0);
            WebView web = detail.findViewById(R.id.news_description);
            // a saved item keeps its content, shown with the server out of reach
            waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL().data.contains("</p>"));
            toggle(detail, R.string.favorite_removed, R.drawable.ic_favorite_outline_white);
            back(ctl);
            if (removed == 0) {
                // After the first removal, the other post moves up to row 0.
                assertTrue(shows(saved.findViewHolderForAdapterPosition(0).itemView, "Students build a weather station"));
            }
        }
        assertTrue(shows(main.findViewById(R.id.lyt_no_item_later), main.getString(R.string.no_favorite_found)));
        // Id 20 is the post removed in the loop above. The test passes only if this call does not
        // throw.
        FavoritesHelper.getInstance(main).deleteNews(20); // already removed, as from a stale list
    }

    @Test
    public void videoSavedThenRemovedFromDetail() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens the first entry of the home video list.
        ActivityVideoDetail detail = open(main, ActivityVideoDetail.class, main.findViewById(R.id.recyclerViewCategoryTv), 0);
        toggle(detail, R.string.favorite_added, R.drawable.ic_favorite_white);
        // A second detail screen for the same video, opened after it was saved.
        ActivityVideoDetail again = open(main, ActivityVideoDetail.class, main.findViewById(R.id.recyclerViewCategoryTv), 0);
        // The removal goes through the first screen, which was switched to saved above.
        toggle(detail, R.string.favorite_removed, R.drawable.ic_favorite_outline_white);
        // the second screen still shows it saved; removing it there too is no crash
        toggle(again, R.string.favorite_removed, R.drawable.ic_favorite_outline_white);
    }
}
