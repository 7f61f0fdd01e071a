/*
 * Binds Video items to a RecyclerView: each row shows the title, parsed as HTML, and a thumbnail
 * whose URL depends on the video's source field, loaded by Picasso with a placeholder. setItems
 * replaces the list and clear swaps in an empty one, both redrawing through notifyDataSetChanged.
 * Taps go to the OnVideoClickListener when one is set.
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
import com.melsalia.android.utils.DisplayUtils;
import com.melsalia.android.utils.NetworkUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.news.model.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal strip of videos, each with its thumbnail and title.
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {

    private List<Video> items = new ArrayList<>();
    private OnVideoClickListener clickListener;

    public class VideoViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView title;

        public VideoViewHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.image);
            title = (TextView) v.findViewById(R.id.title);
        }
    }

    public VideoAdapter(Context context, RecyclerView view, List<Video> items) {
        this.items = items;
    }

    public void setClickListener(OnVideoClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setItems(List<Video> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void clear() {
        items = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lsv_item_video, parent, false);
        return new VideoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        final Video video = items.get(position);
        holder.title.setText(Html.fromHtml(video.title));
        // The thumbnail comes from the video's source, as on the live tile.
        String thumbnail;
        // Source names compare exactly and case-sensitively; putting the literal first also sends
        // a null source to the last branch instead of throwing.
        if ("youtube".equals(video.source)) {
            // The id from DisplayUtils.getVideoId is placed into a fixed thumbnail URL pattern for
            // this source.
            thumbnail = "https://img.youtube.com/vi/" + DisplayUtils.getVideoId(video, video.source) + "/mqdefault.jpg";
        } else if ("vimeo".equals(video.source)) {
            // These two sources get their thumbnail URL from NetworkUtils, built from videoId
            // rather than id.
            thumbnail = NetworkUtils.getVimeoThumbnailUrl(video.videoId);
        } else if ("dailymotion".equals(video.source)) {
            thumbnail = NetworkUtils.getDailymotionThumbnailUrl(video.videoId);
        } else {
            // Any other source, including an empty one, uses the video's own image file from the
            // upload folder, with spaces written as %20.
            thumbnail = "https://media.example/android_news_app/upload/" + video.image.replace(" ", "%20");
        }
        RequestCreator requestCreator = Picasso.get().load(thumbnail);
        requestCreator.placeholder(R.drawable.ic_thumbnail);
        requestCreator.into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing.
                if (clickListener != null) {
                    clickListener.onClick(v, video, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnVideoClickListener {
        void onClick(View view, Video obj, int position);
    }
}
