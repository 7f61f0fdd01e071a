/*
 * Shows a list of categories in which each row is either a plain tile with an image and a name, or
 * a section with a title and a horizontal, snapping strip of that category's videos.
 * getItemViewType picks the row kind, onCreateViewHolder inflates the matching layout and
 * onBindViewHolder fills it. When a section's category has no videos yet, binding starts an
 * asynchronous request in loadVideos. Its reply is stored on the category by setProgramVideos,
 * which then asks for a rebind. Every strip shares one RecycledViewPool, and each strip's scroll
 * position is saved in scrollPositions when its holder is recycled and restored on the next bind
 * at that position.
 */
package app.adapter;

import android.content.Context;
import android.text.Html;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsalia.android.R;
import com.melsalia.android.activities.ActivityVideoDetail;
import com.melsalia.android.activities.MainActivity;
import com.melsalia.android.utils.CenterSnapHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.news.network.ApiClient;
import app.news.response.ProgramVideosResponse;
import app.news.model.Category2;
import app.news.model.Video;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Indexed by adapter position; a category's videos start null and are filled in later by
     * setProgramVideos.
     */
    private List<Category2> items = new ArrayList<>();
    private OnCategoryClickListener clickListener;
    private Context context;
    /**
     * Created in the constructor and handed to every section's inner RecyclerView, so video item
     * views can move between strips instead of being inflated again for each section.
     */
    private RecyclerView.RecycledViewPool recycledViewPool;
    /**
     * Holds the most recent request started by loadVideos; each new request replaces the previous
     * reference.
     */
    private Call<ProgramVideosResponse> videoCall = null;
    /**
     * Maps an outer adapter position to the first visible video index of that section's strip; a
     * position with no entry reads as 0 when restored.
     */
    private SparseIntArray scrollPositions = new SparseIntArray();
    /**
     * Views of the plain tile layout; the post count view is found here but hidden on every bind.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        public ImageView categoryImage;
        public TextView name;
        public TextView postCount;
        public LinearLayout parentLayout;

        public CategoryViewHolder(View v) {
            super(v);
            categoryImage = (ImageView) v.findViewById(R.id.category_image);
            name = (TextView) v.findViewById(R.id.name);
            postCount = (TextView) v.findViewById(R.id.post_count);
            parentLayout = (LinearLayout) v.findViewById(R.id.lyt_parent);

        }
    }

    /**
     * Views of a section row. As an inner class it reads the adapter's recycledViewPool and
     * context, which the constructor sets before any holder is created.
     */
    public class ProgramSectionViewHolder extends RecyclerView.ViewHolder {
        public View sectionHead;
        public TextView sectionTitle;
        public RecyclerView videosRecycler;
        public LinearLayoutManager layoutManager;

        public ProgramSectionViewHolder(View itemView) {
            super(itemView);
            sectionHead = itemView.findViewById(R.id.lyt_section_head);
            sectionTitle = (TextView) sectionHead.findViewById(R.id.section_title);
            videosRecycler = (RecyclerView) itemView.findViewById(R.id.rv_program_videos);
            // Lets strips reuse video views that other sections have released.
            videosRecycler.setRecycledViewPool(recycledViewPool);
            videosRecycler.setHasFixedSize(true);
            // Kept as a field so onBindViewHolder can scroll the strip without casting
            // getLayoutManager().
            layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            videosRecycler.setLayoutManager(layoutManager);
            // Snaps the horizontal strip so an item settles in the centre after a fling.
            new CenterSnapHelper().attachToRecyclerView(videosRecycler);
        }
    }

    /**
     * The adapter keeps the caller's list itself, so later changes to that list show up here once
     * a notify call runs.
     */
    public CategoryAdapter2(Context context, List<Category2> items) {
        this.items = items;
        this.context = context;
        recycledViewPool = new RecyclerView.RecycledViewPool();

    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // The position is read before the superclass call and becomes the key under which the
        // strip's scroll is stored.
        int position = holder.getAdapterPosition();
        if (holder instanceof ProgramSectionViewHolder) {
            // Remember how far the horizontal strip was scrolled
            LinearLayoutManager layoutManager = (LinearLayoutManager) ((ProgramSectionViewHolder) holder).videosRecycler.getLayoutManager();
            if (layoutManager != null) {
                // findFirstVisibleItemPosition gives RecyclerView.NO_POSITION (-1) when the strip
                // shows nothing; that value is stored as is and skipped on restore.
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                scrollPositions.put(position, firstVisiblePosition);
            }

        }
        super.onViewRecycled(holder);
    }

    /**
     * Swaps in a new empty list rather than emptying the current one, so a list the caller passed
     * in stays intact.
     */
    public void clear() {
        items = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        RecyclerView.ViewHolder holder = null;

        // Type 0 is the plain tile and type 1 is the section with a video strip, as chosen by
        // getItemViewType.
        if (viewType == 0) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lsv_item_category, parent, false);
            holder = new CategoryViewHolder(v);
        } else if (viewType == 1) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lsv_item_program, parent, false);
            holder = new ProgramSectionViewHolder(v);
        }
        return holder;
    }

    public void setClickListener(OnCategoryClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Requests page 1 with 15 videos for the given program id without blocking. The Category2
     * object is captured rather than the position, because rows can move or be replaced before the
     * reply arrives.
     */
    private void loadVideos(final int position, long id_programs) {
        final Category2 category = items.get(position);
        videoCall = ApiClient.createApi().getProgramVideos(id_programs, 1, 15);
        videoCall.enqueue(new Callback<ProgramVideosResponse>() {
            @Override
            public void onResponse(Call<ProgramVideosResponse> call, Response<ProgramVideosResponse> response) {
                ProgramVideosResponse resp = response.body();
                if (resp == null) {
                    return;
                }
                // The list may have changed meanwhile, so the category is looked up again
                if (resp.status.equals("ok") && items.indexOf(category) >= 0) {
                    setProgramVideos(items.indexOf(category), resp.videos);
                }
            }

            @Override
            public void onFailure(Call<ProgramVideosResponse> call, Throwable t) {
                // On failure the category's videos stay null, so the next bind of this section
                // sends the request again.
                t.printStackTrace();
            }

        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof  CategoryViewHolder) {
            final Category2 category = items.get(position);
            CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
            // A category with id "0" in the first row gets a fixed bold "All Videos" title; any
            // other name is rendered as HTML.
            if ("0".equals(category.id) && position == 0) {
                viewHolder.name.setText(Html.fromHtml("<b> All Videos </b>"));
            } else {
                viewHolder.name.setText(Html.fromHtml(category.name));
            }
            viewHolder.postCount.setVisibility(View.GONE);
                // Both branches load the same address, built from the image name with spaces
                // escaped (for example "a b.png" becomes "a%20b.png"); only the placeholder
                // differs: ic_thumbnail for a non-empty name, def_tv_program for an empty one.
                if (!"".equals(category.image)) {
                    RequestCreator requestCreator = Picasso.get()
                            .load("https://media-portal.example/upload/category/" + category.image.replace(" ", "%20"));
                    requestCreator.placeholder(R.drawable.ic_thumbnail);
                    requestCreator.into(viewHolder.categoryImage);
                } else {
                    RequestCreator requestCreator = Picasso.get()
                            .load("https://media-portal.example/upload/category/" + category.image.replace(" ", "%20"));
                    requestCreator.placeholder(R.drawable.def_tv_program);
                    requestCreator.into(viewHolder.categoryImage);
                }

            // The listener gets the category and the position captured at bind time.
            viewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(v, category, position);
                    }
                }
            });
        } else  if (holder instanceof ProgramSectionViewHolder) {
            final Category2 category = items.get(position);
            ProgramSectionViewHolder viewHolder = (ProgramSectionViewHolder) holder;
            if ("0".equals(category.id) && position == 0) {
                viewHolder.sectionTitle.setText(Html.fromHtml("<b> All Videos </b>"));
            } else {
                viewHolder.sectionTitle.setText(Html.fromHtml(category.name));
            }
            // A null list means the videos were never loaded.
            if (category.videos == null) {
                // A recycled holder drops the strip of the category it showed before
                viewHolder.videosRecycler.setAdapter(null);
                // The category id has to be a decimal number, because Long.parseLong throws
                // NumberFormatException on any other text.
                loadVideos(position, Long.parseLong(category.id));
            } else {
                // Each bind builds a new VideoAdapter with an empty list and then fills it from
                // the category. Nested scrolling is turned off so the strip does not take part in
                // the outer list's nested scrolling.
                final VideoAdapter videoAdapter = new VideoAdapter(context, viewHolder.videosRecycler, new ArrayList<Video>());
                viewHolder.videosRecycler.setAdapter(videoAdapter);
                viewHolder.videosRecycler.setNestedScrollingEnabled(false);
                videoAdapter.setItems(category.videos);
                videoAdapter.setClickListener(new VideoAdapter.OnVideoClickListener() {
                    @Override
                    public void onClick(View view, Video obj, int position) {
                        // The context passed to the constructor must be a MainActivity or this
                        // cast throws; the tapped item's image view is handed to the detail
                        // screen.
                        ActivityVideoDetail.launch((MainActivity) context, view.findViewById(R.id.item_image), obj);
                    }
                });

                // Restores the saved strip offset. Example: a strip showing video 4 first is
                // recycled at position 3, so scrollPositions holds {3: 4}; the next bind at
                // position 3 scrolls to video 4 with zero offset, while a position with no entry
                // scrolls to 0.
                int sliderPos = scrollPositions.get(position, 0);
                if (sliderPos >= 0) {
                    viewHolder.layoutManager
                            .scrollToPositionWithOffset(sliderPos, 0);
                }

            }

        }

    }
    /**
     * Runs after the request returns, with the category's position in the current list. An empty
     * list returns early.
     */
    private void setProgramVideos(int position, List<Video> videos) {
        if (items == null || items.size() < 1) return;
        // Stores a copy of the reply's list, so the category does not share the response object's
        // list.
        items.get(position).videos = new ArrayList<>(videos);

        Category2 category = items.get(position);
        // The notifications make RecyclerView rebind the row, which now takes the branch that
        // builds the strip's adapter.
        notifyDataSetChanged();
        if (category != null) {
            category.videos = new ArrayList<>(videos);
            items.set(position, category);
            notifyItemChanged(position);
        }
    }

    /**
     * Keeps the given list itself and redraws every row.
     */
    public void setItems(List<Category2> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Example: row 0 always gets type 0; a later category with postCount 2 gets type 0, one with
     * postCount 3 or more gets type 1, and a null entry gets 2.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) == null) {
            return 2;
        }
        // The first row and categories with fewer than 3 posts use the plain tile
        if (position < 1) return 0;
        return items.get(position).postCount < 3 ? 0 : 1;
    }

        /**
         * Receives the tapped view, the category and its bound position.
         */
        public interface OnCategoryClickListener {
        void onClick(View view, Category2 obj, int pos);
    }

}
