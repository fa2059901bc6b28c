/*
 * Shows albums in a RecyclerView, each row with a cover image, a title and a count, and passes row
 * taps to an AlbumCallback supplied by the host. The album list arrives later through setAlbums,
 * which rebinds every row. Until then the adapter reports no rows. Binding picks one of three
 * layouts by bucket id: bucket id -100 reads its cover and count from the callback, bucket id -101
 * shows a fixed icon with no count, and every other id uses the album's own path and count. A bind
 * with a non-empty payload calls only updateSelection instead of a full rebind.
 */
package photo.editor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import photo.view.hd.gallery.R;
import com.prisario.photoeditor.entity.Album;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.utils.ImageLoader;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumHolder> {

    private AppCompatActivity activity;
    private List<Album> albums;
    private AlbumCallback callback;

    public AlbumAdapter(AppCompatActivity activity, AlbumCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        // A null list means setAlbums has not been called yet, so zero rows are reported instead
        // of dereferencing null.
        if (albums == null) {
            return 0;
        }
        return albums.size();
    }

    @Override
    public void onBindViewHolder(AlbumHolder holder, int position) {
        holder.bindAlbum(albums.get(position));
    }

    @Override
    public void onBindViewHolder(AlbumHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind, which the superclass routes to the two-argument
        // overload. Any payload means only the selection state is redrawn, leaving cover, title
        // and count as they were.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.updateSelection();
        }
    }

    @Override
    public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumHolder(LayoutInflater.from(activity).inflate(R.layout.item_editor_album, parent, false));
    }

    public void setAlbums(List<Album> list) {
        albums = list;
        notifyDataSetChanged();
    }

    class AlbumHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView coverView;
        private TextView titleView;
        private TextView countView;
        private View checkView;
        private Album album;

        public AlbumHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.album_cover);
            titleView = itemView.findViewById(R.id.album_title);
            countView = itemView.findViewById(R.id.album_count);
            checkView = itemView.findViewById(R.id.album_check);
            itemView.setOnClickListener(this);
        }

        public void bindAlbum(Album album) {
            this.album = album;
            // For bucket id -100, mode 0 shows the default cover drawable. Any other mode loads
            // the callback's selected photo, so the callback must then return a non-null photo.
            // The count text is the mode value itself; for example, mode 3 shows "3".
            if (album.getBucketId() == -100) {
                if (callback.getMode() == 0) {
                    ImageLoader.loadIcon(activity, R.drawable.album_default_cover, coverView);
                } else {
                    ImageLoader.loadImage(activity, callback.getSelectedPhoto().getData(), coverView);
                }
                titleView.setText(album.getBucketDisplayName());
                countView.setText(String.valueOf(callback.getMode()));
            } else if (album.getBucketId() != -101) {
                ImageLoader.loadImage(activity, album.getBucketPath(), coverView);
                titleView.setText(album.getBucketDisplayName());
                countView.setText(String.valueOf(album.getCount()));
            } else {
                ImageLoader.loadIcon(activity, R.drawable.album_extra_cover, coverView);
                titleView.setText(album.getBucketDisplayName());
                countView.setText("");
            }
            updateSelection();
        }

        public void updateSelection() {

        }

        @Override
        public void onClick(View view) {
            // The album passed is the one stored by the latest bindAlbum on this holder, next to
            // its current adapter position.
            callback.onAlbumClick(getAdapterPosition(), album);
        }
    }

    public interface AlbumCallback {
        Photo getSelectedPhoto();
        int getMode();
        void onAlbumClick(int position, Album album);
    }
}
