/*
 * Shows thumbnails for a list of path strings given at construction, with a check view shown over
 * the row at the callback's selected index. A tap hands the position and path to the PathCallback.
 * refresh then sends a "check" payload to every row, so holders only toggle the check view's
 * visibility. There is no setter, and getItemCount reads the list's size directly, so the list
 * must not be null.
 */
package photo.editor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import photo.view.hd.gallery.R;
import com.prisario.photoeditor.utils.ImageLoader;

import java.util.List;

public class PathAdapter extends RecyclerView.Adapter<PathAdapter.PathHolder> {

    private AppCompatActivity activity;
    private List<String> paths;
    private PathCallback callback;

    public PathAdapter(AppCompatActivity activity, List<String> list, PathCallback callback) {
        this.activity = activity;
        // The list reference is kept as given, so later binds read whatever the caller's list
        // holds, but no change is notified.
        paths = list;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public void refresh() {
        // The "check" payload routes every row to updateSelection instead of reloading thumbnails.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(PathHolder holder, int position) {
        holder.bindPath(position);
    }

    @Override
    public void onBindViewHolder(PathHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.updateSelection(position);
        }
    }

    @Override
    public PathHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PathHolder(LayoutInflater.from(activity).inflate(R.layout.item_path, parent, false));
    }

    class PathHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView thumbView;
        private ImageView checkView;

        public PathHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.path_thumb);
            checkView = itemView.findViewById(R.id.path_check);
            itemView.setOnClickListener(this);
        }

        public void bindPath(int position) {
            ImageLoader.loadThumbnail(activity, paths.get(position), thumbView);
            updateSelection(position);
        }

        public void updateSelection(int position) {
            // GONE rather than INVISIBLE, so the check view takes no layout space when hidden.
            checkView.setVisibility(callback.getSelectedIndex() == position ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // The callback must record the new selection before refresh runs, since refresh
            // re-reads getSelectedIndex for every row.
            callback.onPathSelected(position, paths.get(position));
            refresh();
        }
    }

    public interface PathCallback {
        int getSelectedIndex();
        void onPathSelected(int position, String path);
    }
}
