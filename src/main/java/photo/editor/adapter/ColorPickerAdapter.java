/*
 * Adapter positions are shifted by one against the colors array, because position 0 holds the
 * picker: position p shows colors[p - 1]. The marks are read from the listener on each bind. A
 * swatch tap reports the colour and then updates only the marks through the "check" payload,
 * leaving each swatch's tint as it is.
 */
package photo.editor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import photo.view.hd.gallery.R;

/**
 * A palette that starts with the eyedropper (position 0, which opens the picker) followed by a
 * swatch per colour. The listener's colour is marked while its colour is in use.
 */
public class ColorPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ColorPickListener {
        int getSelectedColor();

        void onColorSelected(int color);

        boolean isColorEnabled();

        void onPickerClick();
    }

    private final Activity activity;
    private final int[] colors;
    private final ColorPickListener listener;

    public ColorPickerAdapter(Activity activity, int[] colors, ColorPickListener listener) {
        this.activity = activity;
        this.colors = colors;
        this.listener = listener;
    }

    /**
     * Marks the colour that is now selected.
     */
    public void refreshSelection() {
        // Covers positions 1 through colors.length, every swatch but not the picker; with 5
        // colours that is positions 1 to 5.
        notifyItemRangeChanged(1, colors.length, "check");
    }

    @Override
    public int getItemCount() {
        // One more than the number of colours, for the picker; with no colours only the picker is
        // shown.
        return colors.length + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 is the picker and 1 a swatch; onCreateViewHolder picks the layout by it.
        return position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.item_color_picker, parent, false);
            // The picker's click listener is set once here, since the picker has no per-position
            // data to bind.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPickerClick();
                }
            });
            // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract;
            // onBindViewHolder skips it because it is not a ColorHolder.
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return new ColorHolder(inflater.inflate(R.layout.item_draw_color, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ColorHolder) {
            ((ColorHolder) holder).bind(colors[position - 1]);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // A full bind when there is no payload or the holder is the picker; otherwise only the
        // mark is updated, so the tint is not set again.
        if (payloads.isEmpty() || !(holder instanceof ColorHolder)) {
            onBindViewHolder(holder, position);
        } else {
            ((ColorHolder) holder).updateCheck(colors[position - 1]);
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
            // mutate gives this background its own state, so tinting one swatch does not tint
            // other views built from the same drawable resource.
            swatch.getBackground().mutate().setTint(color);
            updateCheck(color);
        }

        void updateCheck(int color) {
            // Left unmarked while the listener reports colours as disabled, even when the value
            // matches.
            itemView.setSelected(listener.isColorEnabled() && color == listener.getSelectedColor());
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                // The position is shifted by one: tapping position 1 selects colors[0].
                listener.onColorSelected(colors[position - 1]);
                refreshSelection();
            }
        }
    }
}
