/*
 * Binds comments into rows that show the author's name, an avatar, the time since posting and the
 * message text, with a single row layout. A comment written by the logged-in user gets a suffix
 * after the name, taken from a string resource. The application object is fetched in
 * onCreateViewHolder and read in onBindViewHolder, which works because RecyclerView creates a
 * holder before binding it.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsalia.android.R;
import com.melsalia.android.activities.MyApplication;
import com.melsalia.android.utils.DisplayUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.news.model.Comment;
import org.ocpsoft.prettytime.PrettyTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.CommentViewHolder> {

    private List<Comment> items = new ArrayList<>();
    private CommentsAdapter.OnCommentClickListener clickListener;
    private Context context;
    /**
     * Set each time a holder is created and read during binding to find the logged-in user.
     */
    MyApplication app;

    public class CommentViewHolder extends RecyclerView.ViewHolder {

        public TextView userName;
        public ImageView userImage;
        public TextView dateText;
        public TextView messageText;
        public LinearLayout parentLayout;

        public CommentViewHolder(View v) {
            super(v);
            userName = (TextView) v.findViewById(R.id.user_name);
            userImage = (ImageView) v.findViewById(R.id.user_image);
            dateText = (TextView) v.findViewById(R.id.comment_date);
            messageText = (TextView) v.findViewById(R.id.edt_comment_message);
            parentLayout = (LinearLayout) v.findViewById(R.id.lyt_parent);

        }
    }

    /**
     * Keeps the caller's list as given rather than a copy.
     */
    public CommentsAdapter(Context context, List<Comment> items) {
        this.items = items;
        this.context = context;
    }

    /**
     * Swaps in a new empty list, leaving the list the caller passed untouched.
     */
    public void clear() {
        items = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setClickListener(CommentsAdapter.OnCommentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public CommentsAdapter.CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        CommentsAdapter.CommentViewHolder holder;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lsv_item_comments, parent, false);
        holder = new CommentsAdapter.CommentViewHolder(v);

        // Fetched here so the bind step can check the login state without looking it up again.
        app = MyApplication.getInstance();
        return holder;
    }

    @Override
    public void onBindViewHolder(CommentsAdapter.CommentViewHolder holder, int position) {
        final Comment comment = items.get(position);
        // When the user is logged out the id check is skipped. Otherwise the comment is marked as
        // the user's own only when its userId equals the logged-in user's id.
        if (app.isLoggedIn() && app.getUserId().equals(comment.userId)) {
            holder.userName.setText(comment.name + " ( " + context.getResources().getString(R.string.txt_you) + " )");
        } else {
            holder.userName.setText(comment.name);
        }
        // The avatar address is built from the comment's image name with spaces escaped as %20. It
        // is resized to 200 by 200 pixels and centre-cropped, with ic_people shown until it loads.
        RequestCreator requestCreator = Picasso.get().load("https://media-portal.example/android_news_app/upload/avatar/" + comment.image.replace(" ", "%20"));
        requestCreator.resize(200, 200);
        requestCreator.centerCrop();
        requestCreator.placeholder(R.drawable.ic_people);
        requestCreator.into(holder.userImage);

        // DisplayUtils turns the stored date text into milliseconds, and PrettyTime prints it
        // relative to now, such as "3 hours ago".
        PrettyTime relativeDateFormatter = new PrettyTime();
        long millis = DisplayUtils.toMillis(comment.dateTime);
        holder.dateText.setText(relativeDateFormatter.format(new Date(millis)));

        holder.messageText.setText(comment.content);
        // The listener receives the adapter's context as well as the comment and its bound
        // position.
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v, comment, position, context);
                }
            }
        });
    }



    /**
     * Keeps the given list itself and redraws every row.
     */
    public void setItems(List<Comment> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Gets the tapped view, the comment, its bound position and the adapter's context.
     */
    public interface OnCommentClickListener {
        void onClick(View view, Comment obj, int position, Context context);
    }
}
