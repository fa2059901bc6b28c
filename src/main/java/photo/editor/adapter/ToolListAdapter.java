/*
 * Lists CollageFilter items as tool rows with an icon, a label and a detail text showing the
 * item's progress, tinting the selected row with the selected color. Icons and labels come from
 * GlitchFilterUtils lists fetched once in the constructor and indexed by the same position as
 * items. Those lists therefore need at least as many entries as the list passed to setItems. A tap
 * writes the progress text, reports the item through ToolCallback, and sends a "check" payload to
 * every row. That payload reruns updateState, which recolors the rows and recomputes whether each
 * detail is shown.
 */
package photo.editor.adapter;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import photo.view.hd.gallery.R;
import com.prisario.photoeditor.utils.GlitchFilterUtils;
import photo.editor.core.image.filter.util.FilterUtils;
import app.core.editor.ui.filter.collage.CollageFilter;

import java.util.List;

public class ToolListAdapter extends RecyclerView.Adapter<ToolListAdapter.ToolHolder> {

    /**
     * Both colors are resolved once from resources and reused by every bind.
     */
    private int selectedColor;
    private int normalColor;
    private AppCompatActivity activity;
    private ToolCallback callback;
    private List<CollageFilter> items;
    private List<Integer> iconIds;
    private List<Integer> labelIds;
    
    public ToolListAdapter(AppCompatActivity activity, ToolCallback callback) {
        this.activity = activity;
        this.callback = callback;
        // Fetched with false; both lists are read by position alongside items, so their order must
        // match the items' order.
        iconIds = GlitchFilterUtils.getFilterIcons(false);
        labelIds = GlitchFilterUtils.getFilterTitles(false);
        selectedColor = ContextCompat.getColor(activity, R.color.colorSelected);
        normalColor = ContextCompat.getColor(activity, R.color.colorNormal);
    }

    private void refreshCheckState() {
        // The "check" payload sends every row to updateState, which recolors and re-evaluates the
        // detail without resetting icons or labels.
        notifyItemRangeChanged(0, getItemCount(), "check");
    }

    @Override
    public int getItemCount() {
        // A null list means setItems has not run yet, so no rows are shown.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(ToolHolder holder, int position) {
        holder.bindItem(position);
    }

    @Override
    public void onBindViewHolder(ToolHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            holder.updateState(position);
        }
    }

    @Override
    public ToolHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ToolHolder(LayoutInflater.from(activity).inflate(R.layout.item_tool, parent, false));
    }

    public void setItems(List<CollageFilter> list) {
        items = list;
        notifyDataSetChanged();
    }

    class ToolHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iconView;
        private TextView labelView;
        private TextView detailView;

        public ToolHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.tool_icon);
            labelView = itemView.findViewById(R.id.tool_label);
            detailView = itemView.findViewById(R.id.tool_detail);
            itemView.setOnClickListener(this);
        }

        private void bindItem(int position) {
            iconView.setImageResource(iconIds.get(position));
            labelView.setText(labelIds.get(position));
            updateState(position);
        }

        private void updateState(int position) {
            if (callback.getSelectedPosition() == position) {
                // SRC_IN keeps the icon's alpha shape and replaces its colors with the tint, so
                // the whole icon turns the chosen color.
                iconView.setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
                labelView.setTextColor(selectedColor);
                this.detailView.setTextColor(selectedColor);
            } else {
                iconView.setColorFilter(normalColor, PorterDuff.Mode.SRC_IN);
                labelView.setTextColor(normalColor);
                this.detailView.setTextColor(normalColor);
            }
            CollageFilter glitchConfig = items.get(position);
            // FilterUtils.isDefault decides the locked flag from the item itself, independent of
            // selection.
            boolean locked = FilterUtils.isDefault(glitchConfig);
            int callbackSelectedPosition = callback.getSelectedPosition();
            // the detail is hidden for locked items that are not selected
            boolean hidden = callbackSelectedPosition != position && locked;
            // INVISIBLE keeps the detail's space, so rows keep the same height whether the text
            // shows or not.
            detailView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
            // Text is recomputed only when visible. A hidden view keeps its last text until it is
            // shown again.
            if (!hidden) {
                detailView.setText(FilterUtils.formatProgress(FilterUtils.getProgress(glitchConfig), FilterUtils.isBidirectional(glitchConfig)));
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The detail text is written at once from the tapped item, before the callback runs
            // and before refreshCheckState rebinds every row.
            CollageFilter glitchConfig = items.get(position);
            detailView.setText(FilterUtils.formatProgress(FilterUtils.getProgress(glitchConfig), FilterUtils.isBidirectional(glitchConfig)));
            // The callback must update its selected position here, because refreshCheckState leads
            // every row to read getSelectedPosition in updateState.
            callback.onItemSelected(position, glitchConfig);
            refreshCheckState();
        }
    }

    public interface ToolCallback {
        int getSelectedPosition();
        void onItemSelected(int position, CollageFilter glitchConfig);
    }
}
