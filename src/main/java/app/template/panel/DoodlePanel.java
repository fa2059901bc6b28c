/*
 * Runs the doodle editor's bottom panel. It links the doodle bar buttons, one shared PenConfig and
 * the draw view with three horizontal lists: colors, brush items and brush styles. Taps change the
 * draw view's brush or the PenConfig, and history changes come back from the DrawManager singleton
 * through updateUndoRedo, which enables or dims undo and redo. The eraser toggle keeps the active
 * brush in savedItem, and turning the eraser off or picking a color or item puts it back. Cancel
 * and confirm both clear the history before resetting or applying the drawing, then close the
 * panel.
 */
package app.template.panel;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import photo.view.hd.gallery.R;
import photo.editor.app.popup.PopupMenu;
import app.photo.editor.ui.panel.BottomPanel;

import com.prisario.photoeditor.activity.TemplateActivity;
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

import photo.editor.adapter.BrushAdapter;
import photo.editor.adapter.BrushAdapter2;
import app.photo.editor.adapter.ColorAdapter;

import java.util.List;

public class DoodlePanel implements BottomPanel, View.OnClickListener, DrawManager.DrawListener, SeekBarListener {
    private TemplateActivity activity;
    private View contentView;
    private View panelView;
    private TextView titleText;
    private TextView valueText;
    private View undoButton;
    private View redoButton;
    private CustomSeekBar sizeSeekBar;
    private ImageView eraserButton;
    private PopupMenu popup;
    /**
     * Brush that was active when the eraser was switched on. It is written only when the eraser
     * turns on, and it is read only while the eraser is selected, so it is set whenever it is
     * used.
     */
    private Brush savedItem;
    private DrawBlankView drawView;
    private EraserBrush eraserItem;
    /**
     * The draw view gets this object through setPenConfig, and the seek bar and color list change
     * it in place, so their edits reach the drawing directly.
     */
    private PenConfig brushConfig;
    private BrushAdapter brushAdapter;
    private BrushAdapter2 styleAdapter;
    private ColorAdapter colorAdapter;
    private DoodlePenPreviewView penPreview;

    public DoodlePanel(TemplateActivity activity) {
        this.activity = activity;
        // Inflated without a parent; getRootView hands it to the host, which attaches it.
        this.contentView = this.activity.getLayoutInflater().inflate(R.layout.doodlePanel, null);
        int[] penColor = this.activity.getResources().getIntArray(R.array.doodleColors);
        List<BrushItem> penItems = BrushItemRegistry.getInstance(this.activity).getItems();
        List<Brush> penStyles = BrushCatalog.getBrushes(this.activity);
        this.eraserItem = new EraserBrush(this.activity);
        // The doodle bar lives in the activity layout, apart from contentView, and holds cancel,
        // confirm, undo and redo.
        this.panelView = this.activity.findViewById(R.id.doodleBar);
        // Consume touches so they do not reach the views underneath the bar
        this.panelView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning true marks every touch as consumed.
                return true;
            }
        });
        this.panelView.findViewById(R.id.cancelButton).setOnClickListener(this);
        this.panelView.findViewById(R.id.confirmButton).setOnClickListener(this);
        this.undoButton = this.panelView.findViewById(R.id.undoButton);
        this.undoButton.setOnClickListener(this);
        // Undo and redo start dimmed and disabled until updateUndoRedo reports entries.
        this.undoButton.setAlpha(0.4f);
        this.undoButton.setEnabled(false);
        this.redoButton = this.panelView.findViewById(R.id.redoButton);
        this.redoButton.setOnClickListener(this);
        this.redoButton.setAlpha(0.4f);
        this.redoButton.setEnabled(false);
        this.drawView = (DrawBlankView) this.activity.findViewById(R.id.drawView);
        PenConfig mConfig = new PenConfig();
        mConfig.setTouchTolerance(4.0f);
        mConfig.setItemSpacing(0.3f);
        // Index 5 of the color array is the starting color, so the array needs at least six
        // entries. The color list later scrolls to the same position 5 so this color is in view.
        mConfig.setColor(penColor[5]);
        mConfig.setAlpha(100);
        mConfig.setMinStrokeWidth(DensityUtil.dp2px(this.activity, 2.0f));
        mConfig.setMaxStrokeWidth(DensityUtil.dp2px(this.activity, 30f));
        mConfig.setMinItemSize(DensityUtil.dp2px(this.activity, 30f));
        mConfig.setMaxItemSize(DensityUtil.dp2px(this.activity, 60f));
        // The seek bar starts from this size, because it is read back through getSize below.
        mConfig.setSize(20);
        this.brushConfig = mConfig;
        this.drawView.setPenConfig(this.brushConfig);
        // The first style in the catalog is the starting brush, so the catalog must not be empty.
        this.drawView.setBrush(penStyles.get(0));
        // History changes for the drawing are reported to updateUndoRedo.
        DrawManager.getInstance().setListener(this);
        this.penPreview = (DoodlePenPreviewView) this.activity.findViewById(R.id.penPreview);
        this.titleText = (TextView) this.contentView.findViewById(R.id.penModeText);
        this.titleText.setOnClickListener(this);
        this.valueText = (TextView) this.contentView.findViewById(R.id.penValueText);
        this.sizeSeekBar = (CustomSeekBar) this.contentView.findViewById(R.id.penSeekBar);
        this.sizeSeekBar.setProgress(this.brushConfig.getSize());
        this.sizeSeekBar.setOnSeekBarChangeListener(this);
        this.eraserButton = (ImageView) this.contentView.findViewById(R.id.eraserButton);
        this.eraserButton.setOnClickListener(this);
        this.eraserButton.setSelected(false);
        final RecyclerView colorRecycler = (RecyclerView) this.contentView.findViewById(R.id.colorList);
        int position = DensityUtil.dp2px(this.activity, 3.0f);
        colorRecycler.addItemDecoration(new SpaceItemDecoration(position, true, false, position, position));
        // Orientation 0 is horizontal, not reversed; the item and style lists use the same setup.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity, 0, false);
        colorRecycler.setLayoutManager(layoutManager);
        this.colorAdapter = new ColorAdapter(this.activity, penColor, new ColorAdapter.ColorListener() {
            @Override
            public int getSelectedColor() {
                return brushConfig.getColor();
            }

            @Override
            public void onColorSelected(int color) {
                // Picking a color while erasing leaves eraser mode first: it restores the stashed
                // brush and refreshes the style highlight, and only then stores the color.
                if (eraserButton.isSelected()) {
                    eraserButton.setSelected(false);
                    drawView.setBrush(savedItem);
                    styleAdapter.refreshSelection();
                }

                brushConfig.setColor(color);
            }
        });
        colorRecycler.setAdapter(colorAdapter);
        layoutManager.scrollToPositionWithOffset(5, 0);
        position = DensityUtil.dp2px(this.activity, 4.0f);
        final RecyclerView brushRecycler = (RecyclerView) this.contentView.findViewById(R.id.brushItemList);
        brushRecycler.addItemDecoration(new SpaceItemDecoration(position, true, false, position, position));
        brushRecycler.setLayoutManager(new LinearLayoutManager(this.activity, 0, false));
        this.brushAdapter = new BrushAdapter(this.activity, penItems, new BrushAdapter.BrushAdapterListener() {
            @Override
            public void onItemSelected(BrushItem item) {
                if (eraserButton.isSelected()) {
                    eraserButton.setSelected(false);
                    drawView.setBrush(savedItem);
                    styleAdapter.refreshSelection();
                }

                // The item applies only when the current brush is an ItemBrush; for any other
                // brush the tap changes the eraser state at most.
                if (drawView.getBrush() instanceof ItemBrush) {
                    ((ItemBrush) drawView.getBrush()).setItem(item);
                }

            }

            @Override
            public BrushItem getSelectedItem() {
                if (drawView.getBrush() instanceof ItemBrush) {
                    return ((ItemBrush) drawView.getBrush()).getItem();
                }
                // Null means no item is highlighted, as when a plain brush or the eraser is
                // active.
                return null;
            }
        });
        brushRecycler.setAdapter(this.brushAdapter);
        position = DensityUtil.dp2px(this.activity, 8.0f);
        final RecyclerView styleRecycler = (RecyclerView) this.contentView.findViewById(R.id.brushList);
        styleRecycler.addItemDecoration(new SpaceItemDecoration(position, true, false, position, position));
        styleRecycler.setLayoutManager(new LinearLayoutManager(this.activity, 0, false));
        this.styleAdapter = new BrushAdapter2(this.activity, penStyles, new BrushAdapter2.BrushListener() {
            @Override
            public void onBrushSelected(Brush brush) {
                // Item brushes pick an item instead of a color
                if (brush instanceof ItemBrush) {
                    // Visibility 8 is GONE and 0 is VISIBLE. Item brushes show the item list in
                    // place of the colors.
                    colorRecycler.setVisibility(8);
                    brushRecycler.setVisibility(0);
                    ItemBrush mBrush = (ItemBrush) brush;
                    if (mBrush.getItem() == null) {
                        // An item brush with no item yet gets the first registry item, which needs
                        // a non-empty registry.
                        mBrush.setItem(penItems.get(0));
                    }
                } else {
                    colorRecycler.setVisibility(0);
                    brushRecycler.setVisibility(8);
                }

                drawView.setBrush(brush);
                // Choosing a style while erasing only clears the eraser flag; savedItem is not
                // restored because the chosen brush replaces it.
                if (eraserButton.isSelected()) {
                    eraserButton.setSelected(false);
                }

            }

            @Override
            public Brush getSelectedBrush() {
                return drawView.getBrush();
            }
        });
        styleRecycler.setAdapter(this.styleAdapter);
    }

    @Override
    public boolean canClose() {
        // Does the same reset as cancel: it drops the history, calls restore(null), and returns
        // false.
        DrawManager.getInstance().clear();
        this.drawView.restore(null);
        return false;
    }

    @Override
    public void show() {
        this.panelView.setVisibility(View.VISIBLE);
        // Drawing is enabled only while the bar is visible; hide turns it off again.
        this.drawView.setDrawEnabled(true);
    }

    @Override
    public void hide() {
        this.panelView.setVisibility(View.GONE);
        this.drawView.setDrawEnabled(false);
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
    public View getRootView() {
        return this.contentView;
    }

    @Override
    public int getHeight() {

        return DensityUtil.dp2px(this.activity, 160.0f);
    }

    @Override
    public void updateUndoRedo(final int undoCount, final int redoCount) {
        // Posts the button updates to the UI thread, whatever thread reports the counts.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each button is enabled at full alpha only when its count is above zero. For
                // example, undoCount 3 and redoCount 0 give an active undo and a disabled redo at
                // 0.4 alpha.
                undoButton.setAlpha(undoCount > 0 ? 1.0f : 0.4f);
                undoButton.setEnabled(undoCount > 0);
                redoButton.setAlpha(redoCount > 0 ? 1.0f : 0.4f);
                redoButton.setEnabled(redoCount > 0);
            }

        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel and confirm fall through to closeCurrentPanel at the end; every other branch
        // returns early so the panel stays open.
        if (id == R.id.cancelButton) {
            DrawManager.getInstance().clear();
            this.drawView.restore(null);
        } else if (id == R.id.undoButton) {
            // The state returned by undo or redo goes straight to restore on the draw view.
            this.drawView.restore(DrawManager.getInstance().undo());
            return;
        } else if (id == R.id.redoButton) {
            this.drawView.restore(DrawManager.getInstance().redo());
            return;
        } else if (id == R.id.confirmButton) {
            DrawManager.getInstance().clear();
            // The history is cleared before apply, so undo cannot step back past a confirmed
            // drawing.
            this.drawView.apply();
        } else if (id == R.id.penModeText) {
            // The popup is built on first use and reused afterwards. Its single action switches
            // the seek bar between size and alpha and reloads the matching value.
            if (this.popup == null) {
                this.popup = new PopupMenu(this.activity, new PopupMenu.PopupMenuListener() {
                    @Override
                    public void onItemClick() {
                        // Toggle the seek bar between pen size and pen alpha
                        if (titleText.getText().equals(activity.getString(R.string.penSize))) {
                            titleText.setText(activity.getString(R.string.penAlpha));
                            sizeSeekBar.setProgress(brushConfig.getAlpha());
                        } else {
                            titleText.setText(activity.getString(R.string.penSize));
                            sizeSeekBar.setProgress(brushConfig.getSize());
                        }

                    }
                });
            }

            PopupMenu mPopupMenu = this.popup;
            TemplateActivity templateactivity = this.activity;
            // The title text is the only record of the mode, so it decides which entry the popup
            // marks as selected.
            int stringId = this.titleText.getText().equals(this.activity.getString(R.string.penSize)) ? R.string.penSize : R.string.penAlpha;

            mPopupMenu.setSelectedText(templateactivity.getString(stringId));
            this.popup.show(v);
            return;
        } else if (id == R.id.eraserButton) {
            // Turning the eraser on stashes the current brush; turning it off restores that brush.
            if (!this.eraserButton.isSelected()) {
                this.savedItem = this.drawView.getBrush();
                this.eraserButton.setSelected(true);
                this.drawView.setBrush(this.eraserItem);
            } else {
                this.eraserButton.setSelected(false);
                this.drawView.setBrush(this.savedItem);
            }

            // Refreshing the style list keeps its highlight in step with the draw view's brush.
            this.styleAdapter.refreshSelection();
            return;
        } else {
            return;
        }

        // Reached only by cancel and confirm.
        this.activity.closeCurrentPanel();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
        // The number label follows the seek bar in both size and alpha mode.
        this.valueText.setText(String.valueOf(value));
        if (this.titleText.getText().equals(this.activity.getString(R.string.penSize))) {
            // In size mode the preview takes the item size for item brushes and the stroke width
            // for others, both read after the new size is stored.
            this.brushConfig.setSize(value);
            this.penPreview.setPenSize(
                    this.drawView.getBrush() instanceof ItemBrush ? this.brushConfig.getItemSize() : this.brushConfig.getStrokeWidth());
        } else {
            // In alpha mode only the config alpha changes; the preview is left as it is.
            this.brushConfig.setAlpha(value);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The pen preview is shown only while the bar is dragged in size mode; onStopTrackingTouch
        // hides it again.
        if (this.titleText.getText().equals(this.activity.getString(R.string.penSize))) {
            this.penPreview.setPenSize(this.drawView.getBrush() instanceof ItemBrush ? this.brushConfig.getItemSize() : this.brushConfig.getStrokeWidth());
            this.penPreview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (this.titleText.getText().equals(this.activity.getString(R.string.penSize))) {
            this.penPreview.setVisibility(View.GONE);
        }
    }
}
