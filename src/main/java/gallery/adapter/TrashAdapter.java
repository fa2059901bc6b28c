/*
 * Shows trashed media with the days left before removal, and selects them through the adapter's
 * own SelectionManager. Selection mode is entered by a long press, enterSelectMode or selectAll.
 * In selection mode, a tap on the select area toggles an item and a tap elsewhere opens the trash
 * preview with the selector. Outside it, a tap opens a plain preview. Drag selection comes from
 * SlidingSelectLayout: onSlideStart records the anchor and the state to apply, and selectRange
 * applies it to the laid-out rows in the dragged range. bindViews must supply the RecyclerView
 * before any slide callback, because selectRange and onSlideStart use it without a null check.
 */
package gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.PhotoPreviewTrashActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.image.GalleryImageLoader;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import app.common.AppConfig;
import app.common.MediaTypeUtils;
import app.gallery.album.SelectionManager;

import java.util.ArrayList;
import java.util.List;

import photo.view.hd.gallery.R;

public class TrashAdapter extends HeaderAdapter implements SlidingSelectLayout.OnSlideListener {
    /**
     * setImages copies the entries into this list, so later changes to the caller's list do not
     * reach the adapter.
     */
    private final List<ImageEntity> images = new ArrayList<>();
    private final BaseGalleryActivity activity;
    private final SelectionManager selectionManager;
    private SlidingSelectLayout slidingLayout;
    private RecyclerView recyclerView;
    /**
     * The state a drag applies: the opposite of the anchor row's box at the start of the slide.
     */
    private boolean selectTarget = false;
    /**
     * Set by a long press and cleared at each slide start; while it is true, selectRange leaves
     * the anchor row alone.
     */
    private boolean selectingByLongPress;
    /**
     * Adapter position where the current slide began.
     */
    private int anchorPosition;
    public TrashAdapter(BaseGalleryActivity activity) {
        this.activity = activity;
        this.selectionManager = new SelectionManager();
    }
    // days left before the item is removed from the trash
    private String formatTrashTime(long trashTime) {
        long currentTime = System.currentTimeMillis();
        // 86400000 ms is one day, and partial days truncate. With AppConfig.trashTime 30 and an item
        // trashed 2.5 days ago, trashDays is 2 and days is 30 - 2 - 1 = 27.
        int trashDays = (int) ((currentTime - trashTime) / 86400000L);
        // The result is clamped at zero, so with trashTime 30 an item trashed 40 days ago gives 30
        // - 40 - 1 = -11, shown as 0.
        int days = Math.max(0, AppConfig.trashTime - trashDays - 1);
        // The singular string is used for 0 or 1 days and the plural one for more; the count is
        // passed as text.
        return activity.getString(days < 2 ? R.string.setting_trash_time_value : R.string.setting_trash_times_value, String.valueOf(days));
    }

    public SelectionManager getSelectionManager() {
        return selectionManager;
    }

    public void refreshChecks() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }


    public void setImages(List<ImageEntity> images) {
        this.images.clear();
        this.images.addAll(images);
        // Selections of items no longer in the list are dropped, but only while selection mode is
        // on.
        if (selectionManager.isSelectionMode()) {
            selectionManager.retainSelected(images);
        }
        notifyDataSetChanged();
    }
    public void enterSelectMode() {
        selectionManager.setSelectionMode(true);
        // Refreshing every row lets updateSelection show or hide each box for the new mode.
        refreshChecks();
    }

    public void exitSelectMode() {
        selectionManager.setSelectionMode(false);
        refreshChecks();
    }

    @Override
    protected int getContentCount() {
        return images.size();
    }

    @Override
    public void onBindContent(BaseHolder viewHolder, int position, List<Object> payloads) {
        TrashViewHolder holder = (TrashViewHolder) viewHolder;
        if (payloads == null || payloads.isEmpty()) {
            ImageEntity entity = images.get(position);
            GalleryImageLoader.loadThumbnail(activity, entity, holder.imageView);
            holder.trashTimeView.setText(formatTrashTime(entity.getTrashTime()));
            holder.markIcon.setVisibility(entity.isImage() ? View.GONE : View.VISIBLE);
            holder.image = entity;
            holder.gifLayout.setVisibility(MediaTypeUtils.isGif(entity) ? View.VISIBLE : View.GONE);
        }
        holder.updateSelection();
    }

    @Override
    public BaseHolder onCreateContent(ViewGroup parent, int viewType) {
        return new TrashViewHolder(activity.getLayoutInflater().inflate(R.layout.item_trash, parent, false));
    }

    public void bindViews(SlidingSelectLayout slidingLayout, RecyclerView recyclerView) {
        // A null sliding layout keeps whatever layout was bound earlier.
        if (slidingLayout != null) {
            this.slidingLayout = slidingLayout;
            this.slidingLayout.setOnSlideListener(this);
            selectionManager.setSlidingLayout(this.slidingLayout);
        }
        if (recyclerView == null) {
            // With no RecyclerView given, it is looked up by id inside the sliding layout, which
            // must then already be set.
            this.recyclerView = this.slidingLayout.findViewById(R.id.recyclerview);
        } else {
            this.recyclerView = recyclerView;
        }
    }

    public void selectAll(boolean select) {
        // selectAll also switches on selection mode, so the boxes become visible.
        if (!selectionManager.isSelectionMode()) {
            selectionManager.setSelectionMode(true);
        }
        if (!select) {
            selectionManager.clearSelection();
        } else {
            // All current images are selected, both on screen and off screen, unlike a drag.
            selectionManager.setSelectedItems(images);
        }
        refreshChecks();
    }

    @Override
    public void onSectionClick(int position) {
    }

    public List<ImageEntity> getImages() {
        return images;
    }

    @Override
    public void selectRange(int origin, int dest) {
        // Drags outside selection mode change nothing.
        if (!selectionManager.isSelectionMode()) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            // Min and max let the drag run either way, so origin 8 and dest 3 cover positions 3 to
            // 8.
            int start = Math.min(origin, dest);
            int end = Math.max(origin, dest);
            for (int i = start; i <= end; i++) {
                // items past the anchor in the drag direction take the opposite state
                boolean shouldSelect;
                // With anchor 5, origin 3 and dest 7, positions 3 and 4 take the opposite state
                // and positions 5 to 7 take selectTarget.
                if (!(i < anchorPosition && origin < dest) && !(i > anchorPosition && origin > dest))
                    shouldSelect = selectTarget;
                else
                    shouldSelect = !selectTarget;
                // An anchor selected by long press keeps its selection while the drag covers it.
                if (selectingByLongPress && i == anchorPosition) continue;
                // Only rows that are laid out are updated; positions with no view are skipped.
                View view = layoutManager.findViewByPosition(i);
                if (view != null) {
                    RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                    if ((viewHolder instanceof TrashViewHolder)) {
                        ((TrashViewHolder) viewHolder).setSelected(shouldSelect);
                    }
                }
            }

        }
    }

    @Override
    public void onSlideStart(int position) {
        selectingByLongPress = false;
        anchorPosition = position;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            View view = layoutManager.findViewByPosition(position);
            if (view != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                if (viewHolder instanceof TrashViewHolder) {
                    // If the anchor row has no laid-out view, selectTarget keeps its value from
                    // the previous slide.
                    selectTarget = !((TrashViewHolder) viewHolder).selectBox.isSelected();
                }
            }
        }
    }

    @Override
    public void onSlideEnd() {
    }

    class TrashViewHolder extends BaseHolder implements View.OnClickListener, View.OnLongClickListener {
        ClickAnimImageView imageView;
        ColorImageView selectBox;
        ImageView markIcon;
        TextView trashTimeView;
        ImageEntity image;
        LinearLayout gifLayout;
        TrashViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_image_view);
            selectBox = itemView.findViewById(R.id.item_image_select);
            selectBox.setBackgroundView(itemView.findViewById(R.id.item_image_select_bg));
            gifLayout = itemView.findViewById(R.id.item_image_gif_view);
            markIcon = itemView.findViewById(R.id.item_image_mark);
            trashTimeView = itemView.findViewById(R.id.item_image_trash_time);
            itemView.findViewById(R.id.item_select_layout).setOnClickListener(this);
            itemView.findViewById(R.id.item_select_layout).setOnLongClickListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }
        private void showSelectBox(boolean isSelect) {
            selectBox.setVisibility(View.VISIBLE);
            selectBox.setSelected(isSelect);
        }

        void setSelected(boolean selected) {
            int position = getAdapterPosition();
            if (position < 0) {
                return;
            }
            // The manager is updated before the box, and updateSelection then derives visibility
            // and state from the manager.
            selectionManager.setItemSelected(images.get(position), selected);
            selectBox.setSelected(selected);
            updateSelection();
        }

        void updateSelection() {
            // Outside selection mode the box is hidden whatever the stored selection is.
            if (selectionManager.isSelectionMode()) {
                showSelectBox(selectionManager.isSelected(image));
            } else {
                selectBox.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            imageView.startClickAnim();
            // Rows no longer bound to an item ignore taps, after the click animation has already
            // started.
            if (getAdapterPosition() < 0) {
                return;
            }
            // The select area toggles only in selection mode; otherwise the tap falls through to
            // one of the two previews.
            if (selectionManager.isSelectionMode() && v.getId() == R.id.item_select_layout) {
                int position = getAdapterPosition();
                if (recyclerView != null) {
                    recyclerView.smoothScrollToPosition(position);
                }
                setSelected(!selectBox.isSelected());
            } else if (selectionManager.isSelectionMode()) {
                PhotoPreviewTrashActivity.startWithSelector(activity, images, selectionManager, getAdapterPosition());
            } else {
                PhotoPreviewTrashActivity.startFromGallery(activity, images, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            imageView.startClickAnim();
            // A long press acts only outside selection mode, and returning true stops a click from
            // following it.
            if (!selectionManager.isSelectionMode()) {
                final int position = getAdapterPosition();
                if (position < 0) {
                    return true;
                }
                selectionManager.setSelectionMode(true);
                selectingByLongPress = true;
                selectionManager.setItemSelected(images.get(position), true);
                refreshChecks();
                if (recyclerView != null) {
                    // The scroll waits 500 ms, after the refreshChecks rebind above.
                    recyclerView.postDelayed(() -> {
                        recyclerView.smoothScrollToPosition(position);
                    }, 500);
                }
            }
            return true;
        }
    }

}
