/*
 * Lets the user pick a glitch effect for the stitched image from a horizontal strip, and tune its
 * strength with a seek bar. The shared currentFilter is set by show() or by a tapped item.
 * Changing it refreshes the strip's check marks through a payload rebind, moves the seek bar to
 * the filter's progress, and passes the filter to StitchView. Seek bar drags change the filter's
 * progress live, but StitchView gets the filter again only when the drag ends. The seek bar row
 * lives in the activity layout, so show() and hide() switch its visibility along with the panel.
 */
package app.stitch.panel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.StitchActivity;
import com.prisario.photoeditor.entity.StitchPhoto;
import com.prisario.photoeditor.utils.GlitchFilterUtils;
import com.prisario.photoeditor.view.recycler.decoration.SpaceItemDecoration;
import com.prisario.photoeditor.view.seekbar.FilterSeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBarListener;
import com.prisario.photoeditor.view.stitch.StitchView;
import com.lb.library.DensityUtil;

import photo.view.hd.gallery.R;

import app.core.editor.ui.filter.collage.CollageFilter;
import app.photo.editor.image.filter.glitch.adjustable.AdjustableGlitchFilter;
import app.photo.editor.ui.panel.BottomPanel;

import java.util.List;

public class GlitchPanel implements BottomPanel, View.OnClickListener {
    /**
     * Index 0 is drawn as the no-effect item; any other index is cast to AdjustableGlitchFilter
     * when tapped.
     */
    private List<CollageFilter> filters;
    private StitchActivity activity;
    /**
     * Compared with equals() against each list entry to decide which item shows the check mark.
     */
    private CollageFilter currentFilter;
    private FilterSeekBar filterSeekBar;
    private TextView filterValueText;
    /**
     * Found in the activity's layout, not in panelView; child 0 is the seek bar and child 1 the
     * value label.
     */
    private LinearLayout filterBarLayout;
    private RecyclerView filterRecycler;
    private GlitchAdapter filterAdapter;
    private View panelView;
    private StitchView stitchView;

    /**
     * Binds one strip item and turns a tap on it into a filter change.
     */
    class GlitchItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView thumbnail;
        private TextView nameText;
        private ImageView selectedMark;

        public GlitchItemHolder(View view) {
            super(view);
            this.thumbnail = view.findViewById(R.id.glitchItemThumb);
            this.nameText = view.findViewById(R.id.glitchItemName);
            this.selectedMark = view.findViewById(R.id.glitchItemCheck);
            view.setOnClickListener(this);
        }

        /**
         * Index 0 uses fixed "none" resources instead of the thumbnail and name of filters.get(0).
         */
        public void bindFilter(int position) {
            // the first entry is the plain "no effect" item
            if (position == 0) {
                this.thumbnail.setImageResource(R.drawable.glitchNoneThumb);
                this.nameText.setText(R.string.glitchNone);
            } else {
                CollageFilter filter = filters.get(position);
                this.thumbnail.setImageResource(filter.getThumbnailRes());
                this.nameText.setText(filter.getName());
            }
            this.updateSelection(position);
        }

        /**
         * Shows the mark only on the item equal to currentFilter, so currentFilter must already be
         * set, as show() does. The none item gets a transparent background and its own icon; the
         * others get a colored background.
         */
        public void updateSelection(int position) {
            if (currentFilter.equals(filters.get(position))) {
                selectedMark.setVisibility(View.VISIBLE);
                if (position == 0) {
                    this.selectedMark.setBackgroundColor(0);
                    this.selectedMark.setImageResource(R.drawable.glitchNoneSelected);
                } else {
                    this.selectedMark.setBackgroundColor(ContextCompat.getColor(activity, R.color.glitchSelectedBackground));
                    this.selectedMark.setImageResource(R.drawable.glitchSelected);
                }
            } else
                selectedMark.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            int position = this.getAdapterPosition();
            // Tapping the item that is already selected does nothing, so its tuned progress is
            // kept.
            if (currentFilter.equals(filters.get(position)))
                return;

            currentFilter = filters.get(position);
            filterAdapter.refreshSelection();
            // A new adjustable pick starts at its default strength in the filter, the bar and the
            // label. For example, a filter left at 80 with a default of 50 shows 50 again when
            // picked after another filter.
            if (position != 0) {
                ((AdjustableGlitchFilter) currentFilter).setProgress(((AdjustableGlitchFilter) currentFilter).getDefaultProgress());
                filterSeekBar.setProgress(((AdjustableGlitchFilter) currentFilter).getDefaultProgress());
                filterValueText.setText(String.valueOf(((AdjustableGlitchFilter) currentFilter).getDefaultProgress()));
            }

            // The view gets the filter after its progress is reset. The bar then appears for
            // adjustable picks and is hidden for the none item.
            stitchView.setGlitchFilter(currentFilter);
            setFilterBarVisible(true);
        }
    }

    class GlitchAdapter extends RecyclerView.Adapter<GlitchItemHolder> {
        @Override
        public GlitchItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GlitchItemHolder(LayoutInflater.from(activity).inflate(R.layout.stitchGlitchItem, parent, false));
        }

        @Override
        public void onBindViewHolder(GlitchItemHolder holder, int position) {
            holder.bindFilter(position);
        }

        /**
         * A non-empty payload rebinds only the check mark. An empty one falls back to the full
         * bindFilter path.
         */
        @Override
        public void onBindViewHolder(GlitchItemHolder holder, int position, List<Object> payloads) {
            // a payload only asks to refresh the selection mark
            if (payloads.isEmpty())
                super.onBindViewHolder(holder, position, payloads);
            else
                holder.updateSelection(position);
        }

        @Override
        public int getItemCount() {
            return filters == null ? 0 : filters.size();
        }

        /**
         * Flags every item as changed with a payload, so only the marks are redrawn, not the
         * thumbnails or names.
         */
        private void refreshSelection() {
            this.notifyItemRangeChanged(0, getItemCount(), "check");
        }
    }

    public GlitchPanel(StitchActivity activity, StitchView stitchView) {
        this.activity = activity;
        this.stitchView = stitchView;
        panelView = activity.getLayoutInflater().inflate(R.layout.stitchGlitchPanel, null);
        panelView.findViewById(R.id.glitchPanelClose).setOnClickListener(this);
        filters = GlitchFilterUtils.createGlitchFilters(this.activity);
        filterBarLayout = this.activity.findViewById(R.id.glitchSeekBarLayout);
        filterValueText = (TextView) filterBarLayout.getChildAt(1);
        filterSeekBar = (FilterSeekBar) filterBarLayout.getChildAt(0);
        // Progress reaches the filter and the label only when currentFilter is adjustable. With
        // the none item selected, moving the bar changes nothing.
        filterSeekBar.setOnSeekBarChangeListener(new SeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (currentFilter instanceof AdjustableGlitchFilter) {
                    ((AdjustableGlitchFilter) currentFilter).setProgress(progress);
                    filterValueText.setText(String.valueOf(progress));
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // StitchView gets the filter once per drag, when the touch is released, not on
                // every progress step.
                stitchView.setGlitchFilter(currentFilter);
            }
        });
        // A 2dp gap used by the item decoration.
        int spacing = DensityUtil.dp2px(this.activity, 2.0F);
        filterRecycler = panelView.findViewById(R.id.glitchRecyclerView);
        filterRecycler.addItemDecoration(new SpaceItemDecoration(spacing, true, false, spacing, spacing));
        filterRecycler.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false));
        filterAdapter = new GlitchAdapter();
        filterRecycler.setAdapter(filterAdapter);
    }

    @Override
    public boolean canClose() {
        return false;
    }

    @Override
    public View getRootView() {
        return panelView;
    }

    @Override
    public int getHeight() {
        // A constant 152dp, matching isFixedHeight() returning true.
        return DensityUtil.dp2px(activity, 152.0F);
    }

    @Override
    public boolean isFixedHeight() {
        return true;
    }

    @Override
    public boolean isScrollable() {
        return false;
    }

    @Override
    public void hide() {
        // The seek bar row belongs to the activity layout, so it has to be hidden here or it stays
        // on screen after the panel goes.
        activity.onGlitchPanelHidden();
        this.setFilterBarVisible(false);
    }

    @Override
    public void onClick(View v) {
        activity.closeBottomPanel();
    }

    public void setFilterBarVisible(boolean visible) {
        // The row is shown only when requested and the filter is adjustable. Otherwise it is set
        // to INVISIBLE, which, unlike GONE, keeps its layout space.
        if (visible && currentFilter instanceof AdjustableGlitchFilter)
            filterBarLayout.setVisibility(View.VISIBLE);
        else
            filterBarLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void show() {
        // With a photo selected, that photo's filter is used. With none selected, the view-wide
        // filter is used. In either case null falls back to filters.get(0), the none item.
        StitchPhoto currentPhoto = stitchView.getCurrentPhoto();
        if (currentPhoto == null) {
            if (stitchView.getGlitchFilter() != null)
                currentFilter = stitchView.getGlitchFilter();
            else
                currentFilter = filters.get(0);
        } else {
            if (currentPhoto.getGlitchFilter() != null)
                currentFilter = currentPhoto.getGlitchFilter();
            else
                currentFilter = filters.get(0);
        }
        filterAdapter.refreshSelection();
        // Shows the filter's stored progress, not its default, so reopening the panel keeps
        // earlier tuning.
        if (currentFilter instanceof AdjustableGlitchFilter) {
            filterValueText.setText(String.valueOf(((AdjustableGlitchFilter) currentFilter).getProgress()));
            filterSeekBar.setProgress(((AdjustableGlitchFilter) currentFilter).getProgress());
        }
        setFilterBarVisible(true);
    }
}
