/*
 * Feeds a RecyclerView with Category tiles: onCreateViewHolder inflates the grid tile layout, and
 * onBindViewHolder fills the name (parsed as HTML) and loads the image with Picasso. A tap is
 * forwarded to the listener given to setClickListener. setItems swaps in a new list and clear
 * swaps in an empty one; each calls notifyDataSetChanged so the grid redraws from the new list.
 */
package app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsalia.android.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.news.model.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of category tiles, each with its image and name.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    /**
     * The list is replaced by the constructor, setItems and clear, and getItemCount reads its
     * size.
     */
    private List<Category> items = new ArrayList<>();
    private OnCategoryClickListener clickListener;

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView name;

        public CategoryViewHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.item_image);
            name = (TextView) v.findViewById(R.id.name);
        }
    }

    public CategoryAdapter(Context context, List<Category> items) {
        this.items = items;
    }

    public void setClickListener(OnCategoryClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setItems(List<Category> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void clear() {
        items = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lsv_item_grid_category, parent, false);
        return new CategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        final Category category = items.get(position);
        holder.name.setText(Html.fromHtml(category.name));
        // Spaces in the stored file name become %20 so the name can sit in a URL path; e.g. "top
        // news.png" becomes "top%20news.png". Picasso shows the placeholder drawable until the
        // download lands.
        RequestCreator requestCreator = Picasso.get().load("https://media-portal.example/upload/category/" + category.image.replace(" ", "%20"));
        requestCreator.placeholder(R.drawable.ic_thumbnail);
        requestCreator.into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; with none set, taps do nothing.
                if (clickListener != null) {
                    // Passes the category and the position captured when this row was bound.
                    clickListener.onClick(v, category, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnCategoryClickListener {
        void onClick(View view, Category obj, int position);
    }
}
