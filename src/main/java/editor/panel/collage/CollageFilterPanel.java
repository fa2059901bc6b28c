/*
 * Shows a horizontal list of adjustment filters for the collage and one shared seek bar that edits
 * the selected filter. refresh picks the filter group to edit: the selected photo's own group,
 * else the collage view's group when no photo is selected, else a fresh set from
 * GlitchFilterUtils. Dragging writes values into the filter objects and the list item, and the
 * group is handed to the collage view only when tracking stops or on reset. Clicking a list item
 * moves selectedIndex, which every bind and the seek bar read, so list, seek bar and value text
 * all follow the same filter.
 */
package editor.panel.collage;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.base.BasePanel;
import com.prisario.photoeditor.entity.CollagePhoto;
import com.prisario.photoeditor.utils.GlitchFilterUtils;
import com.prisario.photoeditor.view.collage.CollageView;
import com.prisario.photoeditor.view.seekbar.FilterSeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBarListener;

import java.util.List;

import photo.editor.core.R;
import photo.editor.core.image.filter.TemperatureFilter;
import photo.editor.core.image.filter.TintFilter;
import app.core.editor.ui.filter.collage.CollageFilter;
import app.core.editor.ui.filter.collage.FilterGroup;
import photo.editor.core.image.filter.util.FilterUtils;

public class CollageFilterPanel extends BasePanel implements SeekBarListener {
    private CollageActivity activity;
    private CollageView collageView;
    private LinearLayout controlLayout;
    private TextView valueText;
    private FilterSeekBar seekBar;
    private RecyclerView filterList;
    /**
     * Index into filters of the filter the seek bar edits; it is kept across refresh calls, so
     * each list refresh installs must have more entries than this index.
     */
    private int selectedIndex;
    private FilterAdapter adapter;
    private List<CollageFilter> filters;
    /**
     * Group that wraps filters; every branch of refresh sets both fields together.
     */
    private FilterGroup filterGroup;

    public CollageFilterPanel(CollageActivity activity, CollageView collageView) {
        super(activity);
        this.activity = activity;
        this.collageView = collageView;
        // initViews must run first, because refresh uses the adapter, seek bar and value text it
        // creates.
        initViews();
        refresh();
    }

    private void initViews() {
        rootView = activity.getLayoutInflater().inflate(R.layout.layout_collage_filter, null);
        // The control row is looked up in the activity's layout, not in rootView, and its children
        // are used by position: 0 is reset, 1 the seek bar, 2 the value text.
        controlLayout = activity.findViewById(R.id.filter_control_layout);
        // The first child resets the selected filter to its default value
        controlLayout.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollageFilter filter = filters.get(selectedIndex);
                seekBar.setProgress(FilterUtils.getDefaultProgress(filter));
                // Handing the group to the collage again is what makes the collage take the reset
                // value. onProgressChanged only changes the filter object.
                collageView.setAdjustFilter(filterGroup);
            }
        });
        valueText = (TextView) controlLayout.getChildAt(2);
        seekBar = (FilterSeekBar) controlLayout.getChildAt(1);
        seekBar.setOnSeekBarChangeListener(this);
        filterList = rootView.findViewById(R.id.filter_recycler_view);
        filterList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        filterList.setLayoutManager(layoutManager);
        adapter = new FilterAdapter();
        filterList.setAdapter(adapter);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Pushes the group, with every value changed during the drag, to the collage view once at
        // the end of the gesture.
        collageView.setAdjustFilter(filterGroup);
    }

    @Override
    public void refresh() {
        // Example of the choice: with no photo selected and the collage view already holding a
        // group, that group is edited, so seek bar changes mutate the filter objects it holds.
        CollagePhoto photo = collageView.getSelectedPhoto();
        if (photo == null) {
            if (collageView.getAdjustFilter() != null) {
                filterGroup = collageView.getAdjustFilter();
                filters = filterGroup.getFilters();
            } else {
                filters = GlitchFilterUtils.createFilters(activity);
                filterGroup = new FilterGroup(filters);
            }
        } else if (photo.getAdjustFilter() != null) {
            filterGroup = (FilterGroup) photo.getAdjustFilter();
            filters = filterGroup.getFilters();
        } else {
            filters = GlitchFilterUtils.createFilters(activity);
            filterGroup = new FilterGroup(filters);
        }
        // The whole list is rebound because the filter objects may now belong to another photo,
        // and every item's value text comes from them.
        adapter.notifyDataSetChanged();
        // selectedIndex is not reset, so the same filter position stays selected when the source
        // of the group changes.
        CollageFilter filter = filters.get(selectedIndex);
        int value = FilterUtils.getProgress(filter);
        boolean range = FilterUtils.isBidirectional(filter);
        valueText.setText(FilterUtils.formatProgress(value, range));
        seekBar.setBidirectional(range);
        seekBar.setProgress(value);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
        synchronized (this) {
            // Writes the value into the filter, then rebinds that item fully (no payload) so its
            // value text matches; the collage view is told later in onStopTrackingTouch.
            CollageFilter filter = filters.get(selectedIndex);
            FilterUtils.setProgress(filter, value);
            adapter.notifyItemChanged(selectedIndex);
            boolean range = FilterUtils.isBidirectional(filter);
            valueText.setText(FilterUtils.formatProgress(value, range));
        }
    }

    class FilterAdapter extends RecyclerView.Adapter<FilterViewHolder> {
        /**
         * Icons and titles are read by adapter position while the item count comes from filters,
         * so both lists need at least filters.size() entries in the same order.
         */
        private List<Integer> icons = GlitchFilterUtils.getFilterIcons(false);
        private List<Integer> titles = GlitchFilterUtils.getFilterTitles(false);
        private int selectedColor, normalColor;

        FilterAdapter() {
            selectedColor = ContextCompat.getColor(activity, R.color.filter_selected);
            normalColor = ContextCompat.getColor(activity, R.color.filter_normal);
        }

        @NonNull
        @Override
        public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new FilterViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_collage_filter, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FilterViewHolder holder, @SuppressLint("RecyclerView") int position) {
            holder.bindItem(position);
        }

        @Override
        public void onBindViewHolder(@NonNull FilterViewHolder holder, @SuppressLint("RecyclerView") int position, @NonNull List<Object> payloads) {
            // The "check" payload from notifyItemsChecked only recolours the item and updates its
            // value text, leaving icon and title untouched; an empty payload list falls back to
            // the full bindItem.
            if (payloads.isEmpty())
                super.onBindViewHolder(holder, position, payloads);
            else
                holder.updateItemState(position);
        }

        // Rebinds only the selection state of every item
        private void notifyItemsChecked() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            // Zero items until refresh has set filters.
            return filters != null ? filters.size() : 0;
        }
    }

    class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView icon;
        private TextView titleText, valueText;

        FilterViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.filter_icon);
            titleText = itemView.findViewById(R.id.filter_title);
            valueText = itemView.findViewById(R.id.filter_value);
            itemView.setOnClickListener(this);
        }

        private void bindItem(int position) {
            icon.setImageResource(adapter.icons.get(position));
            titleText.setText(adapter.titles.get(position));
            updateItemState(position);
        }

        private void updateItemState(int position) {
            // The selected item gets selectedColor on icon, title and value; every other item gets
            // normalColor.
            if (selectedIndex == position) {
                icon.setColorFilter(adapter.selectedColor, PorterDuff.Mode.SRC_IN);
                titleText.setTextColor(adapter.selectedColor);
                valueText.setTextColor(adapter.selectedColor);
            } else {
                icon.setColorFilter(adapter.normalColor, PorterDuff.Mode.SRC_IN);
                titleText.setTextColor(adapter.normalColor);
                valueText.setTextColor(adapter.normalColor);
            }
            CollageFilter filter = filters.get(position);
            boolean empty = FilterUtils.isDefault(filter);
            // Unselected filters at their default value hide their value text
            empty = selectedIndex != position && empty;
            // INVISIBLE rather than GONE keeps the text's layout space, so items keep their size
            // when a value appears or disappears.
            valueText.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
            if (!empty) {
                int value = FilterUtils.getProgress(filter);
                boolean range = FilterUtils.isBidirectional(filter);
                valueText.setText(FilterUtils.formatProgress(value, range));
            }

        }

        @Override
        public void onClick(View v) {
            // Selecting an item loads the panel's seek bar and value text from that filter; the
            // filter itself is not changed here.
            int position = getAdapterPosition();
            selectedIndex = position;
            adapter.notifyItemsChecked();
            CollageFilter filter = filters.get(position);
            int value = FilterUtils.getProgress(filter);
            boolean range = FilterUtils.isBidirectional(filter);
            CollageFilterPanel.this.valueText.setText(FilterUtils.formatProgress(value, range));
            seekBar.setBidirectional(range);
            seekBar.setProgress(value);
            // Temperature and tint filters get their own colour gradients on the seek bar with
            // colour mode 1; any other filter switches to mode 0 and returns before the mode-1
            // line.
            if (filter instanceof TemperatureFilter) {
                seekBar.setProgressColors(seekBar.getTemperatureColors());
            } else if (filter instanceof TintFilter) {
                seekBar.setProgressColors(seekBar.getTintColors());
            } else {
                seekBar.setProgressColorMode(0);
                return;
            }
            seekBar.setProgressColorMode(1);
        }
    }

    public void setPanelVisible(boolean show) {
        // The control row lives in the activity layout, so it is shown and hidden separately from
        // rootView.
        controlLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
