/*
 * Shows the images of a sticker group in a RecyclerView, where each row's root view is the
 * ImageView itself. setData replaces the list and the downloaded flag together and redraws every
 * row. bind loads the string from local storage when the group is downloaded and through the
 * sticker loader otherwise. Each holder keeps the string it was last bound to, so a tap hands the
 * listener exactly what that row shows.
 */
package app.core.editor.ui.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.utils.ImageLoader;

import java.util.List;

import photo.view.hd.gallery.R;

/**
 * The items of a sticker group: their server addresses until the group is downloaded, then their
 * files. A tap hands the item's address or path to the listener.
 */
public class GroupItemAdapter extends RecyclerView.Adapter<GroupItemAdapter.ItemHolder> {

    public interface GroupItemListener {
        void onItemClick(String path);
    }

    private final Context context;
    private final GroupItemListener listener;
    private List<String> items;
    /**
     * One flag serves every holder, so a list must hold only file paths or only addresses, never a
     * mix.
     */
    private boolean downloaded;

    public GroupItemAdapter(Context context, GroupItemListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<String> items, boolean downloaded) {
        this.items = items;
        this.downloaded = downloaded;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Before the first setData, or after null data, the count is zero, so onBindViewHolder is
        // never reached with a null list.
        return items == null ? 0 : items.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast to ImageView in bind requires this layout's root to be an ImageView.
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_group_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.bind(items.get(position));
    }

    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private String path;

        ItemHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        void bind(String path) {
            this.path = path;
            if (downloaded) {
                ImageLoader.loadLocal(context, path, (ImageView) itemView);
            } else {
                ImageLoader.loadSticker(context, path, (ImageView) itemView);
            }
        }

        @Override
        public void onClick(View v) {
            listener.onItemClick(path);
        }
    }
}
