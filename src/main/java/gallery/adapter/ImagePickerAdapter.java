package gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.album.SelectionManager;
import app.common.DurationFormatter;
import app.common.MediaTypeUtils;
import app.core.gallery.data.event.EventBus;
import app.core.gallery.event.bus.SearchEvent;

import com.prisario.gallery.activity.SearchActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.image.GalleryImageLoader;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.ArrayList;
import java.util.List;

import photo.view.hd.gallery.R;

/**
 * Image grid for one group. Selection mode can be entered by long press, and slide-to-select marks
 * ranges of cells.
 */
public class ImagePickerAdapter extends HeaderAdapter implements SlidingSelectLayout.OnSlideListener {

    private final GroupEntity group;
    private final List<ImageEntity> images = new ArrayList<>();
    private final SelectionManager selection;
    private final BaseActivity activity;
    private RecyclerView recyclerView;
    private boolean rangeSelecting = false;
    private SlidingSelectLayout slidingLayout;
    private int lastPosition;
    private boolean fromLongPress;

    public ImagePickerAdapter(BaseActivity activity, GroupEntity group) {
        this.activity = activity;
        this.group = group;
        // Each adapter owns its own SelectionManager, so selection state is not shared between
        // instances.
        this.selection = new SelectionManager();
    }

    public List<ImageEntity> getImages() {
        return images;
    }

    public SelectionManager getSelection() {
        return selection;
    }

    public void refreshChecks() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void setImages(List<ImageEntity> images) {
        this.images.clear();
        this.images.addAll(images);
        // The selection is reconciled against the new list only while selection mode is on.
        if (selection.isSelectionMode()) {
            selection.retainSelected(images);
        }
        notifyDataSetChanged();
    }

    public void selectAll() {
        selection.setSelectionMode(true);
        refreshChecks();
    }

    public void unselectAll() {
        selection.setSelectionMode(false);
        refreshChecks();
    }

    @Override
    public void selectRange(int start, int end) {
        if (!selection.isSelectionMode()) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // start and end can arrive in either order, and the loop always walks from the lower to
        // the higher. Example: with lastPosition 5, selectRange(7, 3) sets cells 3 to 5 to
        // rangeSelecting and cells 6 and 7 to its opposite.
        int min = Math.min(start, end);
        int max = Math.max(start, end);
        for (int i = min; i <= max; i++) {
            // Items lying back past the slide's start position get the opposite state
            boolean select = (i < lastPosition && start < end)
                    || (i > lastPosition && start > end)
                    ? !rangeSelecting
                    : rangeSelecting;
            // After a long press the pressed cell is already selected, so it is skipped here to
            // keep the slide from changing it.
            if (fromLongPress && i == lastPosition) {
                continue;
            }
            // Only cells the layout manager currently has on screen are changed. Off-screen
            // positions within the range are left as they are.
            View view = layoutManager.findViewByPosition(i);
            if (view != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                if (viewHolder instanceof PickerImageHolder) {
                    ((PickerImageHolder) viewHolder).toggleSelection(select);
                }
            }
        }
    }

    @Override
    public void onSlideStart(int startPosition) {
        // Cleared at every slide start. Only onLongClick sets it.
        fromLongPress = false;
        lastPosition = startPosition;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        View view = layoutManager.findViewByPosition(startPosition);
        if (view != null) {
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
            if (viewHolder instanceof PickerImageHolder) {
                // The start cell decides the slide's action: starting on an unselected cell
                // selects, and starting on a selected one unselects. If that cell is not on
                // screen, the previous value is kept.
                rangeSelecting = !((PickerImageHolder) viewHolder).selectView.isSelected();
            }
        }
    }

    @Override
    public void onSlideEnd() {
    }

    @Override
    public void onSectionClick(int pos) {
    }

    @Override
    protected int getContentCount() {
        return images.size();
    }

    @Override
    public BaseHolder onCreateContent(ViewGroup parent, int viewType) {
        return new PickerImageHolder(activity.getLayoutInflater().inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindContent(BaseHolder holder, int position, List<Object> payloads) {
        PickerImageHolder pickerHolder = (PickerImageHolder) holder;
        // Payload rebinds such as "check" skip reloading the thumbnail. The selection mark is
        // refreshed in both cases.
        if (payloads == null || payloads.isEmpty()) {
            pickerHolder.bind(images.get(position));
        }
        pickerHolder.refreshSelection();
    }

    public void setupLayouts(SlidingSelectLayout slidingSelectLayout, RecyclerView recyclerView) {
        if (slidingSelectLayout != null) {
            this.slidingLayout = slidingSelectLayout;
            this.slidingLayout.setSlideListener(this);
            this.selection.setSlidingLayout(this.slidingLayout);
        }
        if (recyclerView == null) {
            // With no RecyclerView argument, it is looked up inside the sliding layout. At least
            // one of the two arguments must be non-null.
            this.recyclerView = this.slidingLayout.findViewById(R.id.recyclerview);
        } else {
            this.recyclerView = recyclerView;
        }
    }

    /**
     * Selection mode is always on afterwards. create true marks every current image, and false
     * clears the selection.
     */
    public void toggleSelectMode(boolean create) {
        if (!selection.isSelectionMode()) {
            selection.setSelectionMode(true);
        }
        if (!create) {
            selection.clearSelection();
        } else {
            selection.setSelectedItems(images);
        }
        refreshChecks();
    }

    // Falls back to the first position when the image is not in the list
    public int indexOfImage(ImageEntity entity) {
        // Starts at -1 so the first increment yields index 0.
        int index = -1;
        for (ImageEntity image : images) {
            index++;
            if (image.equals(entity)) {
                return index;
            }
        }
        return 0;
    }

    private class PickerImageHolder extends BaseHolder implements View.OnClickListener, View.OnLongClickListener {
        ClickAnimImageView image;
        ColorImageView selectView;
        ImageEntity entity;
        LinearLayout gifView;
        TextView markTime;

        PickerImageHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_image_view);
            selectView = itemView.findViewById(R.id.item_image_select);
            selectView.setBackgroundView(itemView.findViewById(R.id.item_image_select_bg));
            gifView = itemView.findViewById(R.id.item_image_gif_view);
            markTime = itemView.findViewById(R.id.item_image_mark_time);
            itemView.findViewById(R.id.item_select_layout).setOnClickListener(this);
            itemView.findViewById(R.id.item_select_layout).setOnLongClickListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        private void setSelectedState(boolean selected) {
            selectView.setVisibility(View.VISIBLE);
            selectView.setSelected(selected);
        }

        void bind(ImageEntity entity) {
            this.entity = entity;
            GalleryImageLoader.loadThumbnail(activity, this.entity, image);
            if (!entity.isImage()) {
                markTime.setVisibility(View.VISIBLE);
                markTime.setText(DurationFormatter.format(entity.getDuration()));
            } else {
                markTime.setVisibility(View.GONE);
            }
            gifView.setVisibility(MediaTypeUtils.isGif(entity) ? View.VISIBLE : View.GONE);
            refreshSelection();
        }

        void toggleSelection(boolean selected) {
            selection.setItemSelected(entity, selected);
            selectView.setSelected(selected);
            // The model is updated first, then the view. A "check" rebind is requested for this
            // position only.
            notifyItemChanged(getAdapterPosition(), "check");
            setSelectedState(selected);
        }

        void refreshSelection() {
            if (!selection.isSelectionMode()) {
                selectView.setVisibility(View.GONE);
            } else {
                setSelectedState(selection.isSelected(entity));
            }
        }

        @Override
        public void onClick(View v) {
            image.startClickAnimation();
            // In selection mode, a tap on the select area toggles the mark and any other tap opens
            // a preview that carries the selection. Outside selection mode a plain preview opens.
            // Both preview paths require the activity to be a BasePreviewActivity.
            if (selection.isSelectionMode() && v.getId() == R.id.item_select_layout) {
                int position = getAdapterPosition();
                // getAdapterPosition returns -1 when the holder has no current position, so
                // scrolling is skipped in that case.
                if (recyclerView != null && position >= 0) {
                    recyclerView.smoothScrollToPosition(position);
                }
                toggleSelection(!selectView.isSelected());
            } else if (selection.isSelectionMode()) {
                ((BasePreviewActivity) activity).showPreviewFromFolder(images, getAdapterPosition(), selection);
            } else {
                if (activity instanceof SearchActivity) {
                    // The search screen posts a SearchEvent before the preview opens.
                    EventBus.getInstance().post(SearchEvent.create());
                }
                ((BasePreviewActivity) activity).showPreview(images, getAdapterPosition(), group);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            image.startClickAnimation();
            // A long press only acts when selection mode is off. It turns the mode on and selects
            // the pressed item.
            if (!selection.isSelectionMode()) {
                selection.setSelectionMode(true);
                fromLongPress = true;
                selection.setItemSelected(entity, true);
                refreshChecks();
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    // position is captured now. The scroll runs 500 ms later.
                    recyclerView.postDelayed(() -> recyclerView.smoothScrollToPosition(position), 500);
                }
            }
            // Returning true consumes the long press, so no click is delivered for it.
            return true;
        }
    }

}
