/*
 * Shows a sectioned grid of media for picking, with a title header for each group. Tapping an item
 * either sets it as a cover when the host is SetCoverActivity or returns it to the caller through
 * ImageActions. Unlike the main image adapter, there is no selection state and payloads are never
 * used to refresh only part of a row.
 */
package gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.SetCoverActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.image.GalleryImageLoader;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.SelectionListener;

import app.common.AppConfig;
import app.common.DurationFormatter;
import app.common.ImageActions;

import java.util.ArrayList;
import java.util.List;

import photo.view.hd.gallery.R;

public class PickImageAdapter extends SectionAdapter<RecyclerView.ViewHolder> implements SelectionListener {

  private final BaseActivity activity;
  /**
   * setGroups replaces this reference without copying, so the adapter reads the caller's list
   * directly.
   */
  private List<ImageGroupEntity> groups = new ArrayList<>();

  public PickImageAdapter(BaseActivity activity) {
    this.activity = activity;
  }

  public void setGroups(List<ImageGroupEntity> groups) {
    this.groups = groups;
    clearCache();
  }

  @Override
  public String getSectionName(int sectionIndex) {
    if (getSectionPosition(sectionIndex).length > 0) {
      int position = getSectionPosition(sectionIndex)[0];
      if (position < groups.size()) {
        return groups.get(position).getTitle();
      }
    }
    return "";
  }

  @Override
  public int getSectionItemCount(int sectionIndex) {
    return groups.get(sectionIndex).getImages().size();
  }

  @Override
  public int getSectionCount() {
    return groups.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup viewGroup, int itemViewType) {
    return new PickImageHolder(
        activity.getLayoutInflater().inflate(R.layout.item_pick_image_layout, viewGroup, false));
  }

  @Override
  public RecyclerView.ViewHolder onCreateHeaderHolder(ViewGroup viewGroup, int type) {
    return new PickHeaderHolder(
        activity.getLayoutInflater().inflate(R.layout.item_pick_image_header_layout, viewGroup, false));
  }

  @Override
  public void onBindItem(RecyclerView.ViewHolder viewHolder, int sectionIndex, int position,
      List<Object> payloads) {
    ((PickImageHolder) viewHolder).bind(groups.get(sectionIndex).getImages().get(position));
  }

  @Override
  public void onBindHeader(RecyclerView.ViewHolder viewHolder, int sectionIndex, List<Object> payloads) {
    PickHeaderHolder holder = (PickHeaderHolder) viewHolder;
    if (payloads == null || payloads.isEmpty()){
      holder.bind(groups.get(sectionIndex), sectionIndex);
    }
  }

  private class PickImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    ImageEntity entity;
    ClickAnimImageView imageView;
    ImageView markIcon;
    LinearLayout markView;
    TextView timeView;

    PickImageHolder(View itemView) {
      super(itemView);
      imageView = itemView.findViewById(R.id.item_image_view);
      markView = itemView.findViewById(R.id.item_image_mark_view);
      markIcon = itemView.findViewById(R.id.item_image_mark);
      timeView = itemView.findViewById(R.id.item_image_mark_time);
      this.itemView.setOnClickListener(this);
    }

    /**
     * SetCoverActivity gets the tapped entry as a cover; every other host gets it back as the
     * picked image.
     */
    @Override public void onClick(View v) {
      imageView.startClickAnim();
      if (activity instanceof SetCoverActivity) {
        ((SetCoverActivity) activity).applyCover(entity);
      } else {
        ImageActions.returnPickedImage(activity, entity);
      }
    }

    /**
     * Non-image entries show the mark bar with their duration, and its icon is shown only while
     * AppConfig.markShowCount is below 5. Image entries hide the whole bar, so the icon's earlier
     * visibility has no effect there.
     */
    void bind(ImageEntity media) {
      this.entity = media;
      GalleryImageLoader.loadThumbnail(activity, media, imageView);
      if (!media.isImage()) {
        timeView.setText(DurationFormatter.format(media.getDuration()));
        markIcon.setVisibility(AppConfig.markShowCount < 5 ? View.VISIBLE : View.GONE);
        markView.setVisibility(View.VISIBLE);
      } else {
        markView.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Static because it reads no adapter state; it only shows the group title.
   */
  private static class PickHeaderHolder extends RecyclerView.ViewHolder {

    TextView titleView;
    ImageGroupEntity group;

    PickHeaderHolder(View itemView) {
      super(itemView);
      titleView = itemView.findViewById(R.id.item_header_title);
    }

    void bind(ImageGroupEntity item, int pos) {
      this.group = item;
      titleView.setText(item.getTitle());
    }
  }
}
