/*
 * Shows one icon per BrushItem and leaves the choice to the listener. A tap reports the item, then
 * every row is rebound, and each bind asks the listener which item is selected. The list is kept
 * by reference, so the adapter sees the caller's list as it is.
 */
package photo.editor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.view.draw.BrushItem;

import java.util.List;

import photo.view.hd.gallery.R;

/**
 * The pictures an item brush can stamp; the listener's selected item is marked.
 */
public class BrushAdapter extends RecyclerView.Adapter<BrushAdapter.ItemHolder> {

    public interface BrushAdapterListener {
        BrushItem getSelectedItem();

        void onItemSelected(BrushItem item);
    }

    private final Activity activity;
    private final List<BrushItem> items;
    private final BrushAdapterListener listener;

    public BrushAdapter(Activity activity, List<BrushItem> items, BrushAdapterListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(activity).inflate(R.layout.item_draw_brush, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        BrushItem item = items.get(position);
        holder.icon.setImageResource(item.getIcon());
        // Identity comparison: a row is marked only when the listener returns this very object,
        // not an equal one.
        holder.itemView.setSelected(item == listener.getSelectedItem());
    }

    class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView icon;

        ItemHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.drawBrushIcon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION while the adapter's data is changing; a tap at that moment is ignored.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                listener.onItemSelected(items.get(position));
                // Called after the listener, so the rebind sees the new selection; rebinding every
                // row also unmarks the previous one.
                notifyDataSetChanged();
            }
        }
    }
}
