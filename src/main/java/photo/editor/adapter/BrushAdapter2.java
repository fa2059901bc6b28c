/*
 * Shows one icon per Brush, with the selection owned by the listener, which each bind asks for the
 * selected brush. A tap reports the brush and then rebinds all rows through refreshSelection. That
 * method is public, so a caller that changes the selection elsewhere can update the marks the same
 * way.
 */
package photo.editor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.view.draw.brush.Brush;

import java.util.List;

import photo.view.hd.gallery.R;

/**
 * The doodle pens; the listener's selected pen is marked (none while the eraser is on).
 */
public class BrushAdapter2 extends RecyclerView.Adapter<BrushAdapter2.BrushHolder> {

    public interface BrushListener {
        Brush getSelectedBrush();

        void onBrushSelected(Brush brush);
    }

    private final Activity activity;
    private final List<Brush> brushes;
    private final BrushListener listener;

    public BrushAdapter2(Activity activity, List<Brush> brushes, BrushListener listener) {
        this.activity = activity;
        this.brushes = brushes;
        this.listener = listener;
    }

    /**
     * Marks the pen that is now selected.
     */
    public void refreshSelection() {
        // No payload is given, so every row goes through the full onBindViewHolder, icon included;
        // an empty list gives a range of zero rows.
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public int getItemCount() {
        return brushes.size();
    }

    @Override
    public BrushHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BrushHolder(LayoutInflater.from(activity).inflate(R.layout.item_draw_brush, parent, false));
    }

    @Override
    public void onBindViewHolder(BrushHolder holder, int position) {
        Brush brush = brushes.get(position);
        holder.icon.setImageResource(brush.getIcon());
        // Same object, not equal value; if the listener returns a brush that is not in the list,
        // no row is marked.
        holder.itemView.setSelected(brush == listener.getSelectedBrush());
    }

    class BrushHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView icon;

        BrushHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.drawBrushIcon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION while the adapter's data is changing; such a tap is dropped.
            if (position != RecyclerView.NO_POSITION) {
                listener.onBrushSelected(brushes.get(position));
                // Runs after the listener has taken the brush, so the rebind marks the new one.
                refreshSelection();
            }
        }
    }
}
