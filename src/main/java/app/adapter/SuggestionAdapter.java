/*
 * Keeps a search history in private SharedPreferences as one JSON array string under the key
 * "items", and shows it as a list. addSuggestion writes to storage only. The visible list changes
 * only when reload reads the stored array back and calls notifyDataSetChanged, so a caller adds a
 * query and then reloads to see it. Taps hand the tapped string to the OnSuggestionClickListener.
 */
package app.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsalia.android.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The searches made, newest first, kept across launches.
 */
public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.SuggestionViewHolder> {

    private final SharedPreferences preferences;
    /**
     * The in-memory copy the list shows; it only changes in reload.
     */
    private List<String> items = new ArrayList<>();
    private OnSuggestionClickListener clickListener;

    public class SuggestionViewHolder extends RecyclerView.ViewHolder {

        public TextView title;

        public SuggestionViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.title);
        }
    }

    public SuggestionAdapter(Context context) {
        // Every instance of this adapter opens the same preferences file, so they all see one
        // history.
        preferences = context.getSharedPreferences("search_suggestions", Context.MODE_PRIVATE);
    }

    public void setOnSuggestionClickListener(OnSuggestionClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Puts the query first; an earlier copy of it is dropped.
     */
    public void addSuggestion(String query) {
        List<String> saved = load();
        // remove(Object) drops the first equal string, so a query saved through here appears once;
        // e.g. ["b","a"] plus "a" becomes ["a","b"].
        saved.remove(query);
        saved.add(0, query);
        // apply writes to disk in the background, but the in-memory preferences update at once, so
        // a reload right after sees the new entry.
        preferences.edit().putString("items", new JSONArray(saved).toString()).apply();
    }

    public void reload() {
        items = load();
        notifyDataSetChanged();
    }

    private List<String> load() {
        List<String> saved = new ArrayList<>();
        try {
            // The "[]" default gives an empty list before the first save.
            JSONArray array = new JSONArray(preferences.getString("items", "[]"));
            for (int i = 0; i < array.length(); i++) {
                saved.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return saved;
    }

    @Override
    public SuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lsv_item_suggestion, parent, false);
        return new SuggestionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SuggestionViewHolder holder, int position) {
        final String suggestion = items.get(position);
        holder.title.setText(suggestion);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, suggestion, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnSuggestionClickListener {
        void onItemClick(View view, String obj, int position);
    }
}
