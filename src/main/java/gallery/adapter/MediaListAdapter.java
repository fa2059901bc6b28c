/*
 * Shows search results as one flat list with two sections: matching images under an image header,
 * then matching albums under an album header. Each section is shown collapsed or expanded.
 * updateDisplayList turns the full lists and the expand flags into display lists and header
 * positions, and getItemViewType, getContentCount and the holders derive every row from those
 * positions. Image selection and album multi-select are two separate modes that cannot start while
 * the other is active. Rows of the inactive section are dimmed while either mode runs. Checkbox
 * changes are redrawn through a "check" payload, so image rows refresh their check state without
 * reloading thumbnails. Drag selection arrives through the sliding layout's listener callbacks,
 * onSlideStart and then selectRange.
 */
package gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.SearchActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.image.GalleryImageLoader;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.lb.library.FileDeleteUtil;

import java.util.ArrayList;
import java.util.List;

import app.gallery.album.GroupSelection;
import app.gallery.album.SelectionManager;
import app.common.AppConfig;
import app.common.DurationFormatter;
import app.common.MediaTypeUtils;
import app.common.StringUtil;
import app.common.ViewUtils;
import app.core.gallery.data.event.EventBus;
import app.core.gallery.event.bus.SearchEvent;
import photo.view.hd.gallery.R;

public class MediaListAdapter extends HeaderAdapter implements SlidingSelectLayout.OnSlideListener {
    private final BaseGalleryActivity activity;
    /**
     * images and groups hold every match, while displayImages and displayGroups hold the prefix
     * currently shown; holders index the full lists, which works because each display list starts
     * at the same element.
     */
    private final List<ImageEntity> images = new ArrayList();
    private final List<ImageEntity> displayImages = new ArrayList();

    private final List<GroupEntity> groups = new ArrayList();
    private final List<GroupEntity> displayGroups = new ArrayList();

    private final SelectionManager imageSelection;
    private final GroupSelection groupSelection;
    private final GroupEntity group;

    private RecyclerView recyclerView;
    private SlidingSelectLayout selectLayout;

    /**
     * Adapter positions of the two section headers, or -1 when that section is empty; they are
     * recomputed only by updateDisplayList.
     */
    private int imageHeaderPos = -1;
    private int groupHeaderPos = -1;

    /**
     * Set when a long press starts image selection and cleared by onSlideStart, so selectRange
     * leaves the long-pressed item alone while it is true.
     */
    private boolean longPressed;
    /**
     * The check state a drag applies, taken as the opposite of the pressed item's state when the
     * slide began.
     */
    private boolean dragSelectState = false;
    private int pressPosition;

    private boolean expandImages;
    private boolean expandGroups;

    public MediaListAdapter(BaseGalleryActivity activity, GroupEntity group) {
        this.activity = activity;
        this.group = group;
        imageSelection = new SelectionManager();
        groupSelection = new GroupSelection();
        setHasStableIds(true);
    }

    // Rebuilds the visible lists; collapsed sections show only three rows of images / three albums.
    private void updateDisplayList() {
        displayImages.clear();
        displayGroups.clear();

        imageHeaderPos = -1;
        groupHeaderPos = -1;

        // Example: with 4 columns, at most 12 images show while collapsed; with 20 images and 5
        // albums collapsed, the image header sits at 0, images fill positions 1 to 12, the album
        // header sits at 13 and three albums fill 14 to 16.
        int maxDisplayImages = AppConfig.columnCount * 3;
        if (expandImages || images.size() <= maxDisplayImages) {
            displayImages.addAll(images);
        } else {
            displayImages.addAll(images.subList(0, maxDisplayImages));
        }

        if (!displayImages.isEmpty()) {
            imageHeaderPos = 0;
        }

        if (expandGroups || groups.size() <= 3) {
            displayGroups.addAll(groups);
        } else {
            displayGroups.addAll(groups.subList(0, 3));
        }

        if (!displayGroups.isEmpty()) {
            // The album header follows the image header and every shown image, hence the +1; with
            // no images it takes position 0 instead.
            if (imageHeaderPos == 0) {
                groupHeaderPos = displayImages.size() + 1;
            } else {
                groupHeaderPos = 0;
            }
        }
    }

    /**
     * Must be called before any slide or click that uses recyclerView. When no RecyclerView is
     * passed, it is looked up inside the sliding layout, which then has to be non-null.
     */
    public void attachViews(SlidingSelectLayout selectLayout, RecyclerView recyclerView) {
        if (selectLayout != null) {
            this.selectLayout = selectLayout;
            this.selectLayout.setOnSlideListener(this);
            imageSelection.setSlidingLayout(this.selectLayout);
        }
        if (recyclerView == null) {
            this.recyclerView = this.selectLayout.findViewById(R.id.recyclerview);
        } else {
            this.recyclerView = recyclerView;
        }
    }

    /**
     * Image selection takes precedence over album multi-select; selecting all uses the full lists,
     * so rows hidden by a collapsed section are included too.
     */
    public void setAllSelected(boolean allSelected) {
        if (imageSelection.isSelectionMode()) {
            if (!allSelected) {
                imageSelection.clearSelection();
            } else {
                imageSelection.setSelectedItems(images);
            }
        } else if (groupSelection.isMultiSelect()) {
            if (!allSelected) {
                groupSelection.clear();
            } else {
                groupSelection.setSelected(groups);
            }
        }
        refreshChecks();
    }

    public void clearImages() {
        images.clear();
        refreshChecks();
    }

    public GroupSelection getGroupSelection() {
        return groupSelection;
    }

    public int getGroupCount() {
        return groups.size();
    }

    public int getImageCount() {
        return images.size();
    }

    public List<ImageEntity> getImages() {
        return images;
    }

    /**
     * Returns the adapter position of a shown image: the +1 skips the image header at position 0.
     * An image that is not shown yields 0.
     */
    public int indexOfImage(ImageEntity imageEntity) {
        int i = -1;
        for (ImageEntity tmp : displayImages) {
            i++;
            if (tmp.equals(imageEntity)) {
                return i + 1;
            }
        }
        return 0;
    }

    public SelectionManager getImageSelection() {
        return imageSelection;
    }

    public boolean isAfterGroupHeader(int pos) {
        int i = this.groupHeaderPos;
        return i >= 0 && pos > i;
    }

    public boolean isHeaderPosition(int pos) {
        return pos == imageHeaderPos || pos == groupHeaderPos;
    }

    public void refreshChecks() {
        // The "check" payload makes onBindContent skip the full bind for image rows and only
        // refresh dimming and checkboxes.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void updateData(List<ImageEntity> list, List<GroupEntity> groups) {
        images.clear();
        images.addAll(list);
        this.groups.clear();
        this.groups.addAll(groups);
        // Both selections receive the new lists before the display lists are rebuilt and every row
        // is redrawn.
        imageSelection.retainSelected(list);
        groupSelection.retainSelected(groups);
        updateDisplayList();
        notifyDataSetChanged();
    }

    public void exitGroupSelection() {
        groupSelection.setMultiSelect(false);
        refreshChecks();
    }

    public void exitImageSelection() {
        imageSelection.setSelectionMode(false);
        refreshChecks();
    }

    @Override
    public void selectRange(int start, int position) {
        // Drags only change anything during image selection; album multi-select has no drag
        // handling.
        if (!this.imageSelection.isSelectionMode()) {
            return;
        }

        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager != null) {
            int min = Math.min(start, position);
            int i = Math.max(start, position);
            while (min <= i) {
                RecyclerView.ViewHolder holder;
                // Rows on the far side of the press point, against the drag direction, get the
                // opposite state. Example: press at 5 with dragSelectState true, start 3 and
                // position 8 sets rows 3 and 4 to false and rows 5 to 8 to true.
                boolean check = (min < this.pressPosition && start < position) || (min > this.pressPosition && start > position)
                        ? !dragSelectState
                        : dragSelectState;

                // The long-pressed row was already selected by onLongClick, so it is skipped to
                // avoid flipping it.
                if (!longPressed || min != this.pressPosition) {
                    // Only rows currently laid out are updated; off-screen rows pick up their
                    // state from the selection manager when they are next bound.
                    View view = manager.findViewByPosition(min);
                    if (view != null && (holder = this.recyclerView.getChildViewHolder(view)) instanceof ImageHolder) {
                        ((ImageHolder) holder).setSelectedState(check);
                    }
                }
                min++;
            }
        }
    }

    @Override
    public void onSlideStart(int i) {
        // Cleared so that in later slides the pressed row is treated like any other row in
        // selectRange.
        longPressed = false;
        pressPosition = i;

        RecyclerView.LayoutManager manager = this.recyclerView.getLayoutManager();
        if (manager == null) {
            return;
        }
        View view = manager.findViewByPosition(i);
        if (view == null) {
            return;
        }
        RecyclerView.ViewHolder child = this.recyclerView.getChildViewHolder(view);
        if (child instanceof ImageHolder) {
            // The drag applies the opposite of the pressed image's current check, so starting on a
            // checked image unchecks along the drag.
            this.dragSelectState = !((ImageHolder) child).checkView.isSelected();
        }
    }

    @Override
    public void onSlideEnd() {
    }

    @Override
    public void onSectionClick(int pos) {
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    // 1: image section header, 3: album section header, 4: album, 2: image
    @Override
    public int getItemViewType(int i) {
        // View types: 1 is the image header, 3 the album header, 4 an album row, and 2 an image
        // row, the fallback for every other position.
        if (i == this.imageHeaderPos) {
            return 1;
        }
        if (i == this.groupHeaderPos) {
            return 3;
        }
        if (groupHeaderPos >= 0 && i > groupHeaderPos) {
            return 4;
        }
        return 2;
    }

    @Override
    protected int getContentCount() {
        // Counts a header for each non-empty section plus every shown image and album.
        int result = imageHeaderPos == 0 ? 1 : 0;
        if (groupHeaderPos >= 0) {
            result++;
        }
        return result + displayImages.size() + displayGroups.size();
    }

    @Override
    public void onBindContent(BaseHolder holder, int position, List<Object> payloads) {
        if (holder instanceof DividerHolder) {
            ((DividerHolder) holder).bind();
        } else if (holder instanceof ImageHolder) {
            ImageHolder imageHolder = (ImageHolder) holder;
            // Without payloads the image row is fully rebound; with the "check" payload only its
            // check state is refreshed.
            if (payloads == null || payloads.isEmpty()) {
                imageHolder.bind();
            }
            imageHolder.updateCheckState();
        } else if (holder instanceof AlbumHolder) {
            ((AlbumHolder) holder).bind();
        }
    }

    @Override
    public BaseHolder onCreateContent(ViewGroup viewGroup, int type) {
        if (type == 1 || type == 3) {
            // Both headers share one layout; the type tells the holder which title and counts to
            // show.
            return new DividerHolder(activity.getLayoutInflater().inflate(R.layout.item_search_divider, null), type);
        }
        if (type == 4) {
            return new AlbumHolder(activity.getLayoutInflater().inflate(R.layout.item_album, viewGroup, false));
        }
        return new ImageHolder(activity.getLayoutInflater().inflate(R.layout.item_image, viewGroup, false));
    }

    private class AlbumHolder extends BaseHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView countView;
        ClickAnimImageView coverView;
        GroupEntity group;
        ColorImageView checkBox;
        ImageView sdcardIcon;
        TextView titleView;

        AlbumHolder(View view) {
            super(view);
            coverView = view.findViewById(R.id.album_item_image);
            ColorImageView checkView = view.findViewById(R.id.album_item_checked);
            checkBox = checkView;
            checkView.setBackgroundView(view.findViewById(R.id.album_item_checked_bg));
            sdcardIcon = view.findViewById(R.id.album_item_sdcard);
            titleView = view.findViewById(R.id.album_item_title);
            countView = view.findViewById(R.id.album_item_count);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bind() {
            int pos = getGroupPosition();
            // The bound position is checked against the album list so a stale position does not
            // index past its end.
            if (pos < groups.size()) {
                group = groups.get(pos);
                // The cover is reloaded only when the album path differs from the one stored in
                // the view's tag, so repeated "check" refreshes do not reload images.
                if (!group.getPath().equals(coverView.getTag())) {
                    GalleryImageLoader.loadGroupCover(activity, group, coverView);
                    coverView.setTag(group.getPath());
                }
                boolean isSdCard = AppConfig.showSdLogo && FileDeleteUtil.isSdcardPath(group.getPath());
                sdcardIcon.setVisibility(isSdCard ? View.VISIBLE : View.GONE);
                countView.setText(StringUtil.formatCount(group.getCount()));
                titleView.setText(group.getBucketName());
                updateSelectState();
            }
        }

        int getGroupPosition() {
            // Subtracts the rows above the first album: with images shown, that is the image
            // header, the shown images and the album header; otherwise only the album header at 0.
            int i = imageHeaderPos >= 0 ? displayImages.size() + 2 : 1;
            return getAdapterPosition() - i;
        }

        void updateSelectState() {
            if (imageSelection.isSelectionMode()) {
                // While images are being selected, album rows are dimmed and taps on them are
                // ignored by onClick.
                ViewUtils.applyAlpha(itemView, 0.2f);
            } else {
                ViewUtils.applyAlpha(itemView, 1.0f);
                if (groupSelection.isMultiSelect()) {
                    checkBox.setVisibility(View.VISIBLE);
                    checkBox.setSelected(groupSelection.isSelected(group));
                    itemView.setSelected(groupSelection.isSelected(group));
                } else {
                    checkBox.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onClick(View view) {
            if (imageSelection.isSelectionMode()) {
                return;
            }
            coverView.startClickAnim();
            if (!groupSelection.isMultiSelect()) {
                if (activity instanceof SearchActivity) {
                    // Inside the search screen a SearchEvent is posted before the album opens.
                    EventBus.getInstance().post(SearchEvent.create());
                }
                AlbumImageActivity.start(activity, group);
            } else {
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    recyclerView.smoothScrollToPosition(position);
                }
                // The new state is the opposite of the checkbox's current state; refreshChecks
                // then redraws every row's check state.
                boolean isSelected = !checkBox.isSelected();
                groupSelection.select(group, isSelected);
                refreshChecks();
            }
        }

        @Override
        public boolean onLongClick(View view) {
            coverView.startClickAnim();
            if (!imageSelection.isSelectionMode() && !groupSelection.isMultiSelect()) {
                // A long press starts album multi-select with this album checked, unless either
                // selection mode is already running.
                groupSelection.setMultiSelect(true);
                groupSelection.select(group, true);
                refreshChecks();
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    // The scroll is delayed so it runs after the rows redraw for the new mode.
                    recyclerView.postDelayed(() -> recyclerView.smoothScrollToPosition(position), 500L);
                }
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }

    private class DividerHolder extends BaseHolder implements View.OnClickListener {
        TextView searchCountView;
        TextView expandView;
        TextView titleView;
        int type;

        public DividerHolder(View view, int i) {
            super(view);
            this.type = i;
            titleView = view.findViewById(R.id.item_divide_title);
            searchCountView = view.findViewById(R.id.item_divide_search_count);
            if (i == 1) {
                titleView.setText(R.string.picture);
            } else {
                titleView.setText(R.string.albums);
            }
            expandView = view.findViewById(R.id.item_divide_expand);
            expandView.setOnClickListener(this);
        }

        public void bind() {
            if (type == 1) {
                searchCountView.setText(activity.getString(R.string.brackets_format, images.size()));
            } else {
                searchCountView.setText(activity.getString(R.string.brackets_format, groups.size()));
            }

            boolean expanded = type == 1 ? expandImages : expandGroups;
            expandView.setSelected(expanded);
            expandView.setText(expanded ? R.string.restore_less : R.string.expan_more);

            // The expand control is hidden when a section fits within its collapsed limit, and
            // disabled when the other section's selection mode is active.
            if ((type == 1 && images.size() <= AppConfig.columnCount * 3) || (type == 3 && groups.size() <= 3)) {
                expandView.setAlpha(0.0f);
            } else if ((type == 1 && groupSelection.isMultiSelect()) || (type == 3 && imageSelection.isSelectionMode())) {
                expandView.setEnabled(false);
                expandView.setAlpha(0.2f);
            } else {
                expandView.setEnabled(true);
                expandView.setAlpha(1.0f);
            }
        }

        @Override
        public void onClick(View view) {
            boolean selected = !expandView.isSelected();
            expandView.setSelected(selected);
            expandView.setText(selected ? R.string.restore_less : R.string.expan_more);
            if (type == 1) {
                expandImages = selected;
            } else {
                expandGroups = selected;
            }
            // The display lists and header positions change size, so the whole list is redrawn
            // rather than single rows.
            updateDisplayList();
            notifyDataSetChanged();
        }
    }

    private class ImageHolder extends BaseHolder implements View.OnClickListener, View.OnLongClickListener {
        ClickAnimImageView imageView;
        ColorImageView checkView;
        LinearLayout gifView;
        TextView markTimeView;
        ImageEntity entity;

        ImageHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.item_image_view);
            ColorImageView checkView = view.findViewById(R.id.item_image_select);
            this.checkView = checkView;
            checkView.setBackgroundView(view.findViewById(R.id.item_image_select_bg));
            gifView = itemView.findViewById(R.id.item_image_gif_view);
            markTimeView = view.findViewById(R.id.item_image_mark_time);
            view.findViewById(R.id.item_select_layout).setOnClickListener(this);
            view.findViewById(R.id.item_select_layout).setOnLongClickListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        /**
         * Makes the checkbox visible as well, because updateCheckState hides it outside selection
         * mode.
         */
        private void setChecked(boolean checked) {
            checkView.setVisibility(View.VISIBLE);
            checkView.setSelected(checked);
        }

        void bind() {
            int position = getImagePosition();
            if (position < images.size()) {
                entity = images.get(position);
                GalleryImageLoader.loadImage(activity, entity, imageView);
                if (!entity.isImage()) {
                    markTimeView.setText(DurationFormatter.format(entity.getDuration()));
                    markTimeView.setVisibility(View.VISIBLE);
                } else {
                    markTimeView.setVisibility(View.GONE);
                }
                gifView.setVisibility(MediaTypeUtils.isGif(entity) ? View.VISIBLE : View.GONE);
                updateCheckState();
            }
        }

        void setSelectedState(boolean selected) {
            imageSelection.setItemSelected(entity, selected);
            checkView.setSelected(selected);
            // Updates the selection manager first, then the view, and then requests a "check"
            // refresh of this row.
            notifyItemChanged(getAdapterPosition(), "check");
            setChecked(selected);
        }

        int getImagePosition() {
            // Image rows sit one below their list index because of the image header at position 0.
            if (imageHeaderPos >= 0) {
                return getAdapterPosition() - 1;
            }
            return getAdapterPosition();
        }

        void updateCheckState() {
            // While albums are being selected, image rows are dimmed and their taps are ignored.
            if (groupSelection.isMultiSelect()) {
                ViewUtils.applyAlpha(itemView, 0.2f);
            } else {
                ViewUtils.applyAlpha(itemView, 1.0f);
                if (imageSelection.isSelectionMode()) {
                    setChecked(imageSelection.isSelected(entity));
                } else {
                    checkView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (groupSelection.isMultiSelect()) {
                return;
            }
            imageView.startClickAnim();
            // In selection mode, tapping the select area toggles the image; tapping elsewhere
            // opens the preview together with the current selection. The activity must be a
            // BasePreviewActivity.
            if (imageSelection.isSelectionMode() && v.getId() == R.id.item_select_layout) {
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    recyclerView.smoothScrollToPosition(position);
                }
                setSelectedState(!checkView.isSelected());
            } else if (imageSelection.isSelectionMode()) {
                ((BasePreviewActivity) activity).showPreviewFromFolder(images, getImagePosition(), imageSelection);
            } else {
                if (activity instanceof SearchActivity) {
                    EventBus.getInstance().post(SearchEvent.create());
                }
                ((BasePreviewActivity) activity).showPreview(images, getImagePosition(), group);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            imageView.startClickAnim();
            if (!groupSelection.isMultiSelect() && !imageSelection.isSelectionMode()) {
                // A long press starts image selection with this image checked, unless either
                // selection mode is already running.
                imageSelection.setSelectionMode(true);
                longPressed = true;
                imageSelection.setItemSelected(entity, true);
                refreshChecks();
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    recyclerView.postDelayed(() -> recyclerView.smoothScrollToPosition(position), 500L);
                }
            }
            return true;
        }
    }
}
