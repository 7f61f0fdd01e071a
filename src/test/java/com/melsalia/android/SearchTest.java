/*
 * Tests ActivitySearch, opened from MainActivity's search menu item. It covers results for a
 * query, the suggestion list of earlier queries, the no-match, blank and network-failure states,
 * the clear and back buttons, and opening a result into detail, share and comments. Helpers shared
 * with FavoritesTest run pending work and find rows. Results load asynchronously, so each check
 * waits for the expected count or view state.
 */
package com.melsalia.android;

import static com.melsalia.android.FavoritesTest.idle;
import static com.melsalia.android.FavoritesTest.item;
import static com.melsalia.android.FavoritesTest.open;
import static com.melsalia.android.FavoritesTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsalia.android.activities.ActivityComments;
import com.melsalia.android.activities.ActivityNewsDetail;
import com.melsalia.android.activities.ActivitySearch;
import com.melsalia.android.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTestBase {

    private MainActivity main;

    private ActivitySearch openSearch() {
        // JUnit makes a new instance per test, so main starts null in each test, and later
        // openSearch calls in that test reuse the same MainActivity.
        if (main == null) main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.onOptionsItemSelected(item(main, R.id.action_search));
        ActivitySearch search = Robolectric.buildActivity(ActivitySearch.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        return search;
    }

    private static RecyclerView search(ActivitySearch search, String text) {
        EditText field = search.findViewById(R.id.et_search);
        field.setText(text);
        // 3 is EditorInfo.IME_ACTION_SEARCH, as if the keyboard's search key were pressed. The
        // returned list may still be empty until the answer arrives.
        field.onEditorAction(3);
        idle();
        return search.findViewById(R.id.recyclerView);
    }

    @Test
    public void searchListsMatchesAndKeepsTheWord() throws Exception {
        ActivitySearch screen = openSearch();
        search(screen, "harbour");
        // the search key twice within the delay: each answer replaces the list
        RecyclerView results = search(screen, "harbour");
        waitFor(() -> results.getAdapter().getItemCount() == 2);
        // After both answers have had time to land, the count is still 2, not 4.
        Thread.sleep(500);
        idle();
        assertEquals(2, results.getAdapter().getItemCount());
        assertTrue(shows(results, "Painters gather by the harbour walls"));
        assertTrue(shows(results, "New ferry line links the old harbour to the east bank"));

        ActivitySearch again = openSearch();
        RecyclerView suggestions = again.findViewById(R.id.recyclerSuggestion);
        // The second screen's first suggestion is the word just searched. Tapping it reruns the
        // search and puts the word back in the field.
        assertTrue(shows(suggestions.getChildAt(0), "harbour"));
        suggestions.getChildAt(0).performClick();
        RecyclerView found = again.findViewById(R.id.recyclerView);
        waitFor(() -> found.getAdapter().getItemCount() == 2);
        assertEquals("harbour", ((EditText) again.findViewById(R.id.et_search)).getText().toString());
    }

    @Test
    public void noMatchBlankFailureClearAndBack() throws Exception {
        ActivitySearch screen = openSearch();
        search(screen, "zebra");
        View empty = screen.findViewById(R.id.lyt_no_item);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertTrue(shows(empty, screen.getString(R.string.msg_no_news_found)));

        search(screen, "   ");
        // A blank query only shows a toast, and the progress bar never appears.
        assertEquals(screen.getString(R.string.msg_search_input), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());

        String base = System.getProperty("news.api.base");
        // Port 1 on the loopback refuses connections, so the request fails. setProperty throws on
        // null, so restoring relies on the property being set before the test.
        System.setProperty("news.api.base", "http://127.0.0.1:1/");
        RecyclerView results = search(screen, "harbour");
        View failed = screen.findViewById(R.id.lyt_failed);
        waitFor(() -> failed.getVisibility() == View.VISIBLE);
        System.setProperty("news.api.base", base);
        // The base is restored first, so the retry reaches the server and yields the two results.
        screen.findViewById(R.id.failed_retry).performClick();
        waitFor(() -> results.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, failed.getVisibility());

        // the blank query was not kept, the repeated one only once and first
        RecyclerView suggestions = openSearch().findViewById(R.id.recyclerSuggestion);
        // Two rows, zebra and harbour: the blank query is not stored, and harbour, though run
        // again by the retry, has one row at the top.
        assertEquals(2, suggestions.getAdapter().getItemCount());
        assertTrue(shows(suggestions.getChildAt(0), "harbour"));

        EditText field = screen.findViewById(R.id.et_search);
        View clear = screen.findViewById(R.id.bt_clear);
        field.setText("x");
        // The clear button shows only while the field has text, and clearing hides it again.
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", field.getText().toString());
        assertEquals(View.GONE, clear.getVisibility());
        field.setText("x");
        // The first back clears the text and keeps the screen; only back on an empty field
        // finishes it.
        screen.onBackPressed();
        assertEquals("", field.getText().toString());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void resultOpensDetailWithShareAndComments() throws Exception {
        ActivitySearch screen = openSearch();
        ActivityNewsDetail detail = open(screen, ActivityNewsDetail.class, search(screen, "ferry"), 0);
        assertEquals("New ferry line links the old harbour to the east bank", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.date)).getText().toString().contains("2024"));
        assertEquals("Business", ((TextView) detail.findViewById(R.id.category)).getText().toString());
        WebView web = detail.findViewById(R.id.news_description);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Boats will run every thirty minutes"));

        detail.onOptionsItemSelected(item(detail, R.id.action_share));
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text starts with the title and a newline, contains the description and ends
        // with the store line.
        assertTrue(text.startsWith("New ferry line links the old harbour to the east bank\n"));
        assertTrue(text.contains("Boats will run every thirty minutes"));
        assertTrue(text.endsWith("Read more in the app: https://play.google.com/store/apps/details?id=com.melsalia.android"));

        detail.findViewById(R.id.btn_comment).performClick();
        Intent comments = shadowOf(detail).getNextStartedActivity();
        // The default of -1 makes a missing vid extra fail; the comments screen then loads one row
        // for it.
        assertEquals(4L, comments.getLongExtra("vid", -1));
        ActivityComments list = Robolectric.buildActivity(ActivityComments.class, comments).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
    }
}
