/*
 * Shows a paged list of news rows, where a null entry stands for a loading spinner row. The
 * constructor adds a scroll listener that calls onLoadMore with a page number once the last row
 * comes into view, and sets a loading flag so scrolling cannot request the same page again.
 * addItems calls removeNullItems, which clears that flag and drops spinner rows before appending
 * the new page. The listener is only added if the RecyclerView already has a LinearLayoutManager
 * when the adapter is built.
 */
package app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsalia.android.R;
import com.melsalia.android.utils.DisplayUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.news.model.News;
import org.ocpsoft.prettytime.PrettyTime;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<News> items = new ArrayList<>();
    private OnNewsClickListener clickListener;

    private OnLoadMoreListener loadMoreListener;
    /**
     * True from the moment a page is requested until removeNullItems runs; while true, the scroll
     * listener makes no further requests.
     */
    private boolean loading;

    /**
     * The RecyclerView must have its LinearLayoutManager set before this call, or no load-more
     * listener is added.
     */
    public NewsAdapter(Context context, RecyclerView view, List<News> items) {
        this.items = items;
        addLoadMoreScrollListener(view);
    }

    public void clear() {
        items = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Clears the loading flag and removes each null spinner row, notifying RecyclerView of every
     * removal by index.
     */
    public void removeNullItems() {
        loading = false;
        for (int i = 0; i < getItemCount(); i++) {
            if (items.get(i) == null) {
                items.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    /**
     * The layout manager is read once here, so it is the one in place at construction that decides
     * when the last row is visible.
     */
    private void addLoadMoreScrollListener(RecyclerView view) {
        if (view.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
            view.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int lastPos = layoutManager.findLastVisibleItemPosition();
                    // Request the next page of 15 items once the last row is reached
                    if (!loading && lastPos == getItemCount() - 1 && loadMoreListener != null) {
                        if (loadMoreListener != null) {
                            // The page number is the item count divided by 15, rounded down: 30
                            // items give page 2 and 20 items give page 1.
                            int current_page = getItemCount() / 15;
                            loadMoreListener.onLoadMore(current_page);
                        }
                        // Stays set until removeNullItems runs, normally through addItems when the
                        // next page arrives.
                        loading = true;

                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Type 1 is a news row; every other type, in practice the null spinner entry, gets the
        // load-more layout.
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lsv_item_news, parent, false);
            vh = new NewsViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lsv_item_load_more, parent, false);
            vh = new LoadMoreViewHolder(v);
        }
        return vh;
    }

    public void setClickListener(OnNewsClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Spinner rows are removed first, so the insert position counts only real items. Example: 15
     * news items plus one null row become 15 items, and a page of 15 is inserted at positions 15
     * to 29.
     */
    public void addItems(List<News> items) {
        removeNullItems();
        int pos = getItemCount();
        int count = items.size();
        this.items.addAll(items);
        notifyItemRangeInserted(pos, count);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NewsViewHolder) {
            final News news = items.get(position);
            NewsViewHolder viewHolder = (NewsViewHolder) holder;
            // The title and the category name may hold HTML markup, which fromHtml renders.
            viewHolder.title.setText(Html.fromHtml(news.title));
            PrettyTime dateFormatter = new PrettyTime();
            long millis = DisplayUtils.toMillis(news.date);
            viewHolder.date.setText(dateFormatter.format(new Date(millis)));
            viewHolder.categoryName.setText(Html.fromHtml(news.categoryName));
            viewHolder.comment.setText(news.commentCount + "");
            // The video overlay icon is hidden for "Post" content and shown for any other content
            // type, including a null type.
            if (news.contentType != null && news.contentType.equals("Post")) {
                viewHolder.thumbnail.setVisibility(View.GONE);
            } else {
                viewHolder.thumbnail.setVisibility(View.VISIBLE);
            }
            // YouTube items take their preview from the YouTube thumbnail service using videoId;
            // every other item loads its own image from the server with spaces escaped as %20.
            if (news.contentType != null && news.contentType.equals("youtube")) {
                RequestCreator requestCreator = Picasso.get().load("https://img.youtube.com/vi/" + news.videoId + "/mqdefault.jpg");
                requestCreator.placeholder(R.drawable.ic_thumbnail);
                requestCreator.into(viewHolder.image);
            } else {
                RequestCreator requestCreator = Picasso.get().load("https://media-portal.example/uploads/news_image/" + news.getImage().replace(" ", "%20"));
                requestCreator.placeholder(R.drawable.ic_thumbnail);
                requestCreator.into(viewHolder.image);
            }

            // The listener gets the news item and the position captured at bind time.
            viewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(v, news, position);
                    }
                }
            });
        } else {
            // Only the spinner row reaches this branch, and its progress bar is set to spin with
            // no fixed amount.
            LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
            loadMoreViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry stands for the loading row
        return items.get(position) != null ? 1 : 0;
    }


    public class NewsViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView date;
        public TextView categoryName;
        public TextView comment;
        public ImageView image;
        public ImageView thumbnail;
        public LinearLayout parentLayout;

        public NewsViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.title);
            date = (TextView) v.findViewById(R.id.date);
            categoryName = (TextView) v.findViewById(R.id.category_name);
            comment = (TextView) v.findViewById(R.id.comment);
            image = (ImageView) v.findViewById(R.id.image);
            thumbnail = (ImageView) v.findViewById(R.id.thumbnail_video);
            parentLayout = (LinearLayout) v.findViewById(R.id.lyt_parent);

        }
    }

    /**
     * Static because it holds only the spinner and needs nothing from the adapter.
     */
    public static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadMoreViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    public interface OnNewsClickListener {
        void onClick(View view, News obj, int pos);
    }

    /**
     * Receives the page number computed from the current item count in the scroll listener.
     */
    public interface OnLoadMoreListener {
        void onLoadMore(int current_page);
    }
}
