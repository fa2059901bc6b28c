/*
 * Lets the user set the collage color from a horizontal palette list and tune it with a seek bar
 * whose progress goes straight to the CollageView. The view holds the current color, and the
 * adapter reads its highlighted entry back through getSelectedColor. A color of 0 disables the
 * seek bar, whether it is set from the list or through setSize.
 */
package editor.panel.collage;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.base.BasePanel;
import com.prisario.photoeditor.view.collage.CollageView;
import com.prisario.photoeditor.view.recycler.decoration.SpaceItemDecoration;
import com.prisario.photoeditor.view.seekbar.CustomSeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBarListener;
import com.lb.library.DensityUtil;

import photo.view.hd.gallery.R;
import photo.editor.adapter.ColorPickerAdapter;

public class CollageColorPanel extends BasePanel implements SeekBarListener {
    private RecyclerView recyclerView;
    private CustomSeekBar seekBar;
    private CollageActivity activity;
    private CollageView collageView;
    private ColorPickerAdapter colorAdapter;

    public CollageColorPanel(CollageActivity activity, CollageView collageView) {
        super(activity);
        this.activity = activity;
        this.collageView = collageView;
        // The views must exist before refresh runs, because initViews is what inflates rootView.
        initViews();
        refresh();
    }

    private void initViews() {
        rootView = activity.getLayoutInflater().inflate(R.layout.collageColorPanel, null);
        seekBar = rootView.findViewById(R.id.colorSeekBar);
        // The seek bar takes the view's stored progress before its listener is attached, so this
        // first value is not written back through onProgressChanged.
        seekBar.setProgress(collageView.getCollageColorProgress());
        seekBar.setEnabled(collageView.getCollageColor() != 0);
        seekBar.setOnSeekBarChangeListener(this);
        recyclerView = rootView.findViewById(R.id.collageColorList);
        int[] colors = activity.getResources().getIntArray(R.array.paletteColors);
        int space = DensityUtil.dp2px(activity, 16f);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, true, false, space, space));
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        colorAdapter = new ColorPickerAdapter(activity, colors, new ColorPickerAdapter.ColorPickListener() {
            @Override
            public int getSelectedColor() {
                return collageView.getCollageColor();
            }

            @Override
            public void onColorSelected(int color) {
                // Any open popups are closed before the color changes.
                activity.dismissPopups();
                collageView.setCollageColor(color, false);
                // Picking color 0 disables the seek bar; any other color enables it.
                seekBar.setEnabled(color != 0);
            }

            @Override
            public boolean isColorEnabled() {
                return collageView.isCollageColorEnabled();
            }

            @Override
            public void onPickerClick() {
                activity.openColorPicker();
            }
        });
        recyclerView.setAdapter(colorAdapter);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every change is forwarded to the view at once, whether or not fromUser is set.
        collageView.setCollageColorProgress(progress);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * The argument becomes the new collage color with the flag set to true, where the list
     * callback passes false. The adapter is then refreshed so its highlighted entry follows the
     * view.
     */
    public void setSize(int size) {
        seekBar.setEnabled(size != 0);
        collageView.setCollageColor(size, true);
        colorAdapter.refreshSelection();
    }
}
