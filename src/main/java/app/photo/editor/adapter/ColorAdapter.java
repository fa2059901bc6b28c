/*
 * Lists the pen colours as swatches in a RecyclerView, one item per array entry, and marks the
 * item whose colour equals the listener's selected colour. A click hands the colour to the
 * listener and then rebinds every item with a "check" payload, so only the selected state is
 * refreshed and the tints stay as they are.
 */
package app.photo.editor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import photo.view.hd.gallery.R;

/**
 * The pen colours: a swatch per colour, the listener's selected colour marked.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder> {

    public interface ColorListener {
        int getSelectedColor();

        void onColorSelected(int color);
    }

    private final Activity activity;
    private final int[] colors;
    private final ColorListener listener;

    public ColorAdapter(Activity activity, int[] colors, ColorListener listener) {
        this.activity = activity;
        this.colors = colors;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorHolder(LayoutInflater.from(activity).inflate(R.layout.item_draw_color, parent, false));
    }

    @Override
    public void onBindViewHolder(ColorHolder holder, int position) {
        holder.bind(colors[position]);
    }

    @Override
    public void onBindViewHolder(ColorHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind of tint and mark; any payload, such as "check"
        // from a click, only redraws the mark.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.updateCheck(colors[position]);
        }
    }

    class ColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final View swatch;

        ColorHolder(View itemView) {
            super(itemView);
            swatch = itemView.findViewById(R.id.drawColorSwatch);
            itemView.setOnClickListener(this);
        }

        void bind(int color) {
            // The drawable is mutated before tinting because drawables inflated from one layout
            // can share state, and tinting without it could recolour the other swatches.
            swatch.getBackground().mutate().setTint(color);
            updateCheck(color);
        }

        void updateCheck(int color) {
            // If the array holds the same colour twice, both items are marked.
            itemView.setSelected(color == listener.getSelectedColor());
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A holder that is being removed or not yet laid out reports NO_POSITION, and its
            // click is ignored.
            if (position != RecyclerView.NO_POSITION) {
                listener.onColorSelected(colors[position]);
                // The position of the old selection is not tracked, so all items are refreshed.
                // This has to come after onColorSelected, so that getSelectedColor already returns
                // the new colour.
                notifyItemRangeChanged(0, getItemCount(), "check");
            }
        }
    }
}
