/*
 * Shows the albums of the collage picker as RecyclerView rows, each with a cover, name, item
 * count, and pin and SD-card badges. setAlbums swaps in a whole new list and redraws every row.
 * Tapping a row passes the matching GroupEntity back to the owning CollageSelectActivity through
 * setCurrentGroup, which is the only way this adapter reports a choice.
 */
package gallery.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.album.GalleryAlbums;
import app.common.AppConfig;

import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.image.GalleryImageLoader;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.lb.library.FileDeleteUtil;

import java.util.List;

import photo.view.hd.gallery.R;

public class CollageAlbumAdapter extends RecyclerView.Adapter<CollageAlbumAdapter.CollageAlbumHolder> {

    private final CollageSelectActivity activity;
    /**
     * Kept by reference and null until setAlbums is first called, which is why getItemCount
     * reports zero rows for null.
     */
    private List<GroupEntity> albums;

    public CollageAlbumAdapter(CollageSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return albums == null ? 0 : albums.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CollageAlbumHolder holder, int position) {
        holder.bind(albums.get(position));
    }

    @NonNull
    @Override
    public CollageAlbumHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, because RecyclerView attaches the row to its parent
        // itself.
        return new CollageAlbumHolder(LayoutInflater.from(activity).inflate(R.layout.item_collage_album, parent, false));
    }

    public void setAlbums(List<GroupEntity> albums) {
        this.albums = albums;
        // Uses a full refresh instead of per-item notifications, since the new list may differ
        // from the old one in length and order.
        notifyDataSetChanged();
    }

    class CollageAlbumHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image;
        ImageView pin;
        ColorImageView pinBackground;
        ImageView sdcardIcon;
        TextView nameText;
        TextView countText;

        public CollageAlbumHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.collage_album_item_image);
            pin = itemView.findViewById(R.id.album_item_pin);
            pinBackground = itemView.findViewById(R.id.album_item_pin_bg);
            sdcardIcon = itemView.findViewById(R.id.album_item_sdcard);
            nameText = itemView.findViewById(R.id.collage_album_item_name);
            countText = itemView.findViewById(R.id.collage_album_item_count);
            itemView.setOnClickListener(this);
        }

        public void bind(GroupEntity groupEntity) {
            // The pin icon and its coloured background are shown and hidden together, so both
            // follow the same flag.
            pin.setVisibility(groupEntity.isPin() ? View.VISIBLE : View.GONE);
            pinBackground.setVisibility(groupEntity.isPin() ? View.VISIBLE : View.GONE);
            // The SD-card badge needs all three checks to pass: the global setting is on, the
            // album is not a default album, and its path is on removable storage.
            boolean fromSDCard = AppConfig.showSdLogo && !GalleryAlbums.isDefaultAlbum(groupEntity)
                    && FileDeleteUtil.isSdcardPath(groupEntity.getPath());
            sdcardIcon.setVisibility(fromSDCard ? View.VISIBLE : View.GONE);
            GalleryImageLoader.loadGroupCover(activity, groupEntity, image);
            nameText.setText(groupEntity.getBucketName());
            // The count goes through the integer_format string resource, so an album of 42 items
            // shows 42 formatted by that pattern.
            countText.setText(activity.getResources().getString(R.string.integer_format, groupEntity.getCount()));
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // getAdapterPosition returns NO_POSITION while the row has no settled adapter
            // position, so the tap is ignored instead of indexing the list with -1.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            activity.setCurrentGroup(albums.get(position));
        }
    }

}
