/*
 * Shows the images already picked for a collage, one thumbnail per entry in the ImageSelection
 * list read at construction. Each item can be removed with its delete icon. onClick only calls
 * removeAt on the selection and sends no change notification from this adapter. Holders also react
 * to drag start and end with a short lift effect.
 */
package gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.album.ImageSelection;

import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.image.GalleryImageLoader;
import com.prisario.gallery.view.recyclerview.DragItemListener;

import java.util.List;

import photo.view.hd.gallery.R;

public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.SelectedImageHolder> {

    private final CollageSelectActivity activity;
    private final ImageSelection selection;
    /**
     * Read once from the selection at construction; the item count and binding both use this
     * reference.
     */
    private final List<ImageEntity> selectedImages;

    public SelectedImageAdapter(CollageSelectActivity activity, ImageSelection selection) {
        this.activity = activity;
        this.selection = selection;
        this.selectedImages = selection.getImages();
    }

    @Override
    public int getItemCount() {
        return selectedImages == null ? 0 : selectedImages.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SelectedImageHolder holder, int position) {
        GalleryImageLoader.loadThumbnail(activity, selectedImages.get(position), holder.image);
    }

    @NonNull
    @Override
    public SelectedImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SelectedImageHolder(LayoutInflater.from(activity).inflate(R.layout.item_collage_selected_image, parent, false));
    }

    class SelectedImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DragItemListener {
        private final ImageView image;

        public SelectedImageHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_photo);
            // Only the delete icon gets a click listener, so taps elsewhere on the item do nothing
            // here.
            itemView.findViewById(R.id.icon_delete).setOnClickListener(this);
        }

        @Override
        public void onDragStart() {
            // Grows the item by 10% about its centre and fades it to 80% opacity over 200 ms.
            // fillAfter keeps that look until onDragEnd clears it.
            AnimationSet set = new AnimationSet(true);
            ScaleAnimation scale = new ScaleAnimation(1f, 1.1f, 1f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            AlphaAnimation alpha = new AlphaAnimation(1f, 0.8f);
            set.addAnimation(scale);
            set.addAnimation(alpha);
            set.setDuration(200);
            set.setFillAfter(true);
            itemView.startAnimation(set);
        }

        @Override
        public void onDragEnd() {
            // Clearing the animation drops the filled-after state, returning the item to full size
            // and opacity.
            itemView.clearAnimation();
        }

        @Override
        public void onClick(View v) {
            int currentPosition = getAdapterPosition();
            // Removes by the holder's current adapter position, so the entry removed is the one at
            // that index of the selection.
            selection.removeAt(currentPosition);
        }
    }
}
