/*
 * Feeds a sectioned RecyclerView: when albums exist, section 0 lists them under a header, and each
 * image group follows as a titled section. Two selectors are kept in step: imageSelector for
 * images and albumSelector for albums, and entering selection through a long click or startSelect
 * turns both on. Long-pressing an album starts an ItemTouchHelper drag whose moves reorder
 * groupList and save it. A SlidingSelectLayout reports onSlideStart and then selectRange to check
 * images by swiping. bindViews must run before any of these gestures, because they use
 * recyclerView and itemTouchHelper.
 */
package gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.DurationFormatter;
import app.common.AppPrefs;
import app.common.MediaTypeUtils;
import app.common.StringUtil;
import app.common.ViewUtils;
import app.gallery.album.GalleryAlbums;
import app.gallery.album.GroupSelection;
import app.gallery.album.SelectionManager;
import app.hide.db.AlbumManager;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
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

public class GalleryAdapter extends SectionAdapter<RecyclerView.ViewHolder> implements SelectionListener, DragSelectListener, SlidingSelectLayout.OnSlideListener {

    private final BaseActivity activity;
    private final LayoutInflater layoutInflater;
    /**
     * Album section contents; onItemMove reorders this list in place.
     */
    private final List<GroupEntity> groupList = new ArrayList<>();
    private final SelectionManager imageSelector;
    private final GroupSelection albumSelector;
    private final List<ImageGroupEntity> imageGroupList = new ArrayList<>();
    private RecyclerView recyclerView;
    private androidx.recyclerview.widget.ItemTouchHelper itemTouchHelper;
    /**
     * Adapter position where the current swipe began; selectRange uses it as the pivot.
     */
    private int dragFromPosition;
    /**
     * Check state a swipe applies: the opposite of the start image's state when the swipe began.
     */
    private boolean selectAfterDrag = false;
    /**
     * Set by an image long click and cleared by onSlideStart; while true, selectRange leaves the
     * pivot item alone.
     */
    private boolean dragStarted;

    public GalleryAdapter(BaseActivity baseActivity) {
        this.activity = baseActivity;
        layoutInflater = baseActivity.getLayoutInflater();
        imageSelector = new SelectionManager();
        albumSelector = new GroupSelection();
    }

    /**
     * Indices into groupList only, i.e. adapter positions already shifted past the album header.
     */
    private boolean isValidPosition(int position) {
        return position < groupList.size() && position > -1;
    }

    public void attachSlidingLayout(SlidingSelectLayout slidingLayout) {
        if (slidingLayout != null) {
            slidingLayout.setOnSlideListener(this);
            imageSelector.setSlidingLayout(slidingLayout);
        }
    }

    /**
     * Both selectors are switched into selection mode first, so selected items are never held
     * while the check marks are hidden; true selects every album and every image, false clears
     * both.
     */
    public void setAllSelected(boolean selected) {
        if (!albumSelector.isMultiSelect()) {
            albumSelector.setMultiSelect(true);
        }
        if (!selected) {
            albumSelector.clear();
        } else {
            albumSelector.setSelected(groupList);
        }

        if (!imageSelector.isSelectionMode()) {
            imageSelector.setSelectionMode(true);
        }
        if (!selected) {
            imageSelector.clearSelection();
        } else {
            imageSelector.setSelectedItems(getAllImages());
        }
        notifyCheckChanged();
    }

    public List<GroupEntity> getGroups() {
        return groupList;
    }

    public GroupSelection getGroupSelectionManager() {
        return albumSelector;
    }

    /**
     * Flattened in group order; this list is both the preview list and the set kept by setData.
     */
    public List<ImageEntity> getAllImages() {
        return GalleryAlbums.flattenImages(imageGroupList);
    }

    /**
     * Counts one slot per group header and one per image, adds one for the album header when albums
     * exist, then adds the album count. Example with 3 albums: adapter positions are 0 album header, 1-3 albums, 4
     * first group header, 5 first image. The count goes -1, 0, 1, 2, then 2+3=5. Returns 0 when
     * the image is absent.
     */
    public int getImagePosition(ImageEntity imageEntity) {
        int position = -1;
        for (ImageGroupEntity imageGroup : imageGroupList) {
            ++position;
            for (ImageEntity entity : imageGroup.getImages()) {
                ++position;
                if (entity.equals(imageEntity)) {
                    if (!groupList.isEmpty()) {
                        ++position;
                    }
                    return position + groupList.size();
                }
            }
        }
        return 0;
    }

    public SelectionManager getSelectionManager() {
        return imageSelector;
    }

    public boolean isAlbumItem(int position) {
        return getItemViewType(position) == 1;
    }

    /**
     * The "check" payload sends onBindItem and onBindHeader down their light path, which only
     * refreshes check marks without reloading thumbnails.
     */
    public void notifyCheckChanged() {
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    /**
     * After replacing both lists, each selector keeps only items still present, so removed images
     * or albums drop out of the selection.
     */
    public void setData(List<GroupEntity> albums, List<ImageGroupEntity> images) {
        groupList.clear();
        groupList.addAll(albums);
        imageGroupList.clear();
        imageGroupList.addAll(images);
        if (imageSelector.isSelectionMode()) {
            imageSelector.retainSelected(getAllImages());
        }
        if (albumSelector.isMultiSelect()) {
            albumSelector.retainSelected(albums);
        }
        clearCache();
    }

    public void bindViews(RecyclerView rv, androidx.recyclerview.widget.ItemTouchHelper touchHelper) {
        this.recyclerView = rv;
        this.itemTouchHelper = touchHelper;
    }

    public void startSelect() {
        imageSelector.setSelectionMode(true);
        albumSelector.setMultiSelect(true);
        notifyCheckChanged();
    }

    public void endSelect() {
        imageSelector.setSelectionMode(false);
        albumSelector.setMultiSelect(false);
        notifyCheckChanged();
    }

    /**
     * Adapter position 0 is the album header, so one is subtracted to reach groupList indices;
     * headers and images fall outside the list and are ignored. Example: a drag from 3 to 1
     * becomes 2 to 0, swapping (2,1) then (1,0), so the item moves to the front and the two before
     * it shift down.
     */
    @Override
    public void onItemMove(int fromRealPosition, int toRealPosition) {
        int fromPosition = fromRealPosition - 1;
        int toPosition = toRealPosition - 1;
        if (!isValidPosition(fromPosition) || !isValidPosition(toPosition)) {
            return;
        }

        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(groupList, i, i + 1);
            }
        } else if (fromPosition > toPosition) {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(groupList, i, i - 1);
            }
        }
        // The order is saved and sort type 4 is written on every move, so each step of a drag is
        // stored.
        AlbumManager.getInstance().saveGroupOrder(groupList);
        AppPrefs.getInstance().setPrivateFolderSortType(4);
    }

    @Override
    public void selectRange(int fromRealPosition, int toRealPosition) {
        if (!imageSelector.isSelectionMode()) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int minRealPosition = Math.min(fromRealPosition, toRealPosition);
        int maxRealPosition = Math.max(fromRealPosition, toRealPosition);
        for (int pos = minRealPosition; pos <= maxRealPosition; pos++) {
            boolean selected;
            // Rows on the far side of the pivot, against the swipe direction, get the opposite
            // state, undoing a swipe that crossed back. Example: pivot 10, selectAfterDrag true,
            // range 8 to 14 swiped forward: 8 and 9 become unchecked, 10 to 14 checked.
            if (pos < dragFromPosition && fromRealPosition < toRealPosition || pos > dragFromPosition && fromRealPosition > toRealPosition) {
                selected = !selectAfterDrag;
            } else {
                selected = selectAfterDrag;
            }
            // After a long click the start image is already selected, so it is not toggled again.
            if (dragStarted && pos == dragFromPosition) {
                continue;
            }
            View view = layoutManager.findViewByPosition(pos);
            if (view == null) {
                continue;
            }
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
            if (holder instanceof ImageViewHolder) {
                ((ImageViewHolder) holder).setChecked(selected);
            }
        }
    }

    @Override
    public void onSlideEnd() {
    }

    /**
     * Records the pivot and takes the target state from the start image's current check; if the
     * start row is not an image, selectAfterDrag keeps its previous value.
     */
    @Override
    public void onSlideStart(int realPosition) {
        dragStarted = false;
        dragFromPosition = realPosition;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        View view = layoutManager.findViewByPosition(realPosition);
        if (view == null) {
            return;
        }
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);

        if (holder instanceof ImageViewHolder) {
            selectAfterDrag = !((ImageViewHolder) holder).checkView.isSelected();
        }
    }

    /**
     * With albums present, section 0 is named by the folders string and every image section index
     * is shifted down by one; a section past the end of imageGroupList yields the empty string.
     */
    @Override
    public String getSectionName(int position) {
        int[] sectionPosition = getSectionPosition(position);
        if (!groupList.isEmpty() && sectionPosition[0] == 0) {
            return activity.getResources().getString(R.string.folders);
        }
        if (sectionPosition.length > 0) {
            int section = sectionPosition[0];
            if (!groupList.isEmpty()) {
                section--;
            }
            if (section < imageGroupList.size()) {
                return imageGroupList.get(section).getTitle();
            }
        }
        return "";
    }

    /**
     * Index -1 marks a section header. Types are 2 album header, 3 image group header, 1 album, 4
     * image. Example with 3 albums and a first group of 2 images: position 0 gives 2, 1 to 3 give
     * 1, 4 gives 3, and 5 and 6 give 4.
     */
    @Override
    public int getItemViewType(int position) {
        int[] sectionPosition = getSectionPosition(position);
        if (sectionPosition[1] == -1) {
            if (!groupList.isEmpty() && sectionPosition[0] == 0) {
                return 2;
            }
            return 3;
        }
        if (!groupList.isEmpty() && sectionPosition[0] == 0) {
            return 1;
        }
        return 4;
    }

    @Override
    public void onSectionClick(int position) {
    }

    /**
     * Section 0 counts albums only when albums exist; otherwise sections map straight onto
     * imageGroupList.
     */
    @Override
    public int getSectionItemCount(int section) {
        List<?> sectionList;
        if (!groupList.isEmpty() && section == 0) {
            sectionList = groupList;
        } else {
            if (!groupList.isEmpty()) {
                section--;
            }
            sectionList = imageGroupList.get(section).getImages();
        }
        return sectionList.size();
    }

    /**
     * Any albums add one section, even when there are no image groups.
     */
    @Override
    public int getSectionCount() {
        if (!groupList.isEmpty()) {
            return imageGroupList.size() + 1;
        } else if (!imageGroupList.isEmpty()) {
            return imageGroupList.size();
        }
        return 0;
    }

    @Override
    public boolean isHeaderPosition(int position) {
        return getItemViewType(position) == 2 || getItemViewType(position) == 3;
    }

    @Override
    public boolean isHeaderViewType(int viewType) {
        return viewType == 2 || viewType == 3;
    }

    /**
     * An empty payload means a full bind; the "check" payload only refreshes the check mark. For
     * images, the section is shifted past the album section before groups are indexed.
     */
    @Override
    public void onBindItem(RecyclerView.ViewHolder iHolder, int section, int position, List<Object> payloads) {
        if (!groupList.isEmpty() && section == 0) {
            final AlbumViewHolder holder = (AlbumViewHolder) iHolder;
            if (payloads == null || payloads.isEmpty()) {
                if (position >= 0 && position < groupList.size()) {
                    holder.bind(groupList.get(position));
                }
            } else {
                holder.updateCheckState();
            }
        } else {
            final ImageViewHolder holder = (ImageViewHolder) iHolder;
            if (!groupList.isEmpty()) {
                section--;
            }
            if (payloads == null || payloads.isEmpty()) {
                try {
                    holder.bind(imageGroupList.get(section).getImages().get(position), position);
                } catch (Exception ignore) {
                }
            } else {
                holder.updateCheckState();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2 || viewType == 3) {
            return onCreateHeaderHolder(parent, viewType);
        }
        return onCreateItemHolder(parent, viewType);
    }

    @Override
    public void onBindHeader(RecyclerView.ViewHolder holder, int section, List<Object> payloads) {
        if (!groupList.isEmpty() && section == 0) {
            final PrivacyHeaderViewHolder headerViewHolder = (PrivacyHeaderViewHolder) holder;
            headerViewHolder.titleView.setText(R.string.folders);
            // In this branch groupList is never empty, so the header is hidden (8, View.GONE) only
            // when there are no image groups, and shown (0, View.VISIBLE) otherwise.
            ViewUtils.setVisibility(headerViewHolder.itemView, groupList.isEmpty() || imageGroupList.isEmpty() ? 8 : 0);
        } else {
            final ImageHeaderViewHolder headerViewHolder = (ImageHeaderViewHolder) holder;
            if (payloads == null || payloads.isEmpty()) {
                if (!groupList.isEmpty()) {
                    section--;
                }
                // The shifted section index is passed on, so bind can tell whether this is the
                // first image group.
                headerViewHolder.bind(imageGroupList.get(section), section);
            } else {
                headerViewHolder.updateCheckState();
            }
        }
    }

    /**
     * Any type other than 1 gets an image holder; headers are routed elsewhere by
     * onCreateViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new AlbumViewHolder(layoutInflater.inflate(R.layout.item_album, parent, false));
        } else {
            return new ImageViewHolder(layoutInflater.inflate(R.layout.item_image, parent, false));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            return new PrivacyHeaderViewHolder(layoutInflater.inflate(R.layout.item_privacy_header, parent, false));
        } else {
            return new ImageHeaderViewHolder(layoutInflater.inflate(R.layout.item_image_header, parent, false));
        }
    }

    static class PrivacyHeaderViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        View dividerView;

        PrivacyHeaderViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.privacy_photo_title);
            dividerView = view.findViewById(R.id.divider_line);
        }
    }

    /**
     * position is the image's index inside its group, not its adapter position.
     */
    private class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private int position;
        ImageEntity image;
        TextView timeView;
        ColorImageView checkView;
        ClickAnimImageView imageView;
        LinearLayout gifView;

        ImageViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.item_image_view);
            gifView = itemView.findViewById(R.id.item_image_gif_view);
            checkView = view.findViewById(R.id.item_image_select);
            checkView.setBackgroundView(view.findViewById(R.id.item_image_select_bg));
            timeView = view.findViewById(R.id.item_image_mark_time);
            view.findViewById(R.id.item_select_layout).setOnClickListener(this);
            view.findViewById(R.id.item_select_layout).setOnLongClickListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        /**
         * The duration label appears only for non-image items; the GIF badge follows the media
         * type.
         */
        void bind(ImageEntity image1, int position) {
            this.image = image1;
            this.position = position;
            GalleryImageLoader.loadThumbnail(activity, image1, imageView);

            if (!image1.isImage()) {
                timeView.setText(DurationFormatter.format(image1.getDuration()));
                timeView.setVisibility(View.VISIBLE);
            } else {
                timeView.setVisibility(View.GONE);
            }
            gifView.setVisibility(MediaTypeUtils.isGif(image1) ? View.VISIBLE : View.GONE);
            updateCheckState();
        }

        /**
         * getAdapterPosition minus the index in the group minus one is the adapter position of the
         * group header. Example: an image at adapter position 12 with index 3 gives 12-3-1=8, so
         * the header at 8 refreshes its all-selected check.
         */
        void setChecked(boolean selected) {
            imageSelector.setItemSelected(image, selected);
            checkView.setSelected(selected);
            int positionInSection = getAdapterPosition() - position - 1;
            notifyItemChanged(positionInSection, "check");
        }

        void updateCheckState() {
            if (imageSelector.isSelectionMode()) {
                checkView.setVisibility(View.VISIBLE);
                checkView.setSelected(imageSelector.isSelected(image));
            } else {
                checkView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            imageView.startClickAnim();
            if (imageSelector.isSelectionMode() && view.getId() == R.id.item_select_layout) {
                int adapterPosition = getAdapterPosition();
                if (recyclerView != null && adapterPosition >= 0) {
                    recyclerView.smoothScrollToPosition(adapterPosition);
                }
                boolean selected = !checkView.isSelected();
                setChecked(selected);
            } else { // preview
                List<ImageEntity> imageList = getAllImages();
                if (imageSelector.isSelectionMode()) {
                    ((BasePreviewActivity) activity).showPreviewFromFolder(imageList, imageList.indexOf(image), imageSelector);
                } else {
                    ((BasePreviewActivity) activity).showPreview(imageList, imageList.indexOf(image), null);
                }
            }
        }

        @Override
        public boolean onLongClick(View view) {
            imageView.startClickAnim();
            if (imageSelector.isSelectionMode()) {
                return true;
            }
            imageSelector.setSelectionMode(true);
            if (!albumSelector.isMultiSelect()) {
                albumSelector.setMultiSelect(true);
            }

            dragStarted = true;
            imageSelector.setItemSelected(image, true);
            notifyCheckChanged();

            int adapterPosition = getAdapterPosition();
            if (recyclerView != null && adapterPosition >= 0) {
                recyclerView.postDelayed(() -> recyclerView.smoothScrollToPosition(adapterPosition), 500);
            }
            return true;
        }
    }

    /**
     * Header check is on only when every image of its group is selected; tapping it selects or
     * clears the whole group.
     */
    private class ImageHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;
        View dividerView;
        ColorImageView checkView;
        ImageGroupEntity group;

        ImageHeaderViewHolder(View view) {
            super(view);
            dividerView = view.findViewById(R.id.divider_line);
            titleView = view.findViewById(R.id.item_header_title);
            checkView = view.findViewById(R.id.item_header_checked);
            checkView.setBackgroundView(view.findViewById(R.id.item_header_checked_bg));
            checkView.setOnClickListener(this);
        }

        void bind(ImageGroupEntity group1, int index) {
            // The divider shows only above the first image group, and only when albums come before
            // it.
            dividerView.setVisibility(!groupList.isEmpty() && index == 0 ? View.VISIBLE : View.GONE);
            group = group1;
            titleView.setText(group1.getTitle());
            updateCheckState();
        }

        void updateCheckState() {
            if (imageSelector.isSelectionMode()) {
                checkView.setVisibility(View.VISIBLE);
                checkView.setSelected(imageSelector.isAllSelected(group.getImages()));
            } else {
                checkView.setVisibility(View.GONE);
            }
        }

        /**
         * Reads the clicked view's own state; the full check refresh that follows updates every
         * image check in the group.
         */
        @Override
        public void onClick(View view) {
            boolean selected = !view.isSelected();
            imageSelector.setItemsSelected(group.getImages(), selected);
            view.setSelected(selected);
            notifyCheckChanged();
        }
    }

    /**
     * Tapping outside multi-select opens the album screen; a long press starts a drag that
     * onItemMove turns into a reorder.
     */
    private class AlbumViewHolder extends HeaderAdapter.BaseHolder implements View.OnClickListener, View.OnLongClickListener {

        ColorImageView checkedView;
        ClickAnimImageView imageView;
        GroupEntity group;
        TextView titleView;
        TextView countView;

        AlbumViewHolder(View view) {
            super(view);
            checkedView = view.findViewById(R.id.album_item_checked);
            checkedView.setBackgroundView(view.findViewById(R.id.album_item_checked_bg));
            imageView = view.findViewById(R.id.album_item_image);
            titleView = view.findViewById(R.id.album_item_title);
            countView = view.findViewById(R.id.album_item_count);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void bind(GroupEntity group) {
            GalleryImageLoader.loadGroupCover(activity, group, imageView);
            countView.setText(StringUtil.formatCount(group.getCount()));
            titleView.setText(group.getBucketName());
            this.group = group;
            updateCheckState();
        }

        void updateCheckState() {
            if (albumSelector.isMultiSelect()) {
                checkedView.setVisibility(View.VISIBLE);
                boolean selected = albumSelector.isSelected(group);
                checkedView.setSelected(selected);
            } else {
                checkedView.setVisibility(View.GONE);
            }
        }

        /**
         * In multi-select the tap toggles this album instead of opening it.
         */
        @Override
        public void onClick(View view) {
            imageView.startClickAnim();
            if (!albumSelector.isMultiSelect()) {
                AlbumPrivacyActivity.start(activity, group);
            } else {
                int adapterPosition = getAdapterPosition();
                if (recyclerView != null && adapterPosition >= 0) {
                    recyclerView.smoothScrollToPosition(adapterPosition);
                }
                boolean selected = !checkedView.isSelected();
                albumSelector.select(group, selected);
                notifyCheckChanged();
            }
        }

        /**
         * The drag starts on every long press while no item animation is running, even in
         * multi-select; only the first long press also turns on both selectors and selects this
         * album.
         */
        @Override
        public boolean onLongClick(View view) {
            imageView.startClickAnim();
            if (recyclerView != null && !recyclerView.getItemAnimator().isRunning()) {
                itemTouchHelper.startDrag(this);
            }
            if (albumSelector.isMultiSelect()) {
                return true;
            }
            albumSelector.setMultiSelect(true);
            if (!imageSelector.isSelectionMode()) {
                imageSelector.setSelectionMode(true);
            }
            albumSelector.select(group, true);
            notifyCheckChanged();
            int adapterPosition = getAdapterPosition();
            if (recyclerView != null && adapterPosition >= 0) {
                recyclerView.postDelayed(() -> recyclerView.smoothScrollToPosition(adapterPosition), 500);
            }
            return true;
        }
    }
}
