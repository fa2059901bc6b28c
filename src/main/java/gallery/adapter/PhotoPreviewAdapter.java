/*
 * Builds one full-screen page per media entry, showing a zoomable still image, a GIF or SVG view,
 * or an "unsupported" layout when the file is empty or missing. The partial payloads "ROTATE" and
 * "RESET" reload a rotated image or undo zoom without rebinding the whole page. Tapping a video
 * icon starts playback of the video entries through VideoPlayerManager; any other tap toggles the
 * host activity's panels.
 */
package gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.PhotoPreviewIntentActivity;
import com.prisario.gallery.activity.PhotoPreviewTrashActivity;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.image.GalleryImageLoader;
import com.prisario.gallery.module.video.player.VideoPlayerManager;
import com.prisario.gallery.view.photoview.PhotoView;
import com.prisario.gallery.view.subscaleview.ScaleImageView;

import app.common.MediaTypeUtils;

import com.lb.library.FileDeleteUtil;

import java.util.ArrayList;
import java.util.List;

import photo.view.hd.gallery.R;

public class PhotoPreviewAdapter extends RecyclerView.Adapter<PhotoPreviewAdapter.PreviewHolder> {

  /**
   * Kept as the caller's list without copying, so later changes the caller makes show through
   * getItemCount and the bind calls.
   */
  private final List<ImageEntity> entities;
  private final BaseActivity activity;

  public PhotoPreviewAdapter(BaseActivity activity, List<ImageEntity> list) {
    this.activity = activity;
    this.entities = list;
  }

  @Override public int getItemCount() {
    return entities.size();
  }

  /**
   * Collects every non-image entry in list order into a new list on each call; this is the
   * playlist handed to the player.
   */
  public List<ImageEntity> getPlayableImages() {
    List<ImageEntity> list = new ArrayList<>();
    for (ImageEntity entity : entities) {
      if (!entity.isImage()) {
        list.add(entity);
      }
    }
    return list;
  }

  @Override
  public void onBindViewHolder(PreviewHolder holder, int position) {
    holder.bind(entities.get(position));
  }

  @Override
  public void onBindViewHolder(PreviewHolder holder, int position, List<Object> payloads) {
    if (!payloads.isEmpty() && "ROTATE".equals(payloads.get(0))) {
      holder.rotate(entities.get(position));
    } else if (!payloads.isEmpty() && "RESET".equals(payloads.get(0))) {
      if (holder.imageView.getVisibility() == View.VISIBLE && holder.imageView.isReady()) {
        holder.imageView.resetScaleAndCenter();
      } else if (holder.gifView.getVisibility() == View.VISIBLE) {
        holder.gifView.setScale(1);
      }
    } else {
      super.onBindViewHolder(holder, position, payloads);
    }
  }

  @Override public PreviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new PreviewHolder(
        activity.getLayoutInflater().inflate(R.layout.item_photo_preview, parent, false));
  }

  /**
   * Does nothing when there is at most one page. Any exception thrown by the notify call is
   * swallowed, leaving the page as it was.
   */
  public void refreshPage(int index) {
    if (entities != null && entities.size() > 1) {
      try {
        notifyItemChanged(index, "RESET");
      } catch (Exception ignored) {
      }
    }
  }

  class PreviewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    View unsupportedLayout;
    ImageView videoIcon;
    ScaleImageView imageView;
    public PhotoView gifView;
    public ImageEntity entity;

    PreviewHolder(View itemView) {
      super(itemView);
      unsupportedLayout = itemView.findViewById(R.id.unsupported_media_layout);
      videoIcon = itemView.findViewById(R.id.preview_video_icon);
      videoIcon.setOnClickListener(this);
      imageView = itemView.findViewById(R.id.preview_image_view);
      imageView.setOnClickListener(this);
      gifView = itemView.findViewById(R.id.preview_gif_view);
      gifView.setOnClickListener(this);
    }

    /**
     * Outside PhotoPreviewIntentActivity, an entry whose size is zero or less or whose path does
     * not exist shows only the unsupported layout, and the method returns early.
     */
    void bind(ImageEntity entity) {
      this.entity = entity;
      if (!(activity instanceof PhotoPreviewIntentActivity)) {
        if (entity.getSize() <= 0 || !FileDeleteUtil.exists(entity.getPath())) {
          unsupportedLayout.setVisibility(View.VISIBLE);
          videoIcon.setVisibility(View.GONE);
          imageView.setVisibility(View.GONE);
          gifView.setVisibility(View.GONE);
          return;
        }
      }

      unsupportedLayout.setVisibility(View.GONE);
      videoIcon.setVisibility(entity.isImage() ? View.GONE : View.VISIBLE);
      // GIF and SVG entries, found by entity type or by path, go to the PhotoView; GIF mode is
      // turned on only for GIFs.
      if (MediaTypeUtils.isGif(entity) || MediaTypeUtils.isSvg(entity) || MediaTypeUtils.isGif(entity.getPath())) {
        imageView.setVisibility(View.GONE);
        gifView.setVisibility(View.VISIBLE);
        gifView.setGifMode(MediaTypeUtils.isGif(entity) || MediaTypeUtils.isGif(entity.getPath()));
        GalleryImageLoader.loadSvgImage(activity, entity, gifView);
      } else {
        imageView.setVisibility(View.VISIBLE);
        gifView.setVisibility(View.GONE);
        // Orientation 0 uses the plain loader; any other value uses the rotated loader.
        if (entity.getOrientation() == 0) {
          GalleryImageLoader.displayScaleImage(activity, entity, imageView);
        } else {
          GalleryImageLoader.displayScaleImageRotated(activity, entity, imageView);
        }
        // Pinch zoom is enabled only for images.
        imageView.setZoomEnabled(entity.isImage());
      }
    }

    /**
     * Always reloads into the still-image view with the rotated loader, whatever view bind chose
     * for this entry.
     */
    void rotate(ImageEntity entity) {
      this.entity = entity;
      GalleryImageLoader.displayScaleImageRotated(activity, entity, imageView);
    }

    /**
     * When the player's display type is not 2, playback starts in mode 0 and VideoPlayActivity is
     * opened. When it is 2, playback starts in mode 1 and no activity is started.
     */
    @Override public void onClick(View v) {
      if (v.getId() == R.id.preview_video_icon) {
        if (VideoPlayerManager.getInstance().getDisplay().getType() != 2) {
          VideoPlayerManager.getInstance()
              .play(getPlayableImages(), entity, 0);
          VideoPlayActivity.startVideoPlay(activity, true);
        } else {
          VideoPlayerManager.getInstance()
              .play(getPlayableImages(), entity, 1);
        }
      } else {
        // The host types are checked in this order and only the first match toggles its panels; a
        // host matching none ignores the tap.
        if (activity instanceof BasePreviewActivity) {
          ((BasePreviewActivity) activity).previewLayout.toggle();
        } else if (activity instanceof PhotoPreviewIntentActivity) {
          ((PhotoPreviewIntentActivity) activity).togglePanels();
        } else if (activity instanceof PhotoPreviewTrashActivity) {
          ((PhotoPreviewTrashActivity) activity).toggleLayouts();
        }
      }
    }
  }
}
