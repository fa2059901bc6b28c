/*
 * Builds the bottom panel for freehand drawing on a DrawBlankView: it inflates the panel, wires
 * the activity's title bar buttons, and fills three horizontal lists for pen colors, stamp items
 * and brushes. One PenConfig object is handed to the draw view and then changed in place by the
 * slider and the color list. The panel registers itself as the DrawManager listener so undo and
 * redo buttons follow the history sizes. Close and Done both clear that history; Close then
 * restores the view while Done applies it. The eraser swaps in a single EraserBrush and parks the
 * previous brush in savedBrush, so later choices can put it back.
 */
package freestyle.panel;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import photo.view.hd.gallery.R;
import photo.editor.adapter.BrushAdapter;
import photo.editor.adapter.BrushAdapter2;
import app.photo.editor.adapter.ColorAdapter;
import photo.editor.app.popup.PopupMenu;
import app.photo.editor.ui.panel.BottomPanel;

import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.view.DoodlePenPreviewView;
import com.prisario.photoeditor.view.draw.BrushCatalog;
import com.prisario.photoeditor.view.draw.BrushItem;
import com.prisario.photoeditor.view.draw.BrushItemRegistry;
import com.prisario.photoeditor.view.draw.DrawBlankView;
import com.prisario.photoeditor.view.draw.DrawManager;
import com.prisario.photoeditor.view.draw.PenConfig;
import com.prisario.photoeditor.view.draw.brush.Brush;
import com.prisario.photoeditor.view.draw.brush.EraserBrush;
import com.prisario.photoeditor.view.draw.brush.ItemBrush;
import com.prisario.photoeditor.view.recycler.decoration.SpaceItemDecoration;
import com.prisario.photoeditor.view.seekbar.CustomSeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBarListener;
import com.lb.library.DensityUtil;

import java.util.List;

public class DoodlePanel implements BottomPanel, View.OnClickListener, DrawManager.DrawListener, SeekBarListener {
    private BaseEditorActivity activity;
    private PopupMenu popup;
    private DrawBlankView drawView;

    private View panelView;
    private ColorAdapter colorAdapter;
    private BrushAdapter brushItemAdapter;
    private BrushAdapter2 brushAdapter;
    /**
     * Built once in the constructor and reused each time the eraser is switched on.
     */
    private EraserBrush eraserBrush;
    /**
     * Brush that was active when the eraser was switched on; null until the eraser is first
     * selected, and every path that reads it first checks that the eraser is selected.
     */
    private Brush savedBrush;

    private View container;
    private View undoBtn, redoBtn;
    private ImageView eraser;
    private DoodlePenPreviewView penPreview;
    private TextView tvMode, tvValue;
    private CustomSeekBar sbSlider;
    /**
     * Same object the draw view holds, so setSize, setAlpha and setColor calls here take effect on
     * the next stroke without handing it over again.
     */
    private PenConfig penSettings;

    public DoodlePanel(BaseEditorActivity activity, DrawBlankView drawView) {
        this.activity = activity;
        this.drawView = drawView;

        panelView = activity.getLayoutInflater().inflate(R.layout.doodlePanel, null);
        int[] penColorArr = activity.getResources().getIntArray(R.array.penColors);
        List<BrushItem> brushItemList = BrushItemRegistry.getInstance(activity).getItems();
        List<Brush> brushList = BrushCatalog.getBrushes(activity);
        eraserBrush = new EraserBrush(activity);

        // Looked up in the activity's layout, not in panelView, so show and hide toggle a bar that
        // lives outside this panel.
        container = activity.findViewById(R.id.doodleTitleBar);
        // consume touches so they don't reach the views below
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        container.findViewById(R.id.btnClose).setOnClickListener(this);
        container.findViewById(R.id.btnDone).setOnClickListener(this);
        undoBtn = container.findViewById(R.id.btnUndo);
        undoBtn.setOnClickListener(this);
        // Both buttons start dimmed to 0.4 and disabled, the same look updateUndoRedo gives an
        // empty history.
        undoBtn.setAlpha(0.4f);
        undoBtn.setEnabled(false);
        redoBtn = container.findViewById(R.id.btnRedo);
        redoBtn.setOnClickListener(this);
        redoBtn.setAlpha(0.4f);
        redoBtn.setEnabled(false);

        // Width and item-size limits are given in dp and converted to pixels here, so they scale
        // with screen density.
        PenConfig settings = new PenConfig();
        settings.setTouchTolerance(4.0f);
        settings.setItemSpacing(0.3f);
        // Needs at least six colors in the array; index 5 matches scrollToPositionWithOffset(5, 0)
        // below so the color list opens on the default color.
        settings.setColor(penColorArr[5]);
        settings.setAlpha(100);
        settings.setMinStrokeWidth(DensityUtil.dp2px(this.activity, 2.0f));
        settings.setMaxStrokeWidth(DensityUtil.dp2px(this.activity, 30.0f));
        settings.setMinItemSize(DensityUtil.dp2px(this.activity, 30.0f));
        settings.setMaxItemSize(DensityUtil.dp2px(this.activity, 60.0f));
        // Size 20 is also the slider's starting progress.
        settings.setSize(20);
        this.penSettings = settings;
        drawView.setPenConfig(this.penSettings);
        // The first catalog brush is the default, so the catalog must not be empty.
        drawView.setBrush(brushList.get(0));
        // DrawManager is a shared instance; this replaces whatever listener it had.
        DrawManager.getInstance().setListener(this);

        penPreview = activity.findViewById(R.id.penPreview);
        tvMode = panelView.findViewById(R.id.tvMode);
        tvMode.setOnClickListener(this);
        tvValue = panelView.findViewById(R.id.tvValue);
        sbSlider = panelView.findViewById(R.id.seekBar);
        sbSlider.setProgress(this.penSettings.getSize());
        sbSlider.setOnSeekBarChangeListener(this);
        eraser = panelView.findViewById(R.id.btnEraser);
        eraser.setOnClickListener(this);
        eraser.setSelected(false);

        int space = DensityUtil.dp2px(activity, 3.0f);
        RecyclerView colorRecycler = panelView.findViewById(R.id.colorList);
        colorRecycler.addItemDecoration(new SpaceItemDecoration(space, true, false, space, space));
        LinearLayoutManager colorLayout = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        colorRecycler.setLayoutManager(colorLayout);
        // The int handed to onColorSelected is stored as the pen color as is, and getSelectedColor
        // reads it back from penSettings so the list highlights the current color.
        colorAdapter = new ColorAdapter(activity, penColorArr, new ColorAdapter.ColorListener() {
            @Override
            public int getSelectedColor() {
                return penSettings.getColor();
            }

            @Override
            public void onColorSelected(int pos) {
                // Picking a color while erasing turns the eraser off, restores the saved brush and
                // refreshes the brush list so its highlight moves back.
                if (eraser.isSelected()) {
                    eraser.setSelected(false);
                    drawView.setBrush(savedBrush);
                    brushAdapter.notifyDataSetChanged();
                }
                penSettings.setColor(pos);
            }
        });
        colorRecycler.setAdapter(colorAdapter);
        colorLayout.scrollToPositionWithOffset(5, 0);

        space = DensityUtil.dp2px(activity, 4.0f);
        RecyclerView itemRecycler = panelView.findViewById(R.id.brushItemList);
        itemRecycler.addItemDecoration(new SpaceItemDecoration(space, true, false, space, space));
        itemRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        brushItemAdapter = new BrushAdapter(activity, brushItemList, new BrushAdapter.BrushAdapterListener() {
            @Override
            public void onItemSelected(BrushItem brushItem) {
                if (eraser.isSelected()) {
                    eraser.setSelected(false);
                    drawView.setBrush(savedBrush);
                    brushAdapter.notifyDataSetChanged();
                }
                // Only an ItemBrush takes a stamp item; for other brushes the choice is ignored,
                // checked after any eraser restore.
                if (drawView.getBrush() instanceof ItemBrush) {
                    ((ItemBrush) drawView.getBrush()).setItem(brushItem);
                }
            }

            @Override
            public BrushItem getSelectedItem() {
                // Null when the current brush is not an ItemBrush, so no item is highlighted.
                return drawView.getBrush() instanceof ItemBrush ? ((ItemBrush) drawView.getBrush()).getItem() : null;
            }
        });
        itemRecycler.setAdapter(brushItemAdapter);

        space = DensityUtil.dp2px(activity, 8.0f);
        RecyclerView brushRecycler = panelView.findViewById(R.id.brushList);
        brushRecycler.addItemDecoration(new SpaceItemDecoration(space, true, false, space, space));
        brushRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        brushAdapter = new BrushAdapter2(activity, brushList, new BrushAdapter2.BrushListener() {
            @Override
            public void onBrushSelected(Brush brush) {
                // An ItemBrush swaps the color list for the item list; the first time one is
                // chosen it gets the first registry item, which therefore must exist.
                if (brush instanceof ItemBrush) {
                    colorRecycler.setVisibility(View.GONE);
                    itemRecycler.setVisibility(View.VISIBLE);
                    ItemBrush itemBrush = (ItemBrush) brush;
                    if (itemBrush.getItem() == null) {
                        itemBrush.setItem(brushItemList.get(0));
                    }
                } else {
                    colorRecycler.setVisibility(View.VISIBLE);
                    itemRecycler.setVisibility(View.GONE);
                }
                drawView.setBrush(brush);
                // Choosing a brush replaces the eraser directly; savedBrush is left as it was and
                // is no longer needed.
                if (eraser.isSelected()) {
                    eraser.setSelected(false);
                }
            }

            @Override
            public Brush getSelectedBrush() {
                return drawView.getBrush();
            }
        });
        brushRecycler.setAdapter(brushAdapter);
    }

    @Override
    public void onStartTrackingTouch(SeekBar sb) {
        // The preview appears only in size mode, showing item size for an ItemBrush and stroke
        // width for others.
        if (tvMode.getText().equals(activity.getString(R.string.sizeMode))) {
            penPreview.setPenSize((drawView.getBrush() instanceof ItemBrush) ? penSettings.getItemSize() : penSettings.getStrokeWidth());
            penPreview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar sb) {
        if (tvMode.getText().equals(activity.getString(R.string.sizeMode))) {
            penPreview.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean canClose() {
        // Drops all history and restores with null, like the Close button but without calling
        // closePanel; the result is false in every case.
        DrawManager.getInstance().clear();
        drawView.restore(null);
        return false;
    }

    @Override
    public void updateUndoRedo(final int undoSize, final int redoSize) {
        // runOnUiThread runs the update at once on the UI thread or posts it there otherwise, so
        // the callback can arrive from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For example undoSize 3 and redoSize 0 give a fully opaque enabled undo and a
                // dimmed disabled redo.
                undoBtn.setAlpha(undoSize > 0 ? 1.0f : 0.4f);
                undoBtn.setEnabled(undoSize > 0);
                redoBtn.setAlpha(redoSize > 0 ? 1.0f : 0.4f);
                redoBtn.setEnabled(redoSize > 0);
            }
        });
    }

    @Override
    public View getRootView() {
        return panelView;
    }

    @Override
    public int getHeight() {
        // Constant 160 dp in pixels, paired with isFixedHeight returning true.
        return DensityUtil.dp2px(activity, 160F);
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
        // Hides the activity's title bar and stops the draw view taking strokes; show reverses
        // both.
        container.setVisibility(View.GONE);
        drawView.setDrawEnabled(false);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.btnClose || vid == R.id.btnDone) {
            // History is cleared for both buttons before the view is either restored without a
            // state or has the drawing applied, and only then is the panel closed.
            DrawManager.getInstance().clear();
            if (vid == R.id.btnClose) {
                drawView.restore(null);
            } else {
                drawView.apply();
            }
            activity.closePanel();
            return;
        }
        if (vid == R.id.btnUndo || vid == R.id.btnRedo) {
            if (vid == R.id.btnUndo) {
                // DrawManager hands back the state to draw, and restore puts it on the view.
                drawView.restore(DrawManager.getInstance().undo());
            } else {
                drawView.restore(DrawManager.getInstance().redo());
            }
            return;
        }
        if (vid == R.id.tvMode) {
            // Built once and reused; its callback flips between size and opacity and loads the
            // slider with the value stored for the new mode.
            if (popup == null) {
                popup = new PopupMenu(activity, new PopupMenu.PopupMenuListener() {
                    @Override
                    public void onItemClick() {
                        if (tvMode.getText().equals(activity.getString(R.string.sizeMode))) {
                            tvMode.setText(activity.getString(R.string.opacityMode));
                            sbSlider.setProgress(penSettings.getAlpha());
                        } else {
                            tvMode.setText(activity.getString(R.string.sizeMode));
                            sbSlider.setProgress(penSettings.getSize());
                        }
                    }
                });
            }
            // Tells the popup which mode is current so it can mark it.
            popup.setSelectedText(tvMode.getText().equals(activity.getString(R.string.sizeMode)) ? activity.getString(R.string.sizeMode) : activity.getString(R.string.opacityMode));
            popup.show(v);
            return;
        }
        if (vid == R.id.btnEraser) {
            // Turning the eraser on saves the current brush; turning it off restores that brush,
            // so two taps return to where the user started.
            if (!eraser.isSelected()) {
                savedBrush = drawView.getBrush();
                eraser.setSelected(true);
                drawView.setBrush(eraserBrush);
            } else {
                eraser.setSelected(false);
                drawView.setBrush(savedBrush);
            }
            // Refreshes the brush list so its highlight follows the brush now on the draw view.
            brushAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
        // The label shows raw progress in both modes.
        tvValue.setText(String.valueOf(progress));
        // Size mode writes the size and resizes the preview, using the same item-versus-stroke
        // rule as onStartTrackingTouch; any other mode text writes alpha.
        if (tvMode.getText().equals(activity.getString(R.string.sizeMode))) {
            this.penSettings.setSize(progress);
            penPreview.setPenSize((drawView.getBrush() instanceof ItemBrush) ? this.penSettings.getItemSize() : this.penSettings.getStrokeWidth());
        } else {
            this.penSettings.setAlpha(progress);
        }
    }

    @Override
    public void show() {
        container.setVisibility(View.VISIBLE);
        drawView.setDrawEnabled(true);
    }
}
