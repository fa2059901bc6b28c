/*
 * Shows album groups in a RecyclerView grid after HeaderAdapter's optional header, with pin, SD
 * card and selection badges on each row. setGroups supplies the list, setRecyclerView must be
 * called before any long click, and drag moves arrive through onItemMove, which reorders the list
 * in place and saves the order for sourceType. Selection state lives in the shared GroupSelection.
 * Each change calls refreshChecked, whose "check" payload makes onBindContent run only
 * AlbumHolder.updateState rather than a full bind. Groups with id 10 are dimmed in multi-select
 * and cannot be selected.
 */
package gallery.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.common.AppConfig;
import app.common.AppPrefs;
import app.common.StringUtil;
import app.data.repository.ImageRepository;
import app.gallery.album.GalleryAlbums;
import app.gallery.album.GroupSelection;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.image.GalleryImageLoader;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.DragSelectListener;
import com.lb.library.FileDeleteUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import photo.view.hd.gallery.R;

public class AlbumAdapter2 extends HeaderAdapter implements DragSelectListener {

  private final BaseActivity activity;
  private final LayoutInflater inflater;
  private final GroupSelection selection;
  private final int sourceType;
  private List<GroupEntity> groups;
  private RecyclerView recyclerView;
  private ItemTouchHelper touchHelper;

  public AlbumAdapter2(BaseActivity activity, GroupSelection selection, int sourceType) {
    this.activity = activity;
    this.inflater = activity.getLayoutInflater();
    this.selection = selection;
    this.sourceType = sourceType;
  }

  /** Checks if the given ID position is valid for your data set. */
  private boolean isValidPosition(int id) {
    return id < getItemCount() && id > -1;
  }

  /**
   * Any position outside 0..size-1, including -1, counts as pinned; inside that range the group's
   * own pin flag decides.
   */
  public boolean isPinned(final int position) {
    return position >= groups.size() || position < 0
        ? true
        : groups.get(position).isPin();
  }

  /**
   * Rebinds every row with a payload, so onBindContent takes the updateState path and covers,
   * titles and counts are not reloaded.
   */
  public void refreshChecked() {
    notifyItemRangeChanged(0, getItemCount(), "check");
  }

  /**
   * Keeps a reference to the caller's list rather than a copy, so the in-place reordering in
   * onItemMove changes that same list. The selection is reconciled against the new list before the
   * full refresh.
   */
  public void setGroups(List<GroupEntity> groups) {
    this.groups = groups;
    if (selection != null) {
      selection.retainSelected(groups);
    }
    notifyDataSetChanged();
  }

  public void setRecyclerView(RecyclerView recyclerView, ItemTouchHelper touchHelper) {
    this.recyclerView = recyclerView;
    this.touchHelper = touchHelper;
  }

  @Override
  public void onItemMove(int sourcePosition, int targetPosition) {
    // Both positions are checked against getItemCount, which includes the header row when one is
    // set.
    if (isValidPosition(sourcePosition) && isValidPosition(targetPosition)) {
      if (sourcePosition < targetPosition) {
        // Adjacent swaps carry the item to the target and shift the rows between by one. For
        // example, moving 1 to 3 in [A,B,C,D] gives [A,C,B,D] and then [A,C,D,B]. Equal positions
        // change nothing, but the order is still saved.
        for (int i = sourcePosition; i < targetPosition; i++) Collections.swap(groups, i, i + 1);
      } else if (sourcePosition > targetPosition) {
        for (int i = sourcePosition; i > targetPosition; i--) Collections.swap(groups, i, i - 1);
      }
      // Saves the new order for this adapter's sourceType and stores sort type 4, then rebinds all
      // rows with the "check" payload.
      ImageRepository.getInstance().saveGroupOrder(groups, sourceType);
      AppPrefs.getInstance().setNewAlbumSortType(4);
      refreshChecked();
    }
  }


  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getItemViewType(int position) {
    // Pinned groups get type 3, which HeaderAdapter's span lookup gives one span; other rows fall
    // back to the base class's type 0 or 1.
    if (groups.get(position).isPin()) {
      return 3;
    }
    return super.getItemViewType(position);
  }

  @Override
  public int getContentCount() {
    // Returns 0 rather than failing, so the adapter reports no content before setGroups is first
    // called.
    return groups != null ? groups.size() : 0;
  }

  @Override
  public void onBindContent(BaseHolder holder, int position, List<Object> payloads) {
    AlbumHolder albumHolder = (AlbumHolder) holder;
    // A non-empty payload, such as the one refreshChecked sends, only refreshes the pin, SD and
    // selection state of the entity the holder already has.
    if (payloads != null && !payloads.isEmpty()) {
      albumHolder.updateState();
    } else {
      albumHolder.bind(groups.get(position));
    }
  }

  @Override
  public BaseHolder onCreateContent(ViewGroup parent, int viewType) {
    // The row is inflated with no parent, so the layout root's own layout params are not applied
    // and RecyclerView gives the row default ones.
    return new AlbumHolder(inflater.inflate(R.layout.item_album, null));
  }

  public void refresh() {
    this.refreshChecked();
  }

  public List<GroupEntity> getGroups() {
    // Returns a fresh empty list while no groups are set; otherwise it returns the live list
    // itself, so a caller's edits reach the adapter.
    return groups == null ? new ArrayList<>() : groups;
  }

  public int getVisibleCount() {
    int count = 0;
    // Counts the groups with id 10 over a copy of the list and subtracts them; for example, five
    // groups with one id 10 give 4.
    for (GroupEntity entity : new ArrayList<>(groups)) {
      if (isHiddenGroup(entity.getId())) {
        count++;
      }
    }
    return getGroups().size() - count;
  }


  /**
   * Only id 10 counts as hidden here; such groups are dimmed and skipped by selection in
   * AlbumHolder.
   */
  public boolean isHiddenGroup(int id) {
    return id == 10;
  }

  private class AlbumHolder extends BaseHolder implements View.OnClickListener, View.OnLongClickListener {

    GroupEntity entity;
    ClickAnimImageView thumbnail;
    ImageView sdcardIcon;
    ColorImageView checkBox;
    ImageView pinIcon;
    ColorImageView pinBackground;
    TextView countView, titleView;

    AlbumHolder(View itemView) {
      super(itemView);
      thumbnail = itemView.findViewById(R.id.album_item_image);
      pinIcon = itemView.findViewById(R.id.album_item_pin);
      pinBackground = itemView.findViewById(R.id.album_item_pin_bg);
      checkBox = itemView.findViewById(R.id.album_item_checked);
      checkBox.setBackgroundView(itemView.findViewById(R.id.album_item_checked_bg));
      sdcardIcon = itemView.findViewById(R.id.album_item_sdcard);

      titleView = itemView.findViewById(R.id.album_item_title);
      countView = itemView.findViewById(R.id.album_item_count);

      itemView.setOnClickListener(this);
      itemView.setOnLongClickListener(this);
    }

    public void bind(GroupEntity entity) {
      GalleryImageLoader.loadGroupCover(activity, entity, thumbnail);
      countView.setText(StringUtil.formatCount(entity.getCount()));
      titleView.setText(entity.getBucketName());
      // The entity is stored before updateState, which reads it; payload-only binds rely on an
      // earlier full bind having set it.
      this.entity = entity;
      updateState();
    }

    void updateState() {
      pinIcon.setVisibility(entity.isPin() ? View.VISIBLE : View.GONE);
      pinBackground.setVisibility(entity.isPin() ? View.VISIBLE : View.GONE);
      // The SD badge needs the config flag on, a non-default album, and a non-empty path that
      // FileDeleteUtil classifies as SD card storage; the empty check runs before isSdcardPath is
      // called.
      boolean sd = AppConfig.showSdLogo
          && !GalleryAlbums.isDefaultAlbum(entity)
          && !TextUtils.isEmpty(entity.getPath())
          && FileDeleteUtil.isSdcardPath(entity.getPath());
      sdcardIcon.setVisibility(sd ? View.VISIBLE : View.GONE);
      // In multi-select every row shows its check box with the stored selection, and groups with
      // id 10 are drawn at 40% opacity.
      if (selection.isMultiSelect()) {
        boolean selected = selection.isSelected(entity);
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setSelected(selected);
        if (!isHiddenGroup(entity.getId())) {
          itemView.setAlpha(1f);
          checkBox.setSelected(selected);
        } else {
          itemView.setAlpha(0.4f);
        }
      } else {
        itemView.setAlpha(1f);
        checkBox.setVisibility(View.GONE);
      }
    }

    @Override
    public void onClick(View v) {
      thumbnail.startClickAnim();
      // Outside multi-select a tap opens the album with this adapter's sourceType. Inside it a tap
      // toggles selection, except on groups with id 10, which ignore the tap.
      if (!selection.isMultiSelect()) {
        AlbumImageActivity.startWithType(activity, entity, sourceType);
      } else {
        if (isHiddenGroup(entity.getId())) {
          return;
        }
        int adapterPosition = getAdapterPosition();
        if (recyclerView != null && adapterPosition >= 0) {
          recyclerView.smoothScrollToPosition(adapterPosition);
        }
        // The new state is the inverse of what the check box shows; refreshChecked then redraws
        // every row from the selection.
        boolean check = !checkBox.isSelected();
        selection.select(this.entity, check);
        refreshChecked();
      }
    }

    @Override
    public boolean onLongClick(View v) {
      thumbnail.startClickAnim();
      // setRecyclerView must have run before any long click, because recyclerView and touchHelper
      // are used here without a null check. A drag starts only while no item animation is running,
      // whether or not multi-select is already on.
      if (!recyclerView.getItemAnimator().isRunning()) {
        touchHelper.startDrag(this);
      }
      // The first long click turns on multi-select. An id 10 group only triggers a redraw and
      // stays unselected; other groups are selected and scrolled into view after 500 ms. Returning
      // true consumes the event, so no click follows.
      if (!selection.isMultiSelect()) {
        selection.setMultiSelect(true);
        if (isHiddenGroup(entity.getId())) {
          refreshChecked();
          return true;
        }
        selection.select(this.entity, true);
        refreshChecked();
        int adapterPosition = getAdapterPosition();
        if (adapterPosition >= 0) {
          recyclerView.postDelayed(() -> recyclerView.smoothScrollToPosition(adapterPosition), 500);
        }
      }
      return true;
    }
  }
}
