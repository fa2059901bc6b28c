/*
 * Edits three canvas settings, each on its own page of the shared shell, through thumbnail lists
 * and a slider. Each ThumbnailAdapter asks its callback for the selected index, which is worked
 * out from the live state of the activity or the FreeStyleView. As a result, refresh() and
 * setColor only have to ask the adapters to redraw their marks. User actions go straight to the
 * activity or the view.
 */
package lib.app.editor.ui.freestyle;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;

import java.util.ArrayList;
import java.util.List;

import photo.editor.adapter.ThumbnailAdapter;
import photo.view.hd.gallery.R;

/**
 * The canvas's shape and the photos' inner border: page 0 the canvas ratio, page 1 the border
 * width (a percent of its full width), page 2 the border colour (entry 0 opens the colour picker
 * on the canvas).
 */
public class BorderPanel extends BaseFreestylePanel {

    private final FreeStyleView freeStyleView;
    private final int[] colors;
    private final ThumbnailAdapter ratioAdapter;
    private final ThumbnailAdapter colorAdapter;
    private final SeekBar widthSeekBar;
    private final TextView widthValue;

    public BorderPanel(FreestyleActivity activity, FreeStyleView freeStyleView) {
        super(activity, R.string.editor_border);
        this.freeStyleView = freeStyleView;

        View ratioPage = activity.getLayoutInflater().inflate(R.layout.editor_list_page, null);
        RecyclerView ratioList = ratioPage.findViewById(R.id.pageList);
        ratioList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        List<Drawable> ratios = new ArrayList<>();
        // Nine ratios, positions 0 to 8, drawn as thumbnails; the selection lookup below searches
        // the same range.
        for (int i = 0; i < 9; i++) {
            ratios.add(new RatioDrawable(activity, RatioEntity.getRatioEntity(activity, i)));
        }
        ratioAdapter = new ThumbnailAdapter(activity, ratios, new ThumbnailAdapter.ThumbnailCallback() {
            @Override
            public int getSelectedIndex() {
                for (int i = 0; i < 9; i++) {
                    // Compares each of the nine entries with the activity's current ratio; when
                    // none is equal it returns -1, and no thumbnail is marked.
                    if (RatioEntity.getRatioEntity(BorderPanel.this.activity, i).equals(BorderPanel.this.activity.getRatio())) {
                        return i;
                    }
                }
                return -1;
            }

            @Override
            public void onItemSelected(int position) {
                BorderPanel.this.activity.applyRatio(RatioEntity.getRatioEntity(BorderPanel.this.activity, position));
            }
        });
        ratioList.setAdapter(ratioAdapter);
        addPage(R.string.editor_ratio, ratioPage);

        View widthPage = activity.getLayoutInflater().inflate(R.layout.editor_seek_page, null);
        widthSeekBar = widthPage.findViewById(R.id.pageSeekBar);
        widthValue = widthPage.findViewById(R.id.pageValue);
        // The slider runs from 0 to 100, the border width in percent.
        widthSeekBar.setMax(100);
        widthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                widthValue.setText(String.valueOf(progress));
                // Only touch changes reach the view; setProgress in refresh() reports fromUser as
                // false, so syncing the slider only updates the label.
                if (fromUser) {
                    BorderPanel.this.freeStyleView.setBorderPercent(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        addPage(R.string.editor_border_width, widthPage);

        View colorPage = activity.getLayoutInflater().inflate(R.layout.editor_list_page, null);
        RecyclerView colorList = colorPage.findViewById(R.id.pageList);
        colorList.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        colors = activity.getResources().getIntArray(R.array.editor_palette);
        List<Drawable> swatches = new ArrayList<>();
        // The picker icon takes position 0, which shifts every palette colour up by one.
        swatches.add(ContextCompat.getDrawable(activity, R.drawable.editor_color_picker));
        for (int color : colors) {
            swatches.add(new ColorDrawable(color));
        }
        colorAdapter = new ThumbnailAdapter(activity, swatches, new ThumbnailAdapter.ThumbnailCallback() {
            @Override
            public int getSelectedIndex() {
                for (int i = 0; i < colors.length; i++) {
                    if (colors[i] == BorderPanel.this.freeStyleView.getBorderColor()) {
                        // The position is the palette index plus one for the picker slot: a border
                        // colour equal to colors[1] marks position 2. A colour not in the palette,
                        // such as one picked from the canvas, marks nothing.
                        return i + 1;
                    }
                }
                return -1;
            }

            @Override
            public void onItemSelected(int position) {
                if (position == 0) {
                    BorderPanel.this.activity.showColorPicker();
                } else {
                    // Undoes the picker offset: position 2 applies colors[1].
                    setColor(colors[position - 1]);
                }
            }
        });
        colorList.setAdapter(colorAdapter);
        addPage(R.string.editor_border_color, colorPage);
    }

    /**
     * Makes color the border colour (also for a colour picked from the canvas).
     */
    public void setColor(int color) {
        freeStyleView.setBorderColor(color, true);
        // The colour mark is recomputed from the view's border colour, so it follows the new
        // value.
        colorAdapter.refreshSelection();
    }

    public void refresh() {
        // Pulls the view's current width into the slider, which also updates the label through the
        // listener.
        widthSeekBar.setProgress(freeStyleView.getBorderPercent());
        ratioAdapter.refreshSelection();
        colorAdapter.refreshSelection();
    }

    @Override
    public void show() {
        // Each show resyncs all three pages, since the ratio, width or colour may have changed
        // while the panel was hidden.
        refresh();
    }
}
