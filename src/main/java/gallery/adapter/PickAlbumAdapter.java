/*
 * Lists albums to pick from, each with a cover, title, item count and an optional SD-card badge.
 * Tapping an album opens PickImageActivity for that album.
 */
package gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.activity.PickImageActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.image.GalleryImageLoader;
import com.prisario.gallery.view.ClickAnimImageView;

import app.gallery.album.GalleryAlbums;
import app.common.AppConfig;
import app.common.StringUtil;

import com.lb.library.FileDeleteUtil;

import java.util.List;

import photo.view.hd.gallery.R;

public class PickAlbumAdapter extends HeaderAdapter {

  private final BaseActivity activity;
  /**
   * Null until setAlbums runs, in which case getContentCount reports 0.
   */
  private List<GroupEntity> albums;

  public PickAlbumAdapter(BaseActivity activity) {
    this.activity = activity;
  }

  @Override
  public long getItemId(int index) {
    return index;
  }

  @Override
  public int getContentCount() {
    return albums != null ? albums.size() : 0;
  }

  @Override
  public BaseHolder onCreateContent(ViewGroup viewGroup, int type) {
    return new AlbumHolder(activity.getLayoutInflater().inflate(R.layout.item_pick_album, null));
  }

  @Override
  public void onBindContent(BaseHolder holder, int index, List<Object> payloads) {
    if (holder.getItemViewType() == 0) {
      return;
    }
    AlbumHolder albumHolder = (AlbumHolder) holder;
    if (payloads == null || payloads.isEmpty()) {
      albumHolder.bind(albums.get(index));
    }
  }

  /**
   * Stores the caller's list as given and redraws every row.
   */
  public void setAlbums(List<GroupEntity> albums) {
    this.albums = albums;
    notifyDataSetChanged();
  }

  private class AlbumHolder extends BaseHolder implements View.OnClickListener {
    GroupEntity album;
    TextView countView;
    ClickAnimImageView imageView;
    ImageView sdcardIcon;
    TextView titleView;

    AlbumHolder(View itemView) {
      super(itemView);
      imageView = itemView.findViewById(R.id.album_item_image);
      sdcardIcon = itemView.findViewById(R.id.album_item_sdcard);
      titleView = itemView.findViewById(R.id.album_item_title);
      countView = itemView.findViewById(R.id.album_item_count);
      this.itemView.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
      imageView.startClickAnim();
      PickImageActivity.start(activity, album);
    }

    /**
     * The SD badge needs the config flag on, an album that is not a default album, and a path on
     * the SD card. The album is stored last, and onClick passes whatever album was stored.
     */
    void bind(GroupEntity album2) {
      GalleryImageLoader.loadGroupCover(activity, album2, imageView);
      boolean showSdcard = AppConfig.showSdLogo && !GalleryAlbums.isDefaultAlbum(album2) && FileDeleteUtil.isSdcardPath(album2.getPath());
      sdcardIcon.setVisibility(showSdcard ? View.VISIBLE : View.GONE);
      countView.setText(StringUtil.formatCount(album2.getCount()));
      titleView.setText(album2.getBucketName());
      this.album = album2;
    }
  }
}
