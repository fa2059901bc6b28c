/*
 * Shows a grid of the current album's images in the collage picker and marks each cell with how
 * many times that image appears in the shared ImageSelection. Taps go back to
 * CollageSelectActivity: the expand icon opens a preview of the whole list at that position, and
 * any other tap on the cell adds the image to the selection. After the selection changes,
 * refreshChecks rebinds every cell with a "check" payload, so only the counters are redrawn and
 * the thumbnails are not reloaded.
 */
package gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.album.ImageSelection;
import app.common.MediaTypeUtils;

import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.image.GalleryImageLoader;

import java.util.List;

import photo.view.hd.gallery.R;

public class CollageImageAdapter extends RecyclerView.Adapter<CollageImageAdapter.CollageImageHolder> {

    private final CollageSelectActivity activity;
    /**
     * Shared with the activity. This adapter only reads it, to count matches for each cell.
     */
    private final ImageSelection selection;
    private List<ImageEntity> images;

    public CollageImageAdapter(CollageSelectActivity activity, ImageSelection selection) {
        this.activity = activity;
        this.selection = selection;
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }

    public void refreshChecks() {
        // The "check" payload sends every cell through the partial-bind path of the three-argument
        // onBindViewHolder.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(@NonNull CollageImageHolder holder, int position) {
        holder.bind(images.get(position));
    }

    @Override
    public void onBindViewHolder(@NonNull CollageImageHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payload, the base class falls through to the two-argument onBindViewHolder for a
        // full bind. Any payload only refreshes the counter of the image already bound.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.updateSelectedCount();
        }
    }

    @NonNull
    @Override
    public CollageImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CollageImageHolder(LayoutInflater.from(activity).inflate(R.layout.item_collage_image, parent, false));
    }

    public void setImages(List<ImageEntity> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    class CollageImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView image;
        private final LinearLayout selectedLayout;
        private final TextView sizeText;
        private final ImageView gifView;
        /**
         * Set in bind and read by countSelected, so the count always follows the image currently
         * bound to this recycled holder.
         */
        private ImageEntity entity;

        public CollageImageHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_image_view);
            selectedLayout = itemView.findViewById(R.id.layout_collage_select_view);
            sizeText = itemView.findViewById(R.id.item_collage_select_size);
            gifView = itemView.findViewById(R.id.item_image_gif_view);
            // The expand icon and the whole cell share one listener, and onClick tells them apart
            // by view id.
            itemView.findViewById(R.id.item_expand_view).setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        public void bind(ImageEntity imageEntity) {
            this.entity = imageEntity;
            GalleryImageLoader.loadThumbnail(activity, entity, image);
            gifView.setVisibility(MediaTypeUtils.isGif(entity) ? View.VISIBLE : View.GONE);
            updateSelectedCount();
        }

        /**
         * Compares by path, not by object identity, so an image added twice counts twice. For
         * example, a selection of [a, b, a] gives 2 on a's cell and 1 on b's. The cost grows with
         * the selection size for each cell refreshed.
         */
        public int countSelected() {
            int count = 0;
            for (ImageEntity currentEntity : selection.getImages()) {
                if (currentEntity.getPath().equals(entity.getPath())) {
                    count++;
                }
            }
            return count;
        }

        public void updateSelectedCount() {
            int count = countSelected();
            sizeText.setText(String.valueOf(count));
            // The badge is hidden at zero, so an unselected image shows no counter.
            selectedLayout.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            // Drops taps on a cell whose adapter position is unknown during a layout change.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            if (v.getId() == R.id.item_expand_view) {
                activity.previewImages(images, getAdapterPosition());
            } else {
                activity.addToSelection(images.get(getAdapterPosition()));
            }
        }
    }
}
