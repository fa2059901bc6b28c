/*
 * Shows an int array of colors as swatches, each row's background filled with its color and a
 * check view shown on the row at the callback's selected index. The array comes from the
 * constructor and can be replaced through setColors, which rebinds every row. A tap reports the
 * position and color to the SwatchCallback but does not refresh the rows itself. The check
 * therefore moves only when the caller invokes refresh, which sends a "check" payload to every
 * row, or replaces the colors.
 */
package photo.editor.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import photo.view.hd.gallery.R;

import java.util.List;

public class SwatchAdapter extends RecyclerView.Adapter<SwatchAdapter.SwatchHolder> {

    private AppCompatActivity activity;
    private int[] colors;
    private SwatchCallback callback;

    public SwatchAdapter(AppCompatActivity activity, int[] colors, SwatchCallback callback) {
        this.activity = activity;
        this.colors = colors;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        // The array must be non-null, both from the constructor and from setColors.
        return colors.length;
    }

    public void refresh() {
        // The "check" payload routes every row to updateSelection instead of a full rebind.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(SwatchHolder holder, int position) {
        holder.bindColor(position);
    }

    @Override
    public void onBindViewHolder(SwatchHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.updateSelection(position);
        }
    }

    @Override
    public SwatchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SwatchHolder(LayoutInflater.from(activity).inflate(R.layout.item_swatch, parent, false));
    }

    public void setColors(int[] list) {
        this.colors = list;
        notifyDataSetChanged();
    }
    
    class SwatchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView swatchView;

        public SwatchHolder(View itemView) {
            super(itemView);
            swatchView = itemView.findViewById(R.id.swatch_check);
            itemView.setOnClickListener(this);
        }

        public void bindColor(int position) {
            // The row's whole background is the color as an ARGB int; for example, 0xffff0000
            // makes the row opaque red, with the check view drawn on top.
            itemView.setBackgroundColor(colors[position]);
            updateSelection(position);
        }

        public void updateSelection(int position) {
            swatchView.setVisibility(callback.getSelectedIndex() == position ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION, which is -1, appears when the holder has no current adapter position,
            // for example while a full data change awaits layout. Indexing colors with it would
            // throw.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // No refresh follows, so the caller must trigger one after updating its selected index
            // or the old check stays visible.
            callback.onColorSelected(position, colors[position]);
        }
    }

    public interface SwatchCallback {
        int getSelectedIndex();
        void onColorSelected(int position, int color);
    }
}
