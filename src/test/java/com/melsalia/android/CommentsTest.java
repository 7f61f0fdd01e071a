/*
 * Tests the comments screen reached from a post's detail screen. It covers listing, sending,
 * editing and deleting comments, and the checks that stop empty text or a logged-out user. open
 * sets the login state on the application singleton, walks from MainActivity through
 * ActivityNewsDetail to the comments of post 1, and waits for its two comments. The other helpers
 * work on the activity that open stores. Rows are read by binding new holders straight from the
 * adapter, and dialogs are reached through ShadowDialog.
 */
package com.melsalia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.melsalia.android.activities.ActivityComments;
import com.melsalia.android.activities.ActivityNewsDetail;
import com.melsalia.android.activities.MainActivity;
import com.melsalia.android.activities.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.adapter.CommentsAdapter;
import app.news.model.News;

public class CommentsTest extends AppTestBase {

    /**
     * Set by open and used by row, send, choose and edit, so each test must call open first.
     */
    private ActivityComments comments;

    /** Opens the comments of post 1 from its detail screen, logged in as user 1 or not at all. */
    private RecyclerView.Adapter open(boolean loggedIn) throws Exception {
        // Login state lives on the MyApplication singleton. With user id "1", comments by user 1
        // show as the user's own; the id is empty when logged out.
        MyApplication.getInstance().setLoggedIn(loggedIn);
        MyApplication.getInstance().setUserId(loggedIn ? "1" : "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        News post = new News();
        post.id = 1;
        ActivityNewsDetail.launch(main, main.findViewById(R.id.toolbar), post);
        ActivityNewsDetail detail = Robolectric.buildActivity(ActivityNewsDetail.class, shadowOf(main).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.btn_comment).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        comments = Robolectric.buildActivity(ActivityComments.class, intent).setup().get();
        RecyclerView.Adapter adapter = ((RecyclerView) comments.findViewById(R.id.recyclerView)).getAdapter();
        // Post 1 has two comments on the local server.
        waitFor(() -> adapter.getItemCount() == 2);
        return adapter;
    }

    /**
     * Builds and binds a new holder instead of finding a laid-out row, so any position can be
     * read. View type 0 is used for every row.
     */
    private CommentsAdapter.CommentViewHolder row(RecyclerView.Adapter adapter, int position) {
        CommentsAdapter.CommentViewHolder holder = (CommentsAdapter.CommentViewHolder) adapter.createViewHolder(comments.findViewById(R.id.recyclerView), 0);
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private void send(String text) {
        ((EditText) comments.findViewById(R.id.edt_comment)).setText(text);
        comments.findViewById(R.id.btn_send).performClick();
    }

    /** Taps a comment and picks Edit (0) or Delete (1). */
    private void choose(RecyclerView.Adapter adapter, int position, int option) {
        // Tapping a comment opens a list dialog. The option index is passed as both the position
        // and the id of the clicked item.
        row(adapter, position).parentLayout.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, option, option);
    }

    private void edit(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listPostEditAndDelete() throws Exception {
        RecyclerView.Adapter adapter = open(true);
        // Row 0 was written by user 1, so its name carries the "( you )" suffix.
        assertEquals("Alice Moreno ( you )", row(adapter, 0).userName.getText().toString());
        assertEquals("I would like to read the plan when it is out.", row(adapter, 1).messageText.getText().toString());

        // The surrounding spaces are dropped before sending. After success the new comment is
        // appended at position 2 and the input is cleared.
        send("  Nice to see this  ");
        waitFor(() -> adapter.getItemCount() == 3);
        assertEquals("", ((TextView) comments.findViewById(R.id.edt_comment)).getText().toString());
        CommentsAdapter.CommentViewHolder mine = row(adapter, 2);
        assertEquals("Alice Moreno ( you )", mine.userName.getText().toString());
        assertEquals("Nice to see this", mine.messageText.getText().toString());
        assertEquals("moments ago", mine.dateText.getText().toString());

        // Row 1 is not the user's own, so tapping it must open no dialog at all in this test.
        row(adapter, 1).parentLayout.performClick();
        assertNull(ShadowDialog.getLatestDialog());

        choose(adapter, 2, 0);
        edit("Changed my mind");
        // waitFor is needed because the edit goes through the server before the row changes.
        waitFor(() -> row(adapter, 2).messageText.getText().toString().equals("Changed my mind"));

        choose(adapter, 2, 1);
        waitFor(() -> adapter.getItemCount() == 2);
    }

    @Test
    public void emptyOrLoggedOutCommentIsNotSent() throws Exception {
        RecyclerView.Adapter adapter = open(false);
        // When logged out, the comment is refused with a toast and the typed text is kept.
        send("Hello");
        assertEquals(comments.getString(R.string.msg_login_required), ShadowToast.getTextOfLatestToast());
        assertEquals("Hello", ((TextView) comments.findViewById(R.id.edt_comment)).getText().toString());

        // The login is changed after the screen opened. The following send must take the new state
        // into account.
        MyApplication.getInstance().setLoggedIn(true);
        MyApplication.getInstance().setUserId("1");
        // Text made only of spaces counts as empty and is kept in the field.
        send("   ");
        assertEquals(comments.getString(R.string.msg_comment_empty), ShadowToast.getTextOfLatestToast());
        assertEquals("   ", ((TextView) comments.findViewById(R.id.edt_comment)).getText().toString());

        // Editing the user's own row 0 to a single space gets the same empty-comment message.
        choose(adapter, 0, 0);
        edit(" ");
        assertEquals(comments.getString(R.string.msg_comment_empty), ShadowToast.getTextOfLatestToast());

    }
}
