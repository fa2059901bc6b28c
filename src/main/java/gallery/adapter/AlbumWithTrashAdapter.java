/*
 * Lists album groups for the current media type and appends a trash entry, inside HeaderAdapter's
 * optional-header scheme. setData copies the albums into an owned list and adds the trash entry
 * with id 13. getItemViewType maps that entry to type 4, which onCreateContent builds as a
 * TrashHolder, while every other type becomes an AlbumHolder. Selection changes redraw all rows
 * through refreshChecked's "check" payload, drag moves reorder the list and save it under
 * AppConfig.mediaType, and ids 13 and 14 are kept out of selection and out of the visible count.
 */
package gallery.adapter;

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
import com.prisario.gallery.activity.TrashActivity;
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

public class AlbumWithTrashAdapter extends HeaderAdapter implements DragSelectListener {

  /**
   * The adapter owns this list: setData copies into it rather than keeping the caller's list.
   */
  private final List<GroupEntity> groups = new ArrayList<>();
  private final BaseActivity activity;
  private final GroupSelection selection;
  private RecyclerView recyclerView;
  private ItemTouchHelper touchHelper;

  public AlbumWithTrashAdapter(BaseActivity activity, GroupSelection selection) {
    this.activity = activity;
    this.selection = selection;
  }

  private boolean isValidPosition(int id) {
    return id < getItemCount() && id > -1;
  }

  public void refreshChecked() {
    notifyItemRangeChanged(0, getItemCount(), "check");
  }

  public void setData(List<GroupEntity> albums, int trashCount) {
    groups.clear();
    groups.addAll(albums);
    // The trash entry is added only when there is at least one album and trash is not hidden. For
    // example, 4 albums give 5 groups, while 0 albums give 0 groups even if trashCount is nonzero.
    if (!albums.isEmpty() && !AppConfig.hideTrash) {
      GroupEntity entity = new GroupEntity(13, activity.getString(R.string.trash));
      entity.setCount(trashCount);
      groups.add(entity);
    }
    // The selection is reconciled against the full list, trash entry included, before the full
    // refresh.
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
    if (isValidPosition(sourcePosition) && isValidPosition(targetPosition)) {
      if (sourcePosition < targetPosition) {
        // Adjacent swaps move the item to the target and shift the rows between by one. For
        // example, moving 3 to 1 in [A,B,D,C]... more precisely, moving 3 to 1 in [A,B,C,D] gives
        // [A,B,D,C] and then [A,D,B,C].
        for (int i = sourcePosition; i < targetPosition; i++) Collections.swap(groups, i, i + 1);
      } else if (sourcePosition > targetPosition) {
        for (int i = sourcePosition; i > targetPosition; i--) Collections.swap(groups, i, i - 1);
      }
      // Saves the order under the current AppConfig.mediaType, including the trash entry when
      // present, and stores sort type 4 for all albums.
      ImageRepository.getInstance().saveGroupOrder(groups, AppConfig.mediaType);
      AppPrefs.getInstance().setAllAlbumSortType(4);
      refreshChecked();
    }
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getItemViewType(int position) {
    GroupEntity entity = groups.get(position);
    // The id 13 check comes first, so the trash entry gets type 4 even if it is pinned; pinned
    // albums get type 3.
    if (entity.getId() == 13) {
      return 4;
    } else if (entity.isPin()) {
      return 3;
    }
    return super.getItemViewType(position);
  }

  @Override
  public int getContentCount() {
    return groups.size();
  }

  @Override
  public void onBindContent(BaseHolder holder, int position, List<Object> payloads) {
    // The trash row is always fully rebound, payload or not, so a "check" refresh also updates its
    // dimming.
    if (holder instanceof TrashHolder) {
      TrashHolder trashHolder = (TrashHolder) holder;
      trashHolder.bind(groups.get(position));
    } else if (holder instanceof AlbumHolder) {
      AlbumHolder albumHolder = (AlbumHolder) holder;
      if (payloads != null && !payloads.isEmpty()) {
        albumHolder.updateState();
      } else {
        albumHolder.bind(groups.get(position));
      }
    }
  }

  @Override
  public BaseHolder onCreateContent(ViewGroup parent, int viewType) {
    // Every type except 4, including the pinned type 3 and the base types, uses the album layout.
    // Rows are inflated against the parent without attaching, so the layout's own params apply.
    if (viewType == 4) {
      return new TrashHolder(activity.getLayoutInflater().inflate(R.layout.item_album_trash, parent, false));
    }
    return new AlbumHolder(activity.getLayoutInflater().inflate(R.layout.item_album, parent, false));
  }

  public void refresh() {
    this.refreshChecked();
  }

  public List<GroupEntity> getGroups() {
    // Returns the live owned list, which is never null.
    return groups;
  }

  public int getVisibleCount() {
    int count = 0;
    // Counts ids 13 and 14 over a copy of the list and subtracts them; for example, 6 groups that
    // include the trash entry give 5.
    for (GroupEntity entity : new ArrayList<>(groups)) {
      if (isSpecialId(entity.getId())) {
        count++;
      }
    }
    return getGroups().size() - count;
  }

  /**
   * Ids 13 and 14 cannot be selected, and in multi-select they are dimmed with no check box.
   */
  public boolean isSpecialId(int id) {
    return id == 14 || id == 13;
  }

  /** True for positions out of range, pinned groups and the groups with id 13 or 10. */
  public boolean isFixed(int position) {
    int size = groups.size();
    // Starts as true so out-of-range positions stay fixed, and a pinned group returns at once. For
    // example, an unpinned group with id 10 gives true, and an unpinned group with id 5 gives
    // false.
    boolean fixed = true;
    if (position < size && position >= 0) {
      GroupEntity entity = groups.get(position);
      if (entity.isPin()) {
        return true;
      }
      if (entity.getId() != 13 && entity.getId() != 10) {
        fixed = false;
      }
    }
    return fixed;
  }

  private class AlbumHolder extends BaseHolder implements View.OnClickListener, View.OnLongClickListener {

    GroupEntity entity;
    ClickAnimImageView thumbnail;
    ImageView videoMark, sdcardIcon;
    ImageView pinIcon;
    ColorImageView pinBackground, checkBox;
    TextView titleView, countView;

    AlbumHolder(View itemView) {
      super(itemView);
      pinIcon = itemView.findViewById(R.id.album_item_pin);
      pinBackground = itemView.findViewById(R.id.album_item_pin_bg);
      checkBox = itemView.findViewById(R.id.album_item_checked);
      checkBox.setBackgroundView(itemView.findViewById(R.id.album_item_checked_bg));
      videoMark = itemView.findViewById(R.id.album_item_video_mark);
      sdcardIcon = itemView.findViewById(R.id.album_item_sdcard);
      thumbnail = itemView.findViewById(R.id.album_item_image);

      titleView = itemView.findViewById(R.id.album_item_title);
      countView = itemView.findViewById(R.id.album_item_count);

      itemView.setOnClickListener(this);
      itemView.setOnLongClickListener(this);
    }

    public void bind(GroupEntity entity) {
      GalleryImageLoader.loadGroupCover(activity, entity, thumbnail);
      // The video mark appears only for the group with id 3.
      videoMark.setVisibility(entity.getId() == 3 ? View.VISIBLE : View.GONE);
      countView.setText(StringUtil.formatCount(entity.getCount()));
      titleView.setText(entity.getBucketName());
      this.entity = entity;
      updateState();
    }

    void updateState() {
      pinIcon.setVisibility(entity.isPin() ? View.VISIBLE : View.GONE);
      pinBackground.setVisibility(entity.isPin() ? View.VISIBLE : View.GONE);
      // The SD badge needs the config flag on, a non-default album, and a path that FileDeleteUtil
      // classifies as SD card storage.
      boolean sd = AppConfig.showSdLogo
          && !GalleryAlbums.isDefaultAlbum(entity)
          && FileDeleteUtil.isSdcardPath(entity.getPath());
      sdcardIcon.setVisibility(sd ? View.VISIBLE : View.GONE);
      // In multi-select, ids 13 and 14 are dimmed to 40% with no check box; other rows show the
      // check box with their stored selection.
      if (selection.isMultiSelect()) {
        boolean selected = selection.isSelected(entity);
        checkBox.setSelected(selected);
        if (isSpecialId(entity.getId())) {
          itemView.setAlpha(0.4f);
          checkBox.setVisibility(View.GONE);
        } else {
          itemView.setAlpha(1f);
          checkBox.setVisibility(View.VISIBLE);
          checkBox.setSelected(selected);
        }
      } else {
        checkBox.setVisibility(View.GONE);
        itemView.setAlpha(1f);
      }
    }

    @Override
    public void onClick(View v) {
      thumbnail.startClickAnim();
      // Outside multi-select a tap opens the album. Inside it, special ids ignore the tap; other
      // rows flip the state the check box shows, and then every row is redrawn.
      if (!selection.isMultiSelect()) {
        AlbumImageActivity.start(activity, entity);
      } else {
        if (isSpecialId(entity.getId())) {
          return;
        }
        int adapterPosition = getAdapterPosition();
        if (recyclerView != null && adapterPosition >= 0) {
          recyclerView.smoothScrollToPosition(adapterPosition);
        }
        boolean check = !checkBox.isSelected();
        selection.select(this.entity, check);
        refreshChecked();
      }
    }

    @Override
    public boolean onLongClick(View v) {
      thumbnail.startClickAnim();
      // setRecyclerView must have run before any long click, because recyclerView and touchHelper
      // are used here without a null check. A drag starts only while no item animation is running.
      if (!recyclerView.getItemAnimator().isRunning()) {
        touchHelper.startDrag(this);
      }
      // The first long click turns on multi-select. A special id only triggers a redraw and stays
      // unselected; other groups are selected and scrolled to after 500 ms.
      if (!selection.isMultiSelect()) {
        selection.setMultiSelect(true);
        if (isSpecialId(entity.getId())) {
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

  /**
   * Row for the trash entry. It shows the trash string and the raw count and is dimmed in
   * multi-select. It registers no long-click listener, so its own row never starts a drag or
   * multi-select.
   */
  private class TrashHolder extends BaseHolder implements View.OnClickListener {

    TextView titleView, countView;

    TrashHolder(View itemView) {
      super(itemView);
      titleView = itemView.findViewById(R.id.album_item_title);
      countView = itemView.findViewById(R.id.album_item_count);
      itemView.setOnClickListener(this);
    }

    void bind(GroupEntity entity) {
      titleView.setText(activity.getString(R.string.trash));
      // The count is shown with String.valueOf rather than StringUtil.formatCount.
      countView.setText(String.valueOf(entity.getCount()));
      itemView.setAlpha(selection.isMultiSelect() ? 0.4f : 1f);
    }

    @Override
    public void onClick(View v) {
      // Taps do nothing during multi-select.
      if (!selection.isMultiSelect()) {
        TrashActivity.start(activity);
      }
    }
  }
}
