/*
 * Shows a paged list of recent news in three row kinds. The first 15 non-null items use the large
 * heading layout, later items use the compact recent layout, and a null entry shows a loading
 * spinner. addLoadingItem appends that null entry and sets the loading flag. The scroll listener
 * asks for the next page once the last row is visible, and addItems strips the spinner rows
 * through removeNullItems before appending, which also clears the flag.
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
import android.widget.RelativeLayout;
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

public class RecentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<News> items = new ArrayList<>();
    private OnRecentClickListener clickListener;
    private OnRecentLoadMoreListener loadMoreListener;
    /**
     * Blocks further page requests while true; set by addLoadingItem or the scroll listener and
     * cleared only in removeNullItems.
     */
    private boolean loading;


    /**
     * The RecyclerView needs a LinearLayoutManager before this call for the load-more listener to
     * be added.
     */
    public RecentAdapter(Context context, RecyclerView view, List<News> items) {
        this.items = items;
        addLoadMoreScrollListener(view);
    }

    /**
     * Swaps in a new empty list, leaving the list the caller passed untouched.
     */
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
     * Adds the spinner row only when the list already has items, so an empty list never shows a
     * lone spinner. The new null entry sits at the last index, which is the index that gets
     * notified.
     */
    public void addLoadingItem() {
        if (getItemCount() != 0) {
            items.add(null);
            notifyItemInserted(getItemCount() - 1);
            loading = true;
        }
    }
    /**
     * The layout manager is read once, at construction, and decides when the last row counts as
     * visible.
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
                            // The page number is the item count divided by 15, rounded down: 45
                            // items give page 3 and 16 items give page 1.
                            int current_page = getItemCount() / 15;
                            loadMoreListener.onLoadMore(current_page);
                        }
                        // Stays set until the next page comes in through addItems, which calls
                        // removeNullItems.
                        loading = true;

                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // Type 2 is the compact recent row, type 1 the heading row, and type 0 the spinner row.
        if (viewType == 2) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lsv_item_recent, parent, false);
            vh = new RecentViewHolder(v);
        } else if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lsv_item_heading, parent, false);
            vh = new HeadingViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lsv_item_load_more, parent, false);
            vh = new RecentLoadMoreViewHolder(v);
        }
        return vh;
    }

    public void setClickListener(OnRecentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Spinner rows are removed before the insert position is taken. Example: 30 items plus a null
     * row become 30 items, and a page of 15 is inserted at positions 30 to 44.
     */
    public void addItems(List<News> items) {
        removeNullItems();
        int pos = getItemCount();
        int count = items.size();
        this.items.addAll(items);
        notifyItemRangeInserted(pos, count);
    }

    public void setLoadMoreListener(RecentAdapter.OnRecentLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Heading and recent rows are filled the same way; they differ only in layout and in the
        // root view's type. The comment count always shows "0", and the video overlay is always
        // hidden.
        if(holder instanceof HeadingViewHolder) {
            final News news = items.get(position);
            HeadingViewHolder viewHolder = (HeadingViewHolder) holder;
            viewHolder.title.setText(Html.fromHtml(news.title));
            PrettyTime dateFormatter = new PrettyTime();
            long millis = DisplayUtils.toMillis(news.date);
            viewHolder.date.setText(dateFormatter.format(new Date(millis)));
            viewHolder.categoryName.setText(Html.fromHtml(news.categoryName));
            viewHolder.comment.setText("0");
            viewHolder.thumbnail.setVisibility(View.GONE);
            // The image address is the item's image name with spaces escaped as %20, with
            // ic_thumbnail shown until it loads.
            RequestCreator requestCreator = Picasso.get().load("https://media-portal.example/uploads/news_image/" + news.getImage().replace(" ", "%20"));
            requestCreator.placeholder(R.drawable.ic_thumbnail);
            requestCreator.into(viewHolder.image);

            viewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(v, news, position);
                    }
                }
            });
        } else if (holder instanceof RecentViewHolder) {
            final News news = items.get(position);
            RecentViewHolder viewHolder = (RecentViewHolder) holder;
            viewHolder.title.setText(Html.fromHtml(news.title));
            PrettyTime dateFormatter = new PrettyTime();
            long millis = DisplayUtils.toMillis(news.date);
            viewHolder.date.setText(dateFormatter.format(new Date(millis)));
            viewHolder.categoryName.setText(Html.fromHtml(news.categoryName));
            viewHolder.comment.setText("0");
            viewHolder.thumbnail.setVisibility(View.GONE);
            RequestCreator requestCreator = Picasso.get().load("https://media-portal.example/uploads/news_image/" + news.getImage().replace(" ", "%20"));
            requestCreator.placeholder(R.drawable.ic_thumbnail);
            requestCreator.into(viewHolder.image);
            viewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(v, news, position);
                    }
                }
            });

        } else {
            // Only null spinner entries reach this branch, and their progress bar is set to spin
            // with no fixed amount.
            RecentAdapter.RecentLoadMoreViewHolder loadMoreViewHolder = (RecentAdapter.RecentLoadMoreViewHolder) holder;
            loadMoreViewHolder.progressBar.setIndeterminate(true);
        }
    }
    @Override
    public int getItemViewType(int position) {
        // The first 15 items use the heading layout; null stands for the loading row
        if (items.get(position) != null) {
            // Example: a non-null item at position 14 gets type 1, while one at position 15 or
            // later gets type 2.
            if (position < 15) return 1;
            return 2;
        }
        return 0;
    }

    /**
     * Static because it holds only the spinner and needs nothing from the adapter.
     */
    public static class RecentLoadMoreViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public RecentLoadMoreViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        }
    }

    public class RecentViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView date;
        public TextView categoryName;
        public TextView comment;
        public ImageView image;
        public ImageView thumbnail;
        public LinearLayout parentLayout;

        public RecentViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            date = (TextView) itemView.findViewById(R.id.date);
            categoryName = (TextView) itemView.findViewById(R.id.category_name);
            comment = (TextView) itemView.findViewById(R.id.comment);
            image = (ImageView) itemView.findViewById(R.id.image);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail_video);
            parentLayout = (LinearLayout) itemView.findViewById(R.id.lyt_parent);
        }
    }

    /**
     * Same fields as RecentViewHolder, except that the root lyt_parent in the heading layout is a
     * RelativeLayout.
     */
    public class HeadingViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView date;
        public TextView categoryName;
        public TextView comment;
        public ImageView image;
        public ImageView thumbnail;
        public RelativeLayout parentLayout;

        public HeadingViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            date = (TextView) itemView.findViewById(R.id.date);
            categoryName = (TextView) itemView.findViewById(R.id.category_name);
            comment = (TextView) itemView.findViewById(R.id.comment);
            image = (ImageView) itemView.findViewById(R.id.image);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail_video);
            parentLayout = (RelativeLayout) itemView.findViewById(R.id.lyt_parent);
        }
    }

    public interface OnRecentClickListener {
        void onClick(View view, News obj, int pos);
    }
    /**
     * Receives the page number computed from the current item count in the scroll listener.
     */
    public interface OnRecentLoadMoreListener {
        void onLoadMore(int current_page);
    }
}
