/*
 * Lists a private area's albums and loose images in one RecyclerView: when albums exist they form
 * section 0 and the images the next section, each led by a header that is shown only when both
 * lists are non-empty. Albums are picked through a GroupSelection and images through a
 * SelectionManager; startSelect, endSelect and setAllSelected switch both together, and a "check"
 * payload sent by refreshCheckState or notifyItemChanged refreshes only the marks. Long-pressing
 * an album starts a drag through the ItemTouchHelper, and onItemMove reorders the groups list and
 * saves that order. bindViews has to be called before drags or slides, since those paths read
 * recyclerView and itemTouchHelper.
 */
package gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppPrefs;
import app.common.DurationFormatter;
import app.common.MediaTypeUtils;
import app.common.StringUtil;
import app.common.ViewUtils;
import app.gallery.album.GroupSelection;
import app.gallery.album.SelectionManager;
import app.hide.db.AlbumManager;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.image.GalleryImageLoader;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.DragSelectListener;
import com.prisario.gallery.view.recyclerview.SelectionListener;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import photo.view.hd.gallery.R;

/**
 * 相册加密界面适配器
 */
public class PrivacyAlbumAdapter extends SectionAdapter<RecyclerView.ViewHolder> implements SelectionListener, DragSelectListener, SlidingSelectLayout.OnSlideListener {


    private final BaseActivity activity;
    private final LayoutInflater inflater;
    /**
     * The adapter's own lists; setData replaces their contents, and getGroups and getImages hand
     * out these same live lists.
     */
    private final List<GroupEntity> groups = new ArrayList<>();
    private final List<ImageEntity> images = new ArrayList<>();
    private final SelectionManager selectionManager;
    private final GroupSelection groupSelectionManager;
    private ItemTouchHelper itemTouchHelper;

    private RecyclerView recyclerView;
    /**
     * Adapter position where the current slide began, compared against each swept position in
     * selectRange.
     */
    private int slideStartPosition;
    /**
     * Set by an image long-press that entered selection mode and cleared at every slide start;
     * while true, selectRange leaves the anchor position alone.
     */
    private boolean slideStarted;
    /**
     * State applied to swept images, the opposite of the anchor image's state at slide start.
     */
    private boolean slideSelect = false;


    public PrivacyAlbumAdapter(BaseActivity baseActivity) {
        this.activity = baseActivity;
        this.inflater = baseActivity.getLayoutInflater();
        this.selectionManager = new SelectionManager();
        this.groupSelectionManager = new GroupSelection();
    }

    private boolean isGroupPosition(int pos) {
        // True for indexes 0 to groups.size() - 1; onItemMove applies it after removing the
        // leading header from the position.
        return pos < groups.size() && pos > -1;
    }

    /**
     * Only registers the slide callbacks; the RecyclerView they read comes from bindViews.
     */
    public void attachSlidingLayout(SlidingSelectLayout slidingLayout) {
        if (slidingLayout != null) {
            slidingLayout.setOnSlideListener(this);
            selectionManager.setSlidingLayout(slidingLayout);
        }
    }

    // 全选/取消全选
    public void setAllSelected(boolean selected) {
        // Both selection modes are switched on first, then every album and every image is marked
        // or cleared in one step.
        if (!groupSelectionManager.isMultiSelect()) {
            groupSelectionManager.setMultiSelect(true);
        }
        if (!selected)
            groupSelectionManager.clear();
        else
            groupSelectionManager.setSelected(groups);


        if (!selectionManager.isSelectionMode()) {
            selectionManager.setSelectionMode(true);
        }
        if (!selected)
            selectionManager.clearSelection();
        else
            selectionManager.setSelectedItems(images);
        refreshCheckState();
    }

    public List<GroupEntity> getGroups() {
        return groups;
    }

    public GroupSelection getGroupSelectionManager() {
        return groupSelectionManager;
    }

    public int getImagePosition(ImageEntity imageEntity) {
        // Example with 3 albums and 5 images: there are 2 sections, so the order is header 0,
        // albums 1 to 3, header 4, images 5 to 9, and image index 2 maps to 2 + 2 + 3 = 7. Without
        // albums, index 2 maps to 2 + 1 + 0 = 3. Matching uses equals, and an image not found
        // gives 0.
        int i = -1;
        for (ImageEntity image : images) {
            i++;
            if (image.equals(imageEntity)) {
                return i + getSectionCount() + groups.size();
            }
        }
        return 0;
    }

    public List<ImageEntity> getImages() {
        return images;
    }

    public SelectionManager getSelectionManager() {
        return selectionManager;
    }

    public boolean isAlbumItem(int position) {
        // Type 1 is the album type returned by getItemViewType.
        return getItemViewType(position) == 1;
    }

    public void refreshCheckState() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void setData(List<GroupEntity> newGroups, List<ImageEntity> newImages) {
        // Contents are copied, so later changes to the caller's lists do not reach the adapter.
        groups.clear();
        groups.addAll(newGroups);

        images.clear();
        images.addAll(newImages);

        // While selecting, image or album selections missing from the new data are dropped.
        if (selectionManager.isSelectionMode()) {
            selectionManager.retainSelected(images);
        }
        if (groupSelectionManager.isMultiSelect()) {
            groupSelectionManager.retainSelected(groups);
        }
        clearCache();
    }

    public void bindViews(RecyclerView recyclerView, ItemTouchHelper itemTouchHelper) {
        this.recyclerView = recyclerView;
        this.itemTouchHelper = itemTouchHelper;
    }

    public void startSelect() {
        selectionManager.setSelectionMode(true);
        groupSelectionManager.setMultiSelect(true);
        refreshCheckState();
    }

    public void endSelect() {
        selectionManager.setSelectionMode(false);
        groupSelectionManager.setMultiSelect(false);
        refreshCheckState();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Subtracting 1 skips section 0's header, so adapter position 1 is group 0 and position 0
        // becomes -1, which isGroupPosition rejects.
        int fromIndex = fromPosition - 1;
        int toIndex = toPosition - 1;

        if (isGroupPosition(fromIndex) && isGroupPosition(toIndex)) {
            // Adjacent swaps move one group and shift those between it and the target: moving
            // index 1 to 3 swaps (1, 2) then (2, 3), turning 0,1,2,3 into 0,2,3,1.
            if (fromIndex < toIndex) {
                for (int i = fromIndex; i < toIndex; i++) {
                    Collections.swap(groups, i, i + 1);
                }
            } else if (fromIndex > toIndex) {
                for (int i = fromIndex; i > toIndex; i--) {
                    Collections.swap(groups, i, i - 1);
                }
            }
            // Whenever both ends are album indexes, even equal ones, the order is saved and the
            // private folder sort type preference is set to 4.
            AlbumManager.getInstance().saveGroupOrder(groups);
            AppPrefs.getInstance().setPrivateFolderSortType(4);
        }
    }

    @Override
    public void selectRange(int start, int end) {
        if (!selectionManager.isSelectionMode()) return;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            int startPos = Math.min(start, end);
            int endPos = Math.max(start, end);
            for (int pos = startPos; pos <= endPos; pos++) {
                View view = layoutManager.findViewByPosition(pos);
                // Positions on the far side of the anchor from the slide direction get the
                // opposite of slideSelect, so sliding back past the start reverses them.
                boolean selected = (pos < slideStartPosition && start < end) || (pos > slideStartPosition && start > end) ? !slideSelect : slideSelect;
                // Only attached image holders are touched, so albums and headers in the range keep
                // their state.
                if ((!slideStarted || pos != slideStartPosition) && view != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                    if (holder instanceof PrivacyImageHolder) {
                        ((PrivacyImageHolder) holder).setChecked(selected);
                    }
                }
            }
        }
    }

    @Override
    public void onSlideEnd() {
    }

    @Override
    public void onSlideStart(int pos) {
        // Unlike selectRange this runs in any mode, and it resets slideStarted at the start of
        // every slide.
        slideStarted = false;
        slideStartPosition = pos;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            View view = layoutManager.findViewByPosition(pos);
            if (view != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                if (holder instanceof PrivacyImageHolder) {
                    // If the anchor is an album, a header or detached, slideSelect keeps its
                    // previous value.
                    slideSelect = !((PrivacyImageHolder) holder).selectView.isSelected();
                }
            }
        }
    }

    @Override
    public String getSectionName(int position) {
        int[] sectionPosition = getSectionPosition(position);
        // With albums present section 0 is titled folders and any other section picture; with no
        // albums the single section is titled picture.
        return activity.getResources().getString(!groups.isEmpty() && sectionPosition[0] == 0 ? R.string.folders : R.string.picture);
    }

    @Override
    public int getItemViewType(int position) {
        int[] sectionPosition = getSectionPosition(position);
        // The second element of getSectionPosition is -1 for a section's header row.
        if (sectionPosition[1] == -1) {
            return 3; // Header
        } else if (!groups.isEmpty() && sectionPosition[0] == 0) {
            return 1; // Group
        } else {
            return 2; // Image
        }
    }

    @Override
    public void onSectionClick(int sectionIndex) {
    }

    @Override
    public int getSectionItemCount(int sectionIndex) {
        // With albums, section 0 counts groups and any other section counts images; without albums
        // the one section counts images.
        return (!groups.isEmpty() && sectionIndex == 0) ? groups.size() : images.size();
    }

    @Override
    public int getSectionCount() {
        // Example: 2 albums and no images give 1 section, and no albums and no images give none.
        if (!groups.isEmpty() && !images.isEmpty()) {
            return 2;
        } else if (groups.isEmpty() && images.isEmpty()) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public boolean isHeaderPosition(int position) {
        // Headers are recognised by type 3 from getItemViewType.
        return getItemViewType(position) == 3;
    }


    @Override
    public boolean isHeaderViewType(int viewType) {
        return viewType == 3;
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int sectionIndex, int positionInSection, List<Object> payloads) {
        if (holder instanceof PrivacyAlbumHolder) {
            PrivacyAlbumHolder albumHolder = (PrivacyAlbumHolder) holder;
            if (payloads != null && !payloads.isEmpty()) {
                albumHolder.refreshCheck();
            } else {
                // Out-of-range indexes skip the bind and leave the holder's previous content in
                // place.
                if (positionInSection >= 0 && positionInSection < groups.size()) {
                    albumHolder.bind(groups.get(positionInSection));
                }
            }
        } else {
            PrivacyImageHolder imageHolder = (PrivacyImageHolder) holder;
            if (payloads != null && !payloads.isEmpty()) {
                // A "check" payload only refreshes the mark; otherwise the thumbnail and labels
                // are bound again.
                if (positionInSection >= 0 && positionInSection < images.size()) {
                    imageHolder.refreshSelect(images.get(positionInSection));
                }
            } else {
                if (positionInSection >= 0 && positionInSection < images.size()) {
                    imageHolder.bind(images.get(positionInSection));
                }
            }
        }
    }

    @Override
    public void onBindHeader(RecyclerView.ViewHolder holder, int sectionIndex, List<Object> payloads) {
        // Payloads are ignored, so title, visibility and divider are set again on every header
        // bind.
        PrivacyHeaderHolder headerHolder = (PrivacyHeaderHolder) holder;
        headerHolder.titleView.setText((!groups.isEmpty() && sectionIndex == 0) ? R.string.folders : R.string.picture);
        // Headers are hidden unless both albums and images exist, and the divider shows only above
        // the second section.
        ViewUtils.setVisibility(headerHolder.itemView, (!groups.isEmpty() && !images.isEmpty()) ? View.VISIBLE : View.GONE);
        headerHolder.dividerView.setVisibility(sectionIndex == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        // Type 1 builds an album cell; any other item type builds an image cell.
        if (viewType == 1) {
            return new PrivacyAlbumHolder(inflater.inflate(R.layout.item_album, parent, false));
        } else {
            return new PrivacyImageHolder(inflater.inflate(R.layout.item_image, parent, false));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderHolder(ViewGroup parent, int viewType) {
        return new PrivacyHeaderHolder(inflater.inflate(R.layout.item_privacy_header, parent, false));
    }

    /**
     * Album cell showing cover, count and bucket name, with a check mark that is visible only
     * while albums are multi-selected.
     */
    private class PrivacyAlbumHolder extends HeaderAdapter.BaseHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView countView;
        TextView titleView;
        ClickAnimImageView imageView;
        ColorImageView checkView;
        GroupEntity group;

        PrivacyAlbumHolder(View itemView) {
            super(itemView);
            checkView = itemView.findViewById(R.id.album_item_checked);
            checkView.setBackgroundView(itemView.findViewById(R.id.album_item_checked_bg));
            imageView = itemView.findViewById(R.id.album_item_image);
            titleView = itemView.findViewById(R.id.album_item_title);
            countView = itemView.findViewById(R.id.album_item_count);
            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
        }

        public void bind(GroupEntity group) {
            GalleryImageLoader.loadGroupCover(activity, group, imageView);
            countView.setText(StringUtil.formatCount(group.getCount()));
            titleView.setText(group.getBucketName());
            this.group = group;
            refreshCheck();
        }

        void refreshCheck() {
            if (groupSelectionManager.isMultiSelect()) {
                checkView.setVisibility(View.VISIBLE);
                boolean isSelected = groupSelectionManager.isSelected(group);
                checkView.setSelected(isSelected);
            } else {
                checkView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            imageView.startClickAnim();
            // In multi-select a tap scrolls to the cell, toggles the album and repaints all marks;
            // otherwise it opens the album's privacy screen.
            if (groupSelectionManager.isMultiSelect()) {
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    recyclerView.smoothScrollToPosition(position);
                }
                boolean selected = !checkView.isSelected();
                groupSelectionManager.select(group, selected);
                refreshCheckState();
            } else {
                AlbumPrivacyActivity.start(activity, group);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            imageView.startClickAnim();
            // A drag starts on every long-press while no item animation is running;
            // itemTouchHelper comes from bindViews.
            if (recyclerView != null && !recyclerView.getItemAnimator().isRunning()) {
                itemTouchHelper.startDrag(this);
            }
            // Only a long-press outside album multi-select turns on both selection modes and
            // selects this album; later long-presses only drag.
            if (!groupSelectionManager.isMultiSelect()) {
                groupSelectionManager.setMultiSelect(true);
                if (!selectionManager.isSelectionMode()) {
                    selectionManager.setSelectionMode(true);
                }
                groupSelectionManager.select(group, true);
                refreshCheckState();
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    // The scroll runs 500 ms later, after the refresh, using the position captured
                    // now.
                    recyclerView.postDelayed(() -> recyclerView.smoothScrollToPosition(position), 500);
                }
            }
            // Returning true consumes the long-press, so no click follows it.
            return true;
        }
    }

    /**
     * Image cell with thumbnail, GIF badge, a duration label for entries that are not images, and
     * a select mark.
     */
    class PrivacyImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ClickAnimImageView imageView;
        LinearLayout gifView;
        TextView markTimeView;
        ColorImageView selectView;
        ImageEntity image;

        PrivacyImageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_image_view);
            gifView = itemView.findViewById(R.id.item_image_gif_view);
            selectView = itemView.findViewById(R.id.item_image_select);
            selectView.setBackgroundView(itemView.findViewById(R.id.item_image_select_bg));
            markTimeView = itemView.findViewById(R.id.item_image_mark_time);
            itemView.findViewById(R.id.item_select_layout).setOnClickListener(this);
            itemView.findViewById(R.id.item_select_layout).setOnLongClickListener(this);
            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
        }

        private void showSelect(boolean selected) {
            selectView.setVisibility(View.VISIBLE);
            selectView.setSelected(selected);
        }

        public void bind(ImageEntity image) {
            this.image = image;
            GalleryImageLoader.loadThumbnail(activity, image, imageView);
            // Entries that are not images show their duration through DurationFormatter; images
            // hide the label.
            if (!image.isImage()) {
                markTimeView.setVisibility(View.VISIBLE);
                markTimeView.setText(DurationFormatter.format(image.getDuration()));
            } else {
                markTimeView.setVisibility(View.GONE);
            }
            gifView.setVisibility(MediaTypeUtils.isGif(image) ? View.VISIBLE : View.GONE);
            refreshSelect(image);
        }

        void setChecked(boolean selected) {
            selectionManager.setItemSelected(image, selected);
            selectView.setSelected(selected);
            // Repaints its own adapter position, found through getImagePosition, with the "check"
            // payload.
            notifyItemChanged(getImagePosition(image), "check");
            // showSelect makes the mark visible even if selection mode has not been switched on.
            showSelect(selected);
        }

        void refreshSelect(ImageEntity image) {
            if (selectionManager.isSelectionMode()) {
                showSelect(selectionManager.isSelected(image));
            } else {
                selectView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            imageView.startClickAnim();
            // In selection mode a tap on the select area scrolls and toggles the image, and a tap
            // elsewhere opens the preview with the selection manager; outside selection mode the
            // preview opens without one. Both use the image's index in images and need the
            // activity to be a BasePreviewActivity.
            if (selectionManager.isSelectionMode()) {
                if (v.getId() == R.id.item_select_layout) {
                    int position = getAdapterPosition();
                    if (recyclerView != null && position >= 0) {
                        recyclerView.smoothScrollToPosition(position);
                    }
                    setChecked(!selectView.isSelected());
                } else {
                    ((BasePreviewActivity) activity).showPreviewFromFolder(images, images.indexOf(image), selectionManager);
                }
            } else {
                ((BasePreviewActivity) activity).showPreview(images, images.indexOf(image), null);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            imageView.startClickAnim();
            // A long-press outside selection mode turns on both modes, sets slideStarted so a
            // following slide leaves this already selected anchor alone, and selects the image.
            if (!selectionManager.isSelectionMode()) {
                selectionManager.setSelectionMode(true);
                if (!groupSelectionManager.isMultiSelect()) {
                    groupSelectionManager.setMultiSelect(true);
                }
                slideStarted = true;
                selectionManager.setItemSelected(image, true);
                refreshCheckState();
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    // The scroll runs 500 ms later, after the refresh.
                    recyclerView.postDelayed(() -> recyclerView.smoothScrollToPosition(position), 500);
                }
            }
            return true;
        }
    }

    /**
     * Header row; onBindHeader fills titleView and toggles dividerView.
     */
    static class PrivacyHeaderHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        View dividerView;

        PrivacyHeaderHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.privacy_photo_title);
            dividerView = itemView.findViewById(R.id.divider_line);
        }
    }
}
