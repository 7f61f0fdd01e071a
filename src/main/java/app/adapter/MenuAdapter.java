/*
 * Shows AboutItem rows in a RecyclerView, each with the item's icon resource, title and subtitle.
 * A tap goes to the OnMenuClickListener if one is set. The list field is final, so the adapter
 * always reads the list passed to the constructor, and getItemCount follows its size.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsalia.android.R;
import com.melsalia.android.fragment.ProfileFragment.AboutItem;

import java.util.List;

/**
 * The Profile tab's menu rows: icon, title and subtitle.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

    private final List<AboutItem> items;
    private OnMenuClickListener clickListener;

    public class MenuViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView title;
        public TextView subtitle;

        public MenuViewHolder(View v) {
            super(v);
            icon = (ImageView) v.findViewById(R.id.image);
            title = (TextView) v.findViewById(R.id.title);
            subtitle = (TextView) v.findViewById(R.id.sub_title);
        }
    }

    public MenuAdapter(List<AboutItem> items, Context context) {
        this.items = items;
    }

    public void setOnMenuClickListener(OnMenuClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lsv_item_about, parent, false);
        return new MenuViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        final AboutItem item = items.get(position);
        holder.icon.setImageResource(item.getIconRes());
        holder.title.setText(item.getTitle());
        holder.subtitle.setText(item.getSubtitle());
        // An empty subtitle hides its TextView with GONE, so title-only rows keep no blank line.
        // getSubtitle must not return null here, since isEmpty is called on it.
        holder.subtitle.setVisibility(item.getSubtitle().isEmpty() ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until setOnMenuClickListener has been called.
                if (clickListener != null) {
                    clickListener.onMenuClick(v, item, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnMenuClickListener {
        void onMenuClick(View view, AboutItem obj, int position);
    }
}
