/*
 * Shows a list of drawables and marks the row whose position equals the callback's selected index.
 * A tap reports the position, and refreshSelection then rebinds every row with the "check"
 * payload. That payload only updates the marks and leaves the images in place.
 */
package photo.editor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import photo.view.hd.gallery.R;

/**
 * A row of pictures (layout and template previews, swatches); the one at the callback's selected
 * index is marked.
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailHolder> {

    private final Context context;
    private final ThumbnailCallback callback;
    /**
     * Not final, because setThumbnails swaps the whole list; null counts as empty.
     */
    private List<Drawable> thumbnails;

    public ThumbnailAdapter(Context context, List<Drawable> thumbnails, ThumbnailCallback callback) {
        this.context = context;
        this.thumbnails = thumbnails;
        this.callback = callback;
    }

    public interface ThumbnailCallback {

        /**
         * -1 marks none.
         */
        int getSelectedIndex();

        void onItemSelected(int position);
    }

    public void setThumbnails(List<Drawable> thumbnails) {
        this.thumbnails = thumbnails;
        notifyDataSetChanged();
    }

    public void refreshSelection() {
        // The "check" payload sends each row down the partial path of the three-argument
        // onBindViewHolder.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public int getItemCount() {
        return thumbnails == null ? 0 : thumbnails.size();
    }

    @Override
    public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbnailHolder(LayoutInflater.from(context).inflate(R.layout.editor_item_thumbnail, parent, false));
    }

    @Override
    public void onBindViewHolder(ThumbnailHolder holder, int position) {
        holder.imageView.setImageDrawable(thumbnails.get(position));
        // A selected index of -1 never equals a position, so then no row is marked.
        holder.itemView.setSelected(callback.getSelectedIndex() == position);
    }

    @Override
    public void onBindViewHolder(ThumbnailHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            // With no payload, the library's default calls the two-argument onBindViewHolder,
            // which sets both the image and the mark.
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // Partial bind: only the mark changes.
            holder.itemView.setSelected(callback.getSelectedIndex() == position);
        }
    }

    class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView imageView;

        ThumbnailHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.thumbnailImage);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                // The callback runs first, so getSelectedIndex already returns the new position
                // when the rows are rebound.
                callback.onItemSelected(position);
                refreshSelection();
            }
        }
    }
}
