/*
 * Lists the comments for the id passed as the "vid" extra and lets a logged-in user add, edit and
 * delete them. loadComments fetches the whole list and hands it to the adapter. send enqueues any
 * post, update or delete call and reloads the list once the server answers, whether or not it
 * reported success. Tapping a comment opens the edit and delete choices only when the logged-in
 * user id equals the comment's userId. Times are sent as Unix seconds, and MyApplication supplies
 * the login state and user id.
 */
package com.melsalia.android.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsalia.android.R;

import app.adapter.CommentsAdapter;
import app.news.model.Comment;
import app.news.model.CommentResponse;
import app.news.network.ApiClient;
import app.news.response.CommentsResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The comments on a post or video (vid). A logged-in user posts comments, and edits or deletes
 * their own with a tap.
 */
public class ActivityComments extends AppCompatActivity {

    /**
     * The numeric id of the post or video whose comments are shown; every API call that needs it
     * reads this field.
     */
    private long nid;
    private CommentsAdapter adapter;
    private EditText commentText;
    private MyApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(R.string.txt_comment);
        app = MyApplication.getInstance();
        // News detail hands on a long id and video detail a String one.
        nid = Long.parseLong(String.valueOf(getIntent().getExtras().get("vid")));
        commentText = (EditText) findViewById(R.id.edt_comment);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommentsAdapter(this, new ArrayList<Comment>());
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(new CommentsAdapter.OnCommentClickListener() {
            @Override
            public void onClick(View view, Comment obj, int position, Context context) {
                // Taps on other users' comments, and any tap while logged out, are ignored.
                if (app.isLoggedIn() && app.getUserId().equals(obj.userId)) {
                    showCommentOptions(obj);
                }
            }
        });

        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // trim makes whitespace-only input count as empty.
                String content = commentText.getText().toString().trim();
                // The login check comes first, so a logged-out user sees the login message even
                // with text typed.
                if (!app.isLoggedIn()) {
                    Toast.makeText(ActivityComments.this, R.string.msg_login_required, Toast.LENGTH_SHORT).show();
                } else if (content.isEmpty()) {
                    Toast.makeText(ActivityComments.this, R.string.msg_comment_empty, Toast.LENGTH_SHORT).show();
                } else {
                    send(ApiClient.createApi().postComment(nid, app.getUserId(), content, now()));
                    // The box is cleared as soon as the call is queued, not when the server
                    // confirms.
                    commentText.setText("");
                }
            }
        });
        loadComments();
    }

    private static String now() {
        // Seconds since the epoch as a decimal string; e.g. 5123 ms becomes "5".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private void loadComments() {
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        ApiClient.createApi().getComments(nid).enqueue(new Callback<CommentsResponse>() {
            @Override
            public void onResponse(Call<CommentsResponse> call, Response<CommentsResponse> response) {
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                CommentsResponse data = response.body();
                if (data != null && data.status.equals("ok")) {
                    adapter.setItems(data.comments);
                    ((TextView) findViewById(R.id.no_item_message)).setText(R.string.msg_no_comment);
                    // The empty-state layout is set on every successful load, so it disappears
                    // once a first comment exists.
                    findViewById(R.id.lyt_no_item).setVisibility(data.comments.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    // A missing body or a status other than "ok" gets the same toast as a network
                    // error.
                    Toast.makeText(ActivityComments.this, R.string.msg_no_network, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CommentsResponse> call, Throwable t) {
                findViewById(R.id.progressBar).setVisibility(View.GONE);
                Toast.makeText(ActivityComments.this, R.string.msg_no_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends a post, update or delete, then lists the comments again.
     */
    private void send(Call<CommentResponse> call) {
        call.enqueue(new Callback<CommentResponse>() {
            @Override
            public void onResponse(Call<CommentResponse> call, Response<CommentResponse> response) {
                CommentResponse data = response.body();
                if (data == null || !data.status.equals("ok")) {
                    // With a body, the server's own message is shown; without one, the no-network
                    // text.
                    Toast.makeText(ActivityComments.this, data == null ? getString(R.string.msg_no_network) : data.message, Toast.LENGTH_SHORT).show();
                }
                // The list reloads even after an error reply, so the screen matches what the
                // server holds; after onFailure it does not reload.
                loadComments();
            }

            @Override
            public void onFailure(Call<CommentResponse> call, Throwable t) {
                Toast.makeText(ActivityComments.this, R.string.msg_no_network, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showCommentOptions(final Comment comment) {
        // Index 0 is edit and index 1 is delete; the which check below relies on this order.
        String[] options = {getString(R.string.txt_edit), getString(R.string.txt_delete)};
        new AlertDialog.Builder(this).setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    showEditDialog(comment);
                } else {
                    // Delete is sent at once, with no confirm step.
                    send(ApiClient.createApi().deleteComment(comment.id));
                }
            }
        }).show();
    }

    private void showEditDialog(final Comment comment) {
        final EditText editText = new EditText(this);
        // Starts from the current text so the user edits it rather than retyping it.
        editText.setText(comment.content);
        new AlertDialog.Builder(this).setTitle(R.string.txt_edit).setView(editText)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String content = editText.getText().toString().trim();
                        if (content.isEmpty()) {
                            Toast.makeText(ActivityComments.this, R.string.msg_comment_empty, Toast.LENGTH_SHORT).show();
                        } else {
                            // Only non-empty text gets here; send reloads the list once the server
                            // answers.
                            send(ApiClient.createApi().updateComment(comment.id, now(), content));
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null).show();
    }
}
