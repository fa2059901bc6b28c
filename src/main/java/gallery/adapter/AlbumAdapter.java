/*
 * Shows album groups as rows in a header-capable list and hands the tapped group to the host
 * activity. setGroups stores the groups, asks ImageRepository for the images of all of them in the
 * adapter's sort mode, then refreshes every row. Each row binds a cover, pin markers, an SD card
 * badge, a count and a title. A click passes the group at the clicked position to the activity,
 * which is cast to AddPrivacyActivity or else to AddSelectPictureActivity.
 */
package gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.activity.AddSelectPictureActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.image.GalleryImageLoader;
import com.prisario.gallery.module.theme.view.ColorImageView;

import app.common.AppConfig;
import app.data.repository.ImageRepository;
import app.gallery.album.GalleryAlbums;

import com.lb.library.FileDeleteUtil;

import java.util.List;

import photo.view.hd.gallery.R;

public class AlbumAdapter extends HeaderAdapter {

    private final LayoutInflater inflater;
    private final BaseActivity activity;
    /**
     * Fixed at construction and passed to the repository on every setGroups call.
     */
    private final int sortMode;
    private List<GroupEntity> groups;
    /**
     * Images of all current groups, rebuilt on each setGroups; getAllImages returns null until the
     * first call.
     */
    private List<ImageEntity> images;

    public AlbumAdapter(BaseGalleryActivity activity, int sortMode) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        this.sortMode = sortMode;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, so a group's id changes when the list is reordered.
        return position;
    }

    @Override
    public BaseHolder onCreateContent(ViewGroup parent, int viewType) {
        return new AlbumViewHolder(inflater.inflate(R.layout.item_album, parent, false));
    }

    @Override
    public void onBindContent(BaseHolder holder, int position, List<Object> payloads) {
        AlbumViewHolder albumHolder = (AlbumViewHolder) holder;
        // A non-empty payload marks a partial update, which these rows do not handle, so the row
        // is left as it was.
        if ((payloads == null || payloads.isEmpty())) {
            albumHolder.bind(groups.get(position));
        }
    }

    public List<ImageEntity> getAllImages() {
        return images;
    }

    @Override
    public int getContentCount() {
        // Before the first setGroups call groups is null and the list shows no content rows.
        return groups != null ? groups.size() : 0;
    }

    public void setGroups(List<GroupEntity> groups) {
        this.groups = groups;
        // The images are rebuilt before the notify so that getAllImages already matches the new
        // groups when rows rebind.
        images = ImageRepository.getInstance().getImagesOfGroups(this.groups, sortMode);
        notifyDataSetChanged();
    }

    private class AlbumViewHolder extends BaseHolder implements View.OnClickListener {
        TextView titleView;
        ImageView coverView;
        TextView countView;
        ImageView sdcardIcon;
        ImageView pinIcon;
        ColorImageView pinBackground;
        ColorImageView checkBox;
        GroupEntity group;

        AlbumViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.album_item_image);
            pinIcon = itemView.findViewById(R.id.album_item_pin);
            pinBackground = itemView.findViewById(R.id.album_item_pin_bg);
            checkBox = itemView.findViewById(R.id.album_item_checked);
            checkBox.setBackgroundView(itemView.findViewById(R.id.album_item_checked_bg));
            // Nothing in this adapter makes the check box visible again, so album rows never show
            // it.
            checkBox.setVisibility(View.GONE);
            sdcardIcon = itemView.findViewById(R.id.album_item_sdcard);
            titleView = itemView.findViewById(R.id.album_item_title);
            countView = itemView.findViewById(R.id.album_item_count);
            itemView.setOnClickListener(this);
        }

        void bind(final GroupEntity group) {
            pinIcon.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            pinBackground.setVisibility(group.isPin() ? View.VISIBLE : View.GONE);
            GalleryImageLoader.loadGroupCover(activity, group, coverView);
            // The badge shows only when all three hold: the config flag is on, the group is not a
            // default album, and its path is on the SD card.
            boolean isSDCardImage = AppConfig.showSdLogo && !GalleryAlbums.isDefaultAlbum(group) && (FileDeleteUtil.isSdcardPath(group.getPath()));
            sdcardIcon.setVisibility(isSDCardImage ? View.VISIBLE : View.GONE);
            countView.setText(String.valueOf(group.getCount()));
            titleView.setText(group.getBucketName());
            this.group = group;
        }

        @Override
        public void onClick(View v) {
            // A negative position means the row is no longer bound to an adapter item, so reading
            // groups would be out of range.
            if (getAdapterPosition() < 0) {
                return;
            }
            // Any host other than AddPrivacyActivity takes the else branch and must be an
            // AddSelectPictureActivity, or the cast throws.
            if (activity instanceof AddPrivacyActivity) {
                ((AddPrivacyActivity) activity).setGroup(groups.get(getAdapterPosition()));
            } else {
                ((AddSelectPictureActivity) activity).setGroup(groups.get(getAdapterPosition()));
            }
        }

    }
}
