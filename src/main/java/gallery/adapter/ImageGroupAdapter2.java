/*
 * Shows images in sections, each a header row followed by that group's image rows, and lets the
 * user select them by tapping, long-pressing, checking a header or sliding a finger across rows.
 * Selection state lives in one SelectionManager that the holders, the header checks and the slide
 * callbacks all read and write. Every selection change is pushed out through notifyCheckChanged,
 * whose "check" payload makes the bind methods refresh only the check marks instead of rebinding
 * rows. bindViews must run before any slide callback or click that scrolls, because those paths
 * use the stored RecyclerView. Image taps open a preview of the flattened image list through the
 * host activity.
 */
package gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.SearchActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.image.GalleryImageLoader;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.SelectionListener;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import app.gallery.album.GalleryAlbums;
import app.gallery.album.SelectionManager;
import app.core.gallery.data.event.EventBus;
import app.core.gallery.event.bus.SearchEvent;
import app.common.DurationFormatter;
import app.common.MediaTypeUtils;

import java.util.ArrayList;
import java.util.List;

import photo.view.hd.gallery.R;

public class ImageGroupAdapter2 extends SectionAdapter<RecyclerView.ViewHolder>
    implements SelectionListener, SlidingSelectLayout.OnSlideListener {

  private final BaseActivity activity;
  private final List<ImageGroupEntity> imageGroups = new ArrayList<>();
  private final SelectionManager selectionManager;
  private final GroupEntity groupEntity;
  private boolean longClickEnabled = true;
  /**
   * Value a slide writes to the rows it covers, taken in onSlideStart as the opposite of the
   * touched row's current check.
   */
  private boolean slideSelectState;
  /**
   * Set by a long click that turned selection mode on and cleared in onSlideStart; while set,
   * selectRange leaves the slide's start row alone.
   */
  private boolean longPressed;
  private SlidingSelectLayout selectLayout;
  private RecyclerView recyclerView;
  /**
   * Adapter position where the current slide began; selectRange compares every row in the range
   * against it.
   */
  private int slidePosition;

  public ImageGroupAdapter2(BaseActivity activity, GroupEntity groupEntity) {
    slideSelectState = false;
    this.activity = activity;
    this.groupEntity = groupEntity;
    this.selectionManager = new SelectionManager();
  }

  /**
   * The groups are copied into this adapter's own list, so later changes to the caller's list are
   * not seen. In selection mode the selection is narrowed by passing the new flattened image list
   * to retainSelected before clearCache runs.
   */
  public void setGroups(List<ImageGroupEntity> groups) {
    imageGroups.clear();
    imageGroups.addAll(groups);
    if (selectionManager.isSelectionMode()) {
      selectionManager.retainSelected(getAllImages());
    }
    clearCache();
  }

  /**
   * Only turns selection mode on and redraws the check marks; it marks no image as selected by
   * itself.
   */
  public void selectAll() {
    selectionManager.setSelectionMode(true);
    notifyCheckChanged();
  }

  public void clearSelection() {
    selectionManager.setSelectionMode(false);
    notifyCheckChanged();
  }

  /**
   * Covers every adapter position, headers included; a non-empty payload sends onBindItem and
   * onBindHeader to refreshSelection, so thumbnails are not reloaded.
   */
  public void notifyCheckChanged() {
    notifyItemRangeChanged(0, getItemCount(), "check");
  }

  /**
   * Selection mode is switched on first if needed; then true selects every image in all groups and
   * false empties the selection but leaves the mode on.
   */
  public void setSelectMode(boolean selectMode) {
    if (!selectionManager.isSelectionMode()) {
      selectionManager.setSelectionMode(true);
    }
    if (!selectMode) {
      selectionManager.clearSelection();
    } else {
      selectionManager.setSelectedItems(getAllImages());
    }
    notifyCheckChanged();
  }

  public SelectionManager getSelectionManager() {
    return selectionManager;
  }

  /**
   * Counts adapter positions by adding one for each header and one for each image before it. For
   * groups of 2 and 3 images, the headers sit at 0 and 3 and the second image of the second group
   * is found at 5. An image that is not found gives 0, the first header's position.
   */
  public int indexOfImage(ImageEntity imageEntity) {
    int index = -1;
    for (ImageGroupEntity group : imageGroups) {
      index++;
      for (ImageEntity image : group.getImages()) {
        index++;
        if (image.equals(imageEntity)) {
          return index;
        }
      }
    }
    return 0;
  }

  public List<ImageEntity> getAllImages() {
    return GalleryAlbums.flattenImages(imageGroups);
  }

  /**
   * A non-null layout becomes the slide source and is also given to the selection manager. When
   * recyclerView is null it is looked up inside the layout, so that call needs a layout from this
   * call or an earlier one.
   */
  public void bindViews(SlidingSelectLayout layout, RecyclerView recyclerView) {
    if (layout != null) {
      this.selectLayout = layout;
      this.selectLayout.setOnSlideListener(this);
      selectionManager.setSlidingLayout(this.selectLayout);
    }
    if (recyclerView == null) {
      this.recyclerView = this.selectLayout.findViewById(R.id.recyclerview);
    } else {
      this.recyclerView = recyclerView;
    }
  }

  @Override
  public void selectRange(int fromPosition, int toPosition) {
    if (!selectionManager.isSelectionMode()) {
      return;
    }
    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
    if (layoutManager == null) {
      return;
    }
    int start = Math.min(fromPosition, toPosition);
    int end = Math.max(fromPosition, toPosition);
    for (int i = start; i <= end; i++) {
      boolean selected =
          (i < slidePosition && fromPosition < toPosition) ||
              (i > slidePosition && fromPosition > toPosition)
          ? !slideSelectState : slideSelectState;
      // The row a long press just selected keeps its state, so the slide does not undo it.
      if (longPressed && i == slidePosition) {
        continue;
      }
      View itemView = layoutManager.findViewByPosition(i);
      if (itemView == null) {
        continue;
      }
      RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(itemView);
      if (holder instanceof ImageHolder) {
        ImageHolder imageHolder = (ImageHolder) holder;
        imageHolder.setChecked(selected);
      }
    }
  }

  @Override
  public void onSlideStart(int position) {
    longPressed = false;
    slidePosition = position;
    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
    if (layoutManager == null) {
      return;
    }
    View itemView = layoutManager.findViewByPosition(position);
    if (itemView == null) {
      return;
    }
    RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(itemView);
    if (holder instanceof ImageHolder) {
      ImageHolder group = (ImageHolder) holder;
      slideSelectState = !group.selectView.isSelected();
    }
  }

  @Override
  public void onSlideEnd() {}

  @Override
  public String getSectionName(int sectionIndex) {
    if (getSectionPosition(sectionIndex).length > 0) {
      int position = getSectionPosition(sectionIndex)[0];
      if (position < imageGroups.size()) {
        return imageGroups.get(position).getTitle();
      }
    }
    return "";
  }

  @Override
  public void onSectionClick(int sectionIndex) {}

  @Override
  public int getSectionItemCount(int sectionIndex) {
    return imageGroups.get(sectionIndex).getImages().size();
  }

  @Override
  public int getSectionCount() {
    return imageGroups.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup viewGroup, int itemViewType) {
    return new ImageHolder(
        activity.getLayoutInflater().inflate(R.layout.item_image, viewGroup, false));
  }

  @Override
  public RecyclerView.ViewHolder onCreateHeaderHolder(ViewGroup viewGroup, int type) {
    return new HeaderHolder(
        activity.getLayoutInflater().inflate(R.layout.item_image_header, viewGroup, false));
  }

  @Override
  public void onBindItem(RecyclerView.ViewHolder viewHolder, int sectionIndex, int position,
      List<Object> payloads) {
    ImageHolder holder = (ImageHolder) viewHolder;
    if (payloads != null && !payloads.isEmpty()) {
      holder.refreshSelection();
    } else {
      ImageGroupEntity group = imageGroups.get(sectionIndex);
      holder.bind(group.getImages().get(position), sectionIndex, position);
    }
  }

  @Override
  public void onBindHeader(RecyclerView.ViewHolder viewHolder, int sectionIndex,
      List<Object> payloads) {
    HeaderHolder holder = (HeaderHolder) viewHolder;
    if (payloads != null && !payloads.isEmpty()) {
      holder.refreshSelection();
    } else {
      holder.bind(imageGroups.get(sectionIndex), sectionIndex);
    }
  }

  /**
   * Header row with the group title and a check that selects or clears the whole group at once.
   */
  private class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    TextView titleView;
    ColorImageView checkView;
    ImageGroupEntity group;

    HeaderHolder(View itemView) {
      super(itemView);
      titleView = itemView.findViewById(R.id.item_header_title);
      checkView = itemView.findViewById(R.id.item_header_checked);
      checkView.setBackgroundView(itemView.findViewById(R.id.item_header_checked_bg));
      checkView.setOnClickListener(this);
    }

    void bind(ImageGroupEntity group, int pos) {
      this.group = group;
      titleView.setText(group.getTitle());
      refreshSelection();
    }

    /**
     * The check is visible only in selection mode and shows as checked when every image of the
     * group is selected.
     */
    void refreshSelection() {
      if (selectionManager.isSelectionMode()) {
        checkView.setVisibility(View.VISIBLE);
        boolean selected = selectionManager.isAllSelected(group.getImages());
        checkView.setSelected(selected);
      } else {
        checkView.setVisibility(View.GONE);
      }
    }

    @Override
    public void onClick(View v) {
      boolean selected = !v.isSelected();
      selectionManager.setItemsSelected(group.getImages(), selected);
      v.setSelected(selected);
      notifyCheckChanged();
    }
  }

  private class ImageHolder extends RecyclerView.ViewHolder
      implements View.OnClickListener, View.OnLongClickListener {

    LinearLayout gifView;
    ImageEntity entity;
    ClickAnimImageView imageView;
    ColorImageView selectView;
    TextView timeView;
    /**
     * Index of the image within its section; setChecked uses it to find the header above.
     */
    private int position;

    ImageHolder(View itemView) {
      super(itemView);
      imageView = itemView.findViewById(R.id.item_image_view);
      selectView = itemView.findViewById(R.id.item_image_select);
      selectView.setBackgroundView(itemView.findViewById(R.id.item_image_select_bg));
      gifView = itemView.findViewById(R.id.item_image_gif_view);
      timeView = itemView.findViewById(R.id.item_image_mark_time);
      itemView.findViewById(R.id.item_select_layout).setOnClickListener(this);
      this.itemView.setOnClickListener(this);
      // Read only when a holder is built, so holders built while it is false never get a
      // long-click listener.
      if (longClickEnabled) {
        itemView.findViewById(R.id.item_select_layout).setOnLongClickListener(this);
        this.itemView.setOnLongClickListener(this);
      }
    }

    @Override
    public void onClick(View v) {
      imageView.startClickAnim();
      if (selectionManager.isSelectionMode() && v.getId() == R.id.item_select_layout) {
        int pos = getAdapterPosition();
        if (recyclerView != null && pos >= 0) {
          recyclerView.smoothScrollToPosition(pos);
        }
        setChecked(!selectView.isSelected());
      } else {
        List<ImageEntity> list = getAllImages();
        if (selectionManager.isSelectionMode()) {
          ((BasePreviewActivity) activity)
              .showPreviewFromFolder(list, list.indexOf(entity), selectionManager);
        } else {
          if (activity instanceof SearchActivity) {
            // From the search screen a SearchEvent is posted before the preview opens.
            EventBus.getInstance().post(SearchEvent.create());
          }
          ((BasePreviewActivity) activity).showPreview(list, list.indexOf(entity), groupEntity);
        }
      }
    }

    @Override
    public boolean onLongClick(View v) {
      imageView.startClickAnim();
      if (!selectionManager.isSelectionMode()) {
        selectionManager.setSelectionMode(true);
        longPressed = true;
        selectionManager.setItemSelected(entity, true);
        notifyCheckChanged();
        int pos = getAdapterPosition();
        if (recyclerView != null && pos >= 0) {
          recyclerView.postDelayed(() -> {
            recyclerView.smoothScrollToPosition(pos);
          }, 500);
        }
      }
      return true;
    }

    private void setSelectedState(boolean selected) {
      selectView.setVisibility(View.VISIBLE);
      selectView.setSelected(selected);
    }

    /**
     * Non-image entries show their duration and GIFs show a badge; the check mark is then set from
     * the current selection.
     */
    void bind(ImageEntity entity, int sectionIndex, int position) {
      this.entity = entity;
      this.position = position;
      GalleryImageLoader.loadThumbnail(activity, entity, imageView);
      if (!entity.isImage()) {
        timeView.setVisibility(View.VISIBLE);
        timeView.setText(DurationFormatter.format(entity.getDuration()));
      } else {
        timeView.setVisibility(View.GONE);
      }
      gifView.setVisibility(MediaTypeUtils.isGif(entity) ? View.VISIBLE : View.GONE);
      refreshSelection();
    }

    /**
     * Saves the new state in the manager, then refreshes this section's header. The header sits
     * one row above the section's first image: an image at section index 1 and adapter position 5
     * gives header position 5 - 1 - 1 = 3.
     */
    void setChecked(boolean checked) {
      selectionManager.setItemSelected(entity, checked);
      selectView.setSelected(checked);
      // refresh the header of this item's section
      int index = (getAdapterPosition() - position) - 1;
      notifyItemChanged(index, "check");
      setSelectedState(checked);
    }

    /**
     * Outside selection mode the check is cleared and hidden, whatever the manager still holds.
     */
    void refreshSelection() {
      if (selectionManager.isSelectionMode()) {
        setSelectedState(selectionManager.isSelected(entity));
      } else {
        selectView.setSelected(false);
        selectView.setVisibility(View.GONE);
      }
    }
  }
}
