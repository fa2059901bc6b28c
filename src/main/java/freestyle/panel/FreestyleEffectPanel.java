/*
 * Offers the glitch effects from GlitchFilterUtils.createGlitchFilters as thumbnails and applies
 * the one tapped to the FreeStyleView. selectedIndex ties the list, the slider and the slider
 * row's visibility together: onShow sets it from the effect in use, a tap sets it and applies the
 * effect at its default strength, and letting go of the slider re-applies the effect at that index
 * with the new strength. The effect list must not be empty, since index 0 is read from the start.
 */
package freestyle.panel;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.base.BasePanel;
import com.prisario.photoeditor.utils.GlitchFilterUtils;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.freestyle.FreestyleItem;

import java.util.ArrayList;
import java.util.List;

import app.core.editor.ui.filter.collage.CollageFilter;
import photo.editor.adapter.ThumbnailAdapter;
import photo.editor.core.image.filter.AdjustFilter;
import photo.view.hd.gallery.R;

/**
 * The glitch effects, for the selected photo or, with none selected, all photos; entry 0 is none.
 * While the page is active, an effect with a strength shows its slider, and letting go of it
 * applies the strength.
 */
public class FreestyleEffectPanel extends BasePanel implements ThumbnailAdapter.ThumbnailCallback {

    private final FreeStyleView freeStyleView;
    private final List<CollageFilter> effects;
    private final ThumbnailAdapter adapter;
    private final View seekRow;
    private final SeekBar seekBar;
    private final TextView valueText;
    private int selectedIndex;
    private boolean active;

    public FreestyleEffectPanel(Activity activity, FreeStyleView freeStyleView) {
        super(activity);
        this.freeStyleView = freeStyleView;
        effects = GlitchFilterUtils.createGlitchFilters(activity);
        rootView = activity.getLayoutInflater().inflate(R.layout.editor_seek_list_page, null);
        rootView.findViewById(R.id.pageAdd).setVisibility(View.GONE);
        seekRow = rootView.findViewById(R.id.pageSeekRow);
        seekBar = rootView.findViewById(R.id.pageSeekBar);
        valueText = rootView.findViewById(R.id.pageValue);
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only the label follows the thumb; the effect changes on release, so dragging
                // does not re-apply it at each step.
                valueText.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Uses selectedIndex as it stands when the finger lifts; the row is visible only
                // for AdjustFilter entries.
                FreestyleEffectPanel.this.freeStyleView.applyEffect(effects.get(selectedIndex), bar.getProgress());
            }
        });
        List<Drawable> icons = new ArrayList<>();
        for (CollageFilter effect : effects) {
            // An effect with no thumbnail resource (0) shows the editor_none drawable instead.
            icons.add(ContextCompat.getDrawable(activity, effect.getThumbnailRes() != 0 ? effect.getThumbnailRes() : R.drawable.editor_none));
        }
        RecyclerView recyclerView = rootView.findViewById(R.id.pageList);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        adapter = new ThumbnailAdapter(activity, icons, this);
        recyclerView.setAdapter(adapter);
        updateSeekRow();
    }

    /**
     * Marks the effect of the selected photo (or of the canvas) when the panel shows.
     */
    @Override
    public void onShow() {
        FreestyleItem item = freeStyleView.getSelectedItem();
        // The selected photo's effect wins; with no photo selected the canvas-wide effect and
        // strength are read.
        CollageFilter current = item != null ? item.getEffect() : freeStyleView.getEffect();
        int strength = item != null ? item.getEffectStrength() : freeStyleView.getEffectStrength();
        selectedIndex = 0;
        for (int i = 0; i < effects.size(); i++) {
            // Matched by class rather than by object, so any instance of the same filter type
            // marks its entry; with no effect or no match the mark stays on 0.
            if (current != null && effects.get(i).getClass() == current.getClass()) {
                selectedIndex = i;
            }
        }
        // Only updates the label, since the listener applies nothing until a touch ends.
        seekBar.setProgress(strength);
        adapter.refreshSelection();
        updateSeekRow();
    }

    public void setActive(boolean active) {
        this.active = active;
        updateSeekRow();
    }

    private void updateSeekRow() {
        // INVISIBLE rather than GONE keeps the row's space, so the list does not jump when the
        // slider comes and goes.
        seekRow.setVisibility(active && effects.get(selectedIndex) instanceof AdjustFilter ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void onItemSelected(int position) {
        selectedIndex = position;
        CollageFilter effect = effects.get(position);
        // Effects without a strength get 0; position 0 passes null instead of the entry's filter.
        int strength = effect instanceof AdjustFilter ? ((AdjustFilter) effect).getDefaultProgress() : 0;
        seekBar.setProgress(strength);
        freeStyleView.applyEffect(position == 0 ? null : effect, strength);
        updateSeekRow();
    }
}
