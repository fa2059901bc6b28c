/*
 * Shows image groups as sections of a RecyclerView, each a header holder followed by one item
 * holder per image, and keeps one SelectionManager whose state all tick marks are drawn from.
 * Taps, long-presses, header checks, select-all and finger slides write to that manager, then
 * refreshCheckState or a targeted notify sends a "check" payload so holders redraw only their
 * marks instead of reloading thumbnails. setSlidingSelectLayout has to be called before any slide,
 * because onSlideStart and selectRange read the stored RecyclerView without a null check. A group
 * or select-all request first selects every image except each group's lead image, and selects the
 * leads only once the rest are already selected.
 */
package gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.album.GalleryAlbums;
import app.gallery.album.SelectionManager;
import app.common.MediaTypeUtils;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.image.GalleryImageLoader;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.SelectionListener;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.ArrayList;
import java.util.List;

import photo.view.hd.gallery.R;

/**
 * 分组图片适配器
 */
public class ImageGroupAdapter3 extends SectionAdapter<RecyclerView.ViewHolder> implements SelectionListener, SlidingSelectLayout.OnSlideListener {


    private final BaseGalleryActivity activity;
    private List<ImageGroupEntity> groups = new ArrayList<>();
    private final SelectionManager selectionManager;

    /**
     * Adapter position where the current finger slide began; selectRange compares each swept
     * position with it to tell which side of the anchor it lies on.
     */
    private int startPosition;
    /**
     * State a slide applies to the items it sweeps over, taken as the opposite of the anchor
     * item's state, so a slide that starts on a checked image unchecks.
     */
    private boolean selectTarget = false;
    private SlidingSelectLayout slidingLayout;
    private RecyclerView recyclerView;

    public ImageGroupAdapter3(BaseGalleryActivity activity) {
        this.activity = activity;
        this.selectionManager = new SelectionManager();
    }

    /**
     * Retrieves all image entities excluding the first image of each group.
     *
     * @return A list of image entities excluding the first image in each group.
     */
    private List<ImageEntity> getNonLeadImages() {
        // Copies images from index 1 onward of every group into a new list, so single-image groups
        // add nothing; for groups of sizes 3, 1 and 2 the result holds 2 + 0 + 1 = 3 images.
        List<ImageEntity> nonLeadImages = new ArrayList<>(getImageCount() - getSectionCount());
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getImages().size() > 1) {
                nonLeadImages.addAll(groups.get(i).getImages().subList(1, groups.get(i).getImages().size()));
            }
        }
        return nonLeadImages;
    }

    public SelectionManager getSelector() {
        return selectionManager;
    }

    public void refreshCheckState() {
        // Every position gets the "check" payload, which onBindItem and onBindHeader take as a
        // request to refresh only the selection marks.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    public void setData(List<ImageGroupEntity> groups) {
        // The caller's list is stored as given, not copied.
        this.groups = groups;
        // While selecting, selections of images that are no longer in the new groups are dropped.
        if (selectionManager.isSelectionMode()) {
            selectionManager.retainSelected(getAllImages());
        }
        clearCache();
    }

    public void enterSelectMode() {
        selectionManager.setSelectionMode(true);
        refreshCheckState();
    }

    public void exitSelectMode() {
        selectionManager.setSelectionMode(false);
        refreshCheckState();
    }

    @Override
    public void selectRange(int start, int end) {
        if (!selectionManager.isSelectionMode()) return;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            int startPos = Math.min(start, end);
            int endPos = Math.max(start, end);
            // Only positions with an attached view are updated, and only image holders, so headers
            // inside the range keep their state.
            for (int pos = startPos; pos <= endPos; pos++) {
                View view = layoutManager.findViewByPosition(pos);
                // Positions on the far side of the anchor from the slide direction get the
                // opposite state, so sliding back past the start undoes them. Example: anchor 10,
                // selectTarget true, start 12, end 8: since start > end, 11 and 12 get false while
                // 8, 9 and 10 get true.
                boolean selected = (pos < startPosition && start < end) || (pos > startPosition && start > end) ? !selectTarget : selectTarget;
                if (view != null) {
                    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                    if (holder instanceof GroupImageHolder) {
                        ((GroupImageHolder) holder).setChecked(selected);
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
        // Slides outside selection mode are ignored and leave startPosition unchanged.
        if (!selectionManager.isSelectionMode()) return;
        startPosition = pos;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            View view = layoutManager.findViewByPosition(pos);
            if (view != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                if (holder instanceof GroupImageHolder) {
                    // If the anchor view is detached or is a header, selectTarget keeps the value
                    // from the previous slide.
                    selectTarget = !((GroupImageHolder) holder).selectView.isSelected();
                }
            }
        }
    }

    public List<ImageEntity> getAllImages() {
        return GalleryAlbums.flattenImages(groups);
    }

    @Override
    public String getSectionName(int position) {
        // The first element of getSectionPosition is used as the group index; an empty array or an
        // index past the groups gives an empty name.
        return getSectionPosition(position).length > 0 && getSectionPosition(position)[0] < groups.size() ? groups.get(getSectionPosition(position)[0]).getTitle() : "";
    }

    @Override
    public void onSectionClick(int position) {
    }

    @Override
    public int getSectionItemCount(int sectionIndex) {
        // Indexes beyond the current groups count as empty sections.
        return sectionIndex < groups.size() ? groups.get(sectionIndex).getImages().size() : 0;
    }

    @Override
    public int getSectionCount() {
        return groups.size();
    }



    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int sectionIndex, int positionInSection, List<Object> payloads) {
        GroupImageHolder groupImageHolder = (GroupImageHolder) holder;
        // A "check" payload refreshes only the tick; a full bind also reloads the thumbnail and
        // GIF badge.
        if (payloads != null && !payloads.isEmpty()) {
            groupImageHolder.refreshSelect();
        } else {
            groupImageHolder.bind(groups.get(sectionIndex).getImages().get(positionInSection), sectionIndex, positionInSection);
        }
    }

    @Override
    public void onBindHeader(RecyclerView.ViewHolder holder, int sectionIndex, List<Object> payloads) {
        GroupHeaderHolder headerHolder = (GroupHeaderHolder) holder;
        if (payloads != null && !payloads.isEmpty()) {
            headerHolder.refreshCheck();
        } else {
            headerHolder.bind(groups.get(sectionIndex), sectionIndex);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        return new GroupImageHolder(activity.getLayoutInflater().inflate(R.layout.item_image, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderHolder(ViewGroup parent, int viewType) {
        return new GroupHeaderHolder(activity.getLayoutInflater().inflate(R.layout.item_image_header, parent, false));
    }

    /**
     * The recyclerView argument wins; when it is null the view is found by id inside the stored
     * sliding layout, so a caller passing null must have passed a sliding layout in this or an
     * earlier call.
     */
    public void setSlidingSelectLayout(SlidingSelectLayout slidingLayout, RecyclerView recyclerView) {
        // 初始化滑动选择布局
        if (slidingLayout != null) {
            this.slidingLayout = slidingLayout;
            // Registering the adapter routes slide start and range events to onSlideStart and
            // selectRange.
            this.slidingLayout.setOnSlideListener(this);
            selectionManager.setSlidingLayout(this.slidingLayout);
        }
        // 初始化RecyclerView
        if (recyclerView == null) {
            this.recyclerView = this.slidingLayout.findViewById(R.id.recyclerview);
        } else {
            this.recyclerView = recyclerView;
        }
    }


    /**
     * Selection mode is forced on first; passing false clears every selection.
     */
    public void selectAll(boolean selected) {
        // 如果当前未处于选择模式，则开启选择模式
        if (!selectionManager.isSelectionMode()) {
            selectionManager.setSelectionMode(true);
        }
        if (!selected) {
            selectionManager.clearSelection();
        } else {
            // 若非组首图片已全部选中，则选中全部图片，否则只选中非组首图片
            if (selectionManager.isAllSelected(getNonLeadImages())) {
                selectionManager.setSelectedItems(getAllImages());
            } else {
                selectionManager.setSelectedItems(getNonLeadImages());
            }
        }
        refreshCheckState();

    }

    /**
     * Header cell showing the group title and a check mark that is visible only in selection mode
     * and on only when every image of the group is selected.
     */
    private class GroupHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleView;
        ColorImageView checkView;
        ImageGroupEntity group;

        GroupHeaderHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_header_title);
            checkView = itemView.findViewById(R.id.item_header_checked);
            checkView.setBackgroundView(itemView.findViewById(R.id.item_header_checked_bg));
            checkView.setOnClickListener(this);
        }

        void bind(ImageGroupEntity group, int position) {
            this.group = group;
            titleView.setText(group.getTitle());
            refreshCheck();
        }

        void refreshCheck() {
            if (selectionManager.isSelectionMode()) {
                boolean allSelected = selectionManager.isAllSelected(group.getImages());
                checkView.setVisibility(View.VISIBLE);
                checkView.setSelected(allSelected);
            } else {
                checkView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // An unchecked header counts the group's already selected images to choose which of
            // the two steps to take.
            if (!v.isSelected()) {
                int selectedCount = 0;
                ArrayList<ImageEntity> arrayList = new ArrayList<>(group.getImages());
                for (ImageEntity imageEntity : arrayList) {
                    if (selectionManager.isSelected(imageEntity))
                        selectedCount++;
                }
                // Example: a group of 4 with none selected gives 0 + 1 >= 4, false, so images 2 to
                // 4 get selected and the lead is cleared; the next click counts 3, passes, and
                // selects all four. A one-image group is fully selected on the first click.
                boolean isNonLeadSelected = selectedCount + 1 >= arrayList.size();
                if (isNonLeadSelected) {
                    selectionManager.setItemsSelected(group.getImages(), true);
                    checkView.setSelected(true);
                } else {
                    selectionManager.setItemSelected(group.getImages().get(0), false);
                    selectionManager.setItemsSelected(group.getImages().subList(1, group.getImages().size()), true);
                    checkView.setSelected(false);
                }
            } else {
                // A checked header clears its mark and deselects every image of the group.
                v.setSelected(false);
                selectionManager.setItemsSelected(group.getImages(), false);
            }
            // Repaints all positions so image ticks and the other headers match the manager.
            refreshCheckState();
        }
    }

    /**
     * Image cell in which the whole cell and its select area both listen for taps and
     * long-presses; onClick tells them apart by view id.
     */
    private class GroupImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ClickAnimImageView imageView;
        LinearLayout gifView;
        ColorImageView selectView;
        ImageEntity image;
        private int childPosition;

        GroupImageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_image_view);
            gifView = itemView.findViewById(R.id.item_image_gif_view);
            selectView = itemView.findViewById(R.id.item_image_select);
            selectView.setBackgroundView(itemView.findViewById(R.id.item_image_select_bg));
            itemView.findViewById(R.id.item_select_layout).setOnClickListener(this);
            itemView.findViewById(R.id.item_select_layout).setOnLongClickListener(this);
            this.itemView.setOnClickListener(this);
            this.itemView.setOnLongClickListener(this);
        }

        void bind(ImageEntity image, int groupPosition, int positionInSection) {
            this.image = image;
            // Kept so setChecked can work out the header position from this holder's adapter
            // position.
            this.childPosition = positionInSection;

            GalleryImageLoader.loadThumbnail(activity, image, imageView);
            gifView.setVisibility(MediaTypeUtils.isGif(image) ? View.VISIBLE : View.GONE);
            refreshSelect();
        }

        void setChecked(boolean checked) {
            selectionManager.setItemSelected(image, checked);
            selectView.setSelected(checked);
            // Relies on the header sitting directly before the section's first image: header at 20
            // and childPosition 3 put this cell at 24, and 24 - 3 - 1 = 20.
            int headerPosition = getAdapterPosition() - childPosition - 1;
            notifyItemChanged(headerPosition, "check");
        }

        void refreshSelect() {
            if (selectionManager.isSelectionMode()) {
                selectView.setVisibility(View.VISIBLE);
                boolean isSelected = selectionManager.isSelected(image);
                selectView.setSelected(isSelected);
            } else {
                selectView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            imageView.startClickAnim();
            // In selection mode a tap on the select area scrolls the cell into view and toggles
            // it, and setChecked also repaints the group header.
            if (selectionManager.isSelectionMode() && v.getId() == R.id.item_select_layout) {
                int position = getAdapterPosition();
                if (recyclerView != null && position >= 0) {
                    recyclerView.smoothScrollToPosition(position);
                }
                setChecked(!selectView.isSelected());
            } else {
                List<ImageEntity> allImages = getAllImages();
                // A tap elsewhere in selection mode opens the preview at this image's index in the
                // flattened list and passes the manager along; the activity must be a
                // BasePreviewActivity for the cast.
                if (selectionManager.isSelectionMode()) {
                    ((BasePreviewActivity) activity).showPreviewFromFolder(allImages, allImages.indexOf(image), selectionManager);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            imageView.startClickAnim();
            // A long-press acts only outside selection mode: it enters the mode, selects this
            // image and repaints every tick.
            if (!selectionManager.isSelectionMode()) {
                selectionManager.setSelectionMode(true);
                selectionManager.setItemSelected(image, true);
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
}
