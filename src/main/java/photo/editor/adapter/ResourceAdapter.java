/*
 * Shows each drawable in GlitchFilterUtils.textureIds as a tile and draws a check image on the
 * tile whose index equals the callback's selected index. The row count follows that array's
 * length, so there is no setter and no data change to notify. A tap reports the position and
 * resource id to the ResourceCallback. refresh then sends a "check" payload to every row, so
 * holders only swap the check image and the textures stay in place.
 */
package photo.editor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import photo.view.hd.gallery.R;
import com.prisario.photoeditor.utils.GlitchFilterUtils;

import java.util.List;

public class ResourceAdapter extends RecyclerView.Adapter<ResourceAdapter.ResourceHolder> {

    private ResourceCallback callback;
    private AppCompatActivity activity;

    public ResourceAdapter(AppCompatActivity activity, ResourceCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return GlitchFilterUtils.textureIds.length;
    }

    public void refresh() {
        // Only the payload's presence matters: it makes onBindViewHolder call updateSelection
        // instead of a full bind.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(ResourceHolder holder, int position) {
        holder.bindResource(position);
    }

    @Override
    public void onBindViewHolder(ResourceHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.updateSelection(position);
        }
    }

    @Override
    public ResourceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ResourceHolder(LayoutInflater.from(activity).inflate(R.layout.item_resource, parent, false));
    }

    class ResourceHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView imageView;

        public ResourceHolder(View itemView) {
            super(itemView);
            // The root view of item_resource is itself the ImageView, so this cast depends on that
            // layout.
            imageView = (ImageView) itemView;
            itemView.setOnClickListener(this);
        }

        public void bindResource(int position) {
            // The texture goes in the background so the foreground image slot stays free for the
            // check mark.
            imageView.setBackgroundResource(GlitchFilterUtils.textureIds[position]);
            updateSelection(position);
        }

        public void updateSelection(int position) {
            if (callback.getSelectedIndex() == position) {
                imageView.setImageResource(R.drawable.item_check);
            } else {
                // Clearing the image removes a check left from a previous selection or from the
                // row this holder showed before.
                imageView.setImageDrawable(null);
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // The callback must store the new selected index here, since refresh right after
            // places the check using getSelectedIndex.
            callback.onResourceSelected(position, GlitchFilterUtils.textureIds[position]);
            refresh();
        }
    }

    public interface ResourceCallback {
        int getSelectedIndex();
        void onResourceSelected(int position, int resId);
    }
}
