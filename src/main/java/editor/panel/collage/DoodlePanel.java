/*
 * Runs a freehand drawing mode on a DrawBlankView. The panel holds a seek bar for pen size or
 * alpha, a palette list, a list of stamp items and a list of brush types, while an action bar
 * taken from the activity carries cancel, confirm, undo and redo. One PenConfig object is shared
 * with the view and is written directly by the seek bar and the palette, and the DrawManager
 * singleton reports undo and redo counts back through updateUndoRedo. An eraser toggle swaps the
 * active brush for an EraserBrush and remembers the previous brush, so a later color or item pick
 * restores it. Cancel and confirm both clear the history: cancel calls restore with null, confirm
 * calls apply, and both then close the panel.
 */
package editor.panel.collage;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.CollageActivity;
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

import photo.view.hd.gallery.R;
import photo.editor.adapter.BrushAdapter;
import app.photo.editor.adapter.ColorAdapter;
import photo.editor.adapter.BrushAdapter2;
import app.photo.editor.ui.panel.BottomPanel;
import photo.editor.app.popup.PopupMenu;

public class DoodlePanel implements BottomPanel, View.OnClickListener, DrawManager.DrawListener, SeekBarListener {
    private CollageActivity activity;
    private DrawBlankView drawBlankView;
    private View rootView;
    private CustomSeekBar sizeSeekBar;
    private TextView sizeLabel;
    private DoodlePenPreviewView previewView;
    private TextView titleText;
    private ImageView toggleButton;
    private PopupMenu textDialog;
    /**
     * Brush that was active before the eraser toggle was turned on. It is set each time the toggle
     * turns on, so it is non-null whenever the toggle is selected.
     */
    private Brush lastItem;
    /**
     * A single eraser instance, reused every time the toggle turns on.
     */
    private EraserBrush drawHelper;
    private ColorAdapter sizeAdapter;
    private BrushAdapter colorAdapter;
    private BrushAdapter2 typeAdapter;
    private View container;
    /**
     * Undo and redo start dimmed to 0.4 alpha and disabled; only updateUndoRedo can enable them.
     */
    private View undoButton;
    private View redoButton;
    private PenConfig penConfig;

    public DoodlePanel(CollageActivity activity, DrawBlankView drawBlankView) {
        super();
        this.activity = activity;
        this.drawBlankView = drawBlankView;
        rootView = activity.getLayoutInflater().inflate(R.layout.doodlePanel, null);

        int[] colors = activity.getResources().getIntArray(R.array.paletteColors);
        List<BrushItem> brushItems = BrushItemRegistry.getInstance(activity).getItems();
        List<Brush> brushes = BrushCatalog.getBrushes(activity);
        drawHelper = new EraserBrush(activity);
        // The action bar comes from the activity's layout, not from rootView, so show and hide
        // toggle its visibility along with drawing input.
        container = activity.findViewById(R.id.doodleActionBar);
        container.setOnTouchListener(new View.OnTouchListener() {
            // Consume touches so they do not reach the views below.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        container.findViewById(R.id.cancelButton).setOnClickListener(this);
        container.findViewById(R.id.confirmButton).setOnClickListener(this);
        undoButton = container.findViewById(R.id.undoButton);
        undoButton.setOnClickListener(this);
        undoButton.setAlpha(0.4F);
        undoButton.setEnabled(false);
        redoButton = container.findViewById(R.id.redoButton);
        redoButton.setOnClickListener(this);
        redoButton.setAlpha(0.4F);
        redoButton.setEnabled(false);
        // This local shadows the field and is stored into it below, so the callbacks that capture
        // the local and the methods that read the field share one object.
        PenConfig penConfig = new PenConfig();
        penConfig.setTouchTolerance(4);
        penConfig.setItemSpacing(0.3f);
        // The starting color is palette entry 5, which is why the palette list is scrolled to
        // position 5 further down.
        penConfig.setColor(colors[5]);
        penConfig.setAlpha(100);
        penConfig.setMinStrokeWidth(DensityUtil.dp2px(activity, 2));
        penConfig.setMaxStrokeWidth(DensityUtil.dp2px(activity, 30));
        penConfig.setMinItemSize(DensityUtil.dp2px(activity, 30));
        penConfig.setMaxItemSize(DensityUtil.dp2px(activity, 60));
        // The seek bar below starts from this size.
        penConfig.setSize(20);
        this.penConfig = penConfig;
        // The view gets this shared config and the first brush from BrushCatalog as its starting
        // brush.
        drawBlankView.setPenConfig(penConfig);
        drawBlankView.setBrush(brushes.get(0));
        // Registers this panel on the DrawManager singleton, so undo and redo counts are sent to
        // updateUndoRedo.
        DrawManager.getInstance().setListener(this);
        previewView = activity.findViewById(R.id.penPreview);
        titleText = rootView.findViewById(R.id.modeText);
        titleText.setOnClickListener(this);
        sizeLabel = rootView.findViewById(R.id.progressText);
        sizeSeekBar = rootView.findViewById(R.id.penSeekBar);
        sizeSeekBar.setProgress(penConfig.getSize());
        sizeSeekBar.setOnSeekBarChangeListener(this);
        toggleButton = rootView.findViewById(R.id.toggleButton);
        toggleButton.setOnClickListener(this);
        // The toggle starts off, so lastItem stays null, and nothing reads it until the toggle has
        // been turned on once.
        toggleButton.setSelected(false);
        RecyclerView sizeList = rootView.findViewById(R.id.penColorList);
        int spaceLarge = DensityUtil.dp2px(activity, 3);
        sizeList.addItemDecoration(new SpaceItemDecoration(spaceLarge, true, false, spaceLarge, spaceLarge));
        LinearLayoutManager sizeLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        sizeList.setLayoutManager(sizeLayoutManager);
        sizeAdapter = new ColorAdapter(activity, colors, new ColorAdapter.ColorListener() {
            @Override
            public int getSelectedColor() {
                return penConfig.getColor();
            }

            @Override
            public void onColorSelected(int size) {
                // Picking a palette color while the eraser is on first turns the eraser off and
                // restores the remembered brush, then sets the color on the shared config.
                if (toggleButton.isSelected()) {
                    toggleButton.setSelected(false);
                    drawBlankView.setBrush(lastItem);
                    typeAdapter.refreshSelection();
                }
                penConfig.setColor(size);
            }
        });
        sizeList.setAdapter(sizeAdapter);
        // Scrolls so that palette entry 5, the starting color, sits at the left edge.
        sizeLayoutManager.scrollToPositionWithOffset(5, 0);
        int spaceSmall = DensityUtil.dp2px(activity, 4);
        RecyclerView brushList = rootView.findViewById(R.id.brushItemList);
        brushList.addItemDecoration(new SpaceItemDecoration(spaceSmall, true, false, spaceSmall, spaceSmall));
        brushList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        colorAdapter = new BrushAdapter(activity, brushItems, new BrushAdapter.BrushAdapterListener() {
            @Override
            public void onItemSelected(BrushItem item) {
                if (toggleButton.isSelected()) {
                    toggleButton.setSelected(false);
                    drawBlankView.setBrush(lastItem);
                    typeAdapter.refreshSelection();
                }
                // Stamp items apply only to an ItemBrush. With any other brush the pick is
                // dropped, and getSelectedItem reports null.
                if (drawBlankView.getBrush() instanceof ItemBrush) {
                    ((ItemBrush) drawBlankView.getBrush()).setItem(item);
                }
            }

            @Override
            public BrushItem getSelectedItem() {
                return (drawBlankView.getBrush() instanceof ItemBrush) ? ((ItemBrush) drawBlankView.getBrush()).getItem() : null;
            }
        });
        brushList.setAdapter(colorAdapter);
        int spaceTiny = DensityUtil.dp2px(activity, 8);
        RecyclerView typeList = rootView.findViewById(R.id.brushTypeList);
        typeList.addItemDecoration(new SpaceItemDecoration(spaceTiny, true, false, spaceTiny, spaceTiny));
        typeList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        typeAdapter = new BrushAdapter2(activity, brushes, new BrushAdapter2.BrushListener() {
            @Override
            public void onBrushSelected(Brush item) {
                // An ItemBrush shows the stamp list in place of the palette. If it has no item yet
                // it gets the first registry item, so it has one before it becomes the active
                // brush.
                if (item instanceof ItemBrush) {
                    sizeList.setVisibility(View.GONE);
                    brushList.setVisibility(View.VISIBLE);
                    if (((ItemBrush) item).getItem() == null) {
                        ((ItemBrush) item).setItem(brushItems.get(0));
                    }
                } else {
                    sizeList.setVisibility(View.VISIBLE);
                    brushList.setVisibility(View.GONE);
                }
                drawBlankView.setBrush(item);
                // A type pick replaces the active brush outright, so the eraser toggle is just
                // cleared, without restoring lastItem.
                if (toggleButton.isSelected()) {
                    toggleButton.setSelected(false);
                }
            }

            @Override
            public Brush getSelectedBrush() {
                return drawBlankView.getBrush();
            }
        });
        typeList.setAdapter(typeAdapter);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The mode is held in the title text itself; the size preview shows only while the title
        // matches the size-mode string.
        if (titleText.getText().equals(activity.getString(R.string.penSizeMode))) {
            // The preview uses item size for an ItemBrush and stroke width for any other brush.
            previewView.setPenSize(drawBlankView.getBrush() instanceof ItemBrush ? penConfig.getItemSize() : penConfig.getStrokeWidth());
            previewView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label shows the raw progress in both modes.
        sizeLabel.setText(String.valueOf(progress));
        if (titleText.getText().equals(activity.getString(R.string.penSizeMode))) {
            // In size mode the progress sets the pen size and updates the live preview; in the
            // other mode it sets alpha.
            penConfig.setSize(progress);
            previewView.setPenSize(drawBlankView.getBrush() instanceof ItemBrush ? penConfig.getItemSize() : penConfig.getStrokeWidth());
        } else {
            penConfig.setAlpha(progress);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (titleText.getText().equals(activity.getString(R.string.penSizeMode))) {
            previewView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean canClose() {
        // Does the same discard as cancel in onClick, clearing the history and restoring the view
        // with null, but does not close the panel and always returns false.
        DrawManager.getInstance().clear();
        drawBlankView.restore(null);
        return false;
    }

    @Override
    public void updateUndoRedo(final int undo, final int redo) {
        // runOnUiThread runs the update at once on the UI thread or posts it from any other
        // thread, so this works whichever thread DrawManager reports from.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each button is enabled only when its count is above zero; at zero it is dimmed
                // to 0.4 alpha, as at startup.
                undoButton.setAlpha(undo > 0 ? 1.0F : 0.4F);
                undoButton.setEnabled(undo > 0);
                redoButton.setAlpha(redo > 0 ? 1.0F : 0.4F);
                redoButton.setEnabled(redo > 0);
            }
        });
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public int getHeight() {
        return DensityUtil.dp2px(activity, 160);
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
    public void show() {
        // The activity-level action bar and drawing input are switched on and off together with
        // the panel.
        container.setVisibility(View.VISIBLE);
        drawBlankView.setDrawEnabled(true);
    }

    @Override
    public void hide() {
        container.setVisibility(View.GONE);
        drawBlankView.setDrawEnabled(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel is handled in the final else branch. Undo and redo restore the state that
        // DrawManager returns and leave without closing the panel.
        if (id != R.id.cancelButton) {
            if (id == R.id.undoButton) {
                drawBlankView.restore(DrawManager.getInstance().undo());
                return;
            } else if (id == R.id.redoButton) {
                drawBlankView.restore(DrawManager.getInstance().redo());
                return;
            } else if (id != R.id.confirmButton) {
                if (id == R.id.modeText) {
                    // The popup is built on the first tap and reused after that. Its item click
                    // swaps between size and alpha mode and loads the seek bar with the stored
                    // value for the new mode.
                    if (textDialog == null) {
                        textDialog = new PopupMenu(activity, new PopupMenu.PopupMenuListener() {
                            @Override
                            public void onItemClick() {
                                if (titleText.getText().equals(activity.getString(R.string.penSizeMode))) {
                                    titleText.setText(activity.getString(R.string.penAlphaMode));
                                    sizeSeekBar.setProgress(penConfig.getAlpha());
                                } else {
                                    titleText.setText(activity.getString(R.string.penSizeMode));
                                    sizeSeekBar.setProgress(penConfig.getSize());
                                }
                            }
                        });
                    }
                    // Marks the current mode in the popup before showing it.
                    if (titleText.getText().equals(activity.getString(R.string.penSizeMode))) {
                        textDialog.setSelectedText(activity.getString(R.string.penSizeMode));
                    } else {
                        textDialog.setSelectedText(activity.getString(R.string.penAlphaMode));
                    }
                    textDialog.show(v);
                    return;
                } else if (id != R.id.toggleButton) {
                    // Ids not handled above are ignored.
                    return;
                } else if (!toggleButton.isSelected()) {
                    // Turning the eraser on saves the active brush in lastItem before replacing
                    // it; turning it off, below, puts that brush back.
                    lastItem = drawBlankView.getBrush();
                    toggleButton.setSelected(true);
                    drawBlankView.setBrush(drawHelper);
                    typeAdapter.refreshSelection();
                    return;
                }
                toggleButton.setSelected(false);
                drawBlankView.setBrush(lastItem);
                typeAdapter.refreshSelection();
                return;
            }
            // Confirm clears the history and applies the drawing to the view before closing.
            DrawManager.getInstance().clear();
            drawBlankView.apply();
        } else {
            // Cancel clears the history and calls restore with null before closing.
            DrawManager.getInstance().clear();
            drawBlankView.restore(null);
        }
        // Only cancel and confirm get here; undo, redo, mode and toggle clicks have already
        // returned.
        activity.closeBottomPanel();
    }
}
