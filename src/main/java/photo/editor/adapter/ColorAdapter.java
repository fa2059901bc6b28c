/*
 * Shows each drawable in GlitchFilterUtils.patternIds as a swatch and draws a check image on the
 * swatch whose index equals the callback's selected index. The row count is fixed by that array's
 * length, so there is no setter. A tap reports the position and its resource id to the
 * ColorCallback. refresh then sends a "check" payload to every row, so each holder reruns only
 * updateSelection and the backgrounds are not reloaded.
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

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder> {

    private AppCompatActivity activity;
    private ColorCallback callback;

    public ColorAdapter(AppCompatActivity activity, ColorCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return GlitchFilterUtils.patternIds.length;
    }

    public void refresh() {
        // The "check" payload makes onBindViewHolder take its partial path. Only the payload's
        // presence matters; its value is never read.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public void onBindViewHolder(ColorHolder holder, int position) {
        holder.bindColor(position);
    }

    @Override
    public void onBindViewHolder(ColorHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.updateSelection(position);
        }
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorHolder(LayoutInflater.from(activity).inflate(R.layout.item_color, parent, false));
    }

    class ColorHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView swatchView;

        public ColorHolder(View itemView) {
            super(itemView);
            // The root view of item_color is itself the ImageView, so this cast depends on that
            // layout.
            swatchView = (ImageView) itemView;
            itemView.setOnClickListener(this);
        }

        public void bindColor(int position) {
            // The pattern is the background and the check mark is the foreground image, so both
            // show at once.
            swatchView.setBackgroundResource(GlitchFilterUtils.patternIds[position]);
            updateSelection(position);
        }

        public void updateSelection(int position) {
            if (callback.getSelectedIndex() == position) {
                swatchView.setImageResource(R.drawable.item_check);
            } else {
                swatchView.setImageDrawable(null);
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // The callback must store the new selected index here, because refresh right after
            // reads getSelectedIndex for every row to place the check.
            callback.onColorSelected(position, GlitchFilterUtils.patternIds[position]);
            refresh();
        }
    }

    public interface ColorCallback {
        int getSelectedIndex();
        void onColorSelected(int position, int resId);
    }
}
