/*
 * Runs a doodle editor over the activity's current bitmap. initViews builds one PenConfig, gives
 * it and a first brush to a DrawView, and wires the controls to it: three horizontal lists
 * (colors, brush items, pens), undo, redo, an eraser toggle and a slider. The slider writes either
 * size or opacity into the PenConfig, depending on the mode label's text. The fragment registers
 * as the DrawManager singleton's listener to get undo and redo counts, and releases that singleton
 * in onDestroyView. Confirming renders the result on a pool thread and hands the bitmap to the
 * activity on the UI thread before closing.
 */
package app.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.view.DoodlePenPreviewView;
import com.prisario.photoeditor.view.draw.BrushCatalog;
import com.prisario.photoeditor.view.draw.BrushItem;
import com.prisario.photoeditor.view.draw.BrushItemRegistry;
import com.prisario.photoeditor.view.draw.DrawManager;
import com.prisario.photoeditor.view.draw.DrawView;
import com.prisario.photoeditor.view.draw.PenConfig;
import com.prisario.photoeditor.view.draw.brush.Brush;
import com.prisario.photoeditor.view.draw.brush.EraserBrush;
import com.prisario.photoeditor.view.draw.brush.ItemBrush;
import com.prisario.photoeditor.view.recycler.decoration.SpaceItemDecoration;
import com.prisario.photoeditor.view.seekbar.CustomSeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBarListener;
import com.lb.library.DensityUtil;
import com.lb.library.thread.ThreadPool;

import photo.view.hd.gallery.R;
import photo.editor.adapter.BrushAdapter;
import app.photo.editor.adapter.ColorAdapter;
import photo.editor.adapter.BrushAdapter2;
import app.callback.OnFinishCallback;
import photo.editor.app.popup.PopupMenu;

import java.util.List;

/**
 * One instance is the listener for every button, for the DrawManager and for the slider, so all
 * callbacks share the fields below.
 */
public class DoodleFragment extends BaseFragment implements View.OnClickListener, DrawManager.DrawListener, SeekBarListener {

    private PhotoEditorActivity activity;
    private DrawView drawView;
    private DoodlePenPreviewView previewView;
    private View undoButton;
    private View redoButton;
    private PopupMenu popupMenu;
    private ColorAdapter colorAdapter;
    private BrushAdapter brushAdapter;
    private BrushAdapter2 penAdapter;
    private TextView modeLabel;
    private TextView valueLabel;
    private CustomSeekBar seekBar;
    private ImageView eraserButton;
    /**
     * The brush that was active just before the eraser was switched on. The eraser button, a color
     * pick or a brush item pick puts it back.
     */
    private Brush previousBrush;
    /**
     * Passed by reference to the DrawView. The slider, color list and preview all read or change
     * this same object, so the changes affect later strokes.
     */
    private PenConfig penConfig;
    private EraserBrush eraserBrush;

    // Keeps the fragment open and asks first until leaving has been confirmed.
    @Override
    public boolean onBackPressed() {
        // While leaving is unconfirmed, checkExit is asked first. Its callback sets the flag
        // before close, so a later back press is not intercepted.
        if (!super.exitConfirmed) {
            checkExit(new OnFinishCallback() {
                @Override
                public void onFinish() {
                    DoodleFragment.super.exitConfirmed = true;
                    close();
                }
            });
        }
        // Evaluated after checkExit returns. It is true, consuming the press, as long as the flag
        // is still false at that point.
        return !super.exitConfirmed;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The preview appears only in size mode. It uses the item size for an ItemBrush and the
        // stroke width for other brushes, because these have separate ranges set in initViews.
        if (modeLabel.getText().equals(this.activity.getString(R.string.size))) {
            previewView.setPenSize(drawView.getBrush() instanceof ItemBrush ? penConfig.getItemSize() : penConfig.getStrokeWidth());
            previewView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Hides the preview only in size mode, the only mode in which onStartTrackingTouch showed
        // it.
        if (modeLabel.getText().equals(this.activity.getString(R.string.size))) {
            previewView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateUndoRedo(final int undoCount, final int redoCount) {
        // Posted to the UI thread because the draw manager may report from another thread; a zero
        // count dims its button to 0.4 alpha and disables it.
        this.activity.runOnUiThread(new Runnable() {
            public void run() {
                undoButton.setAlpha(undoCount > 0 ? 1.0f : 0.4f);
                undoButton.setEnabled(undoCount > 0);
                redoButton.setAlpha(redoCount <= 0 ? 0.4f : 1.0f);
                redoButton.setEnabled(redoCount > 0);
            }
        });
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means the host must be a PhotoEditorActivity; any other host throws
        // ClassCastException here.
        this.activity = (PhotoEditorActivity) context;
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.close) {
            close();
        } else if (id == R.id.undo) {
            // DrawManager returns the state that the DrawView restores. The button states change
            // later, when updateUndoRedo reports the new counts.
            this.drawView.restore(DrawManager.getInstance().undo());
        } else if (id == R.id.redo) {
            this.drawView.restore(DrawManager.getInstance().redo());
        } else if (id == R.id.confirm) {
            // A disabled undo button means no undoable step is recorded. The fragment then closes
            // without rendering or replacing the bitmap.
            if (!this.undoButton.isEnabled()) {
                close();
                return;
            }
            // Set before the background render starts, so a back press during loading passes
            // through instead of asking to confirm.
            super.exitConfirmed = true;
            this.activity.setLoading(true);
            // Only getResultBitmap runs on the worker. Clearing the loading state, storing the
            // bitmap and closing are posted back to the UI thread.
            ThreadPool.get().execute(new Runnable() {
                public void run() {
                    final Bitmap bitmap = drawView.getResultBitmap();
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            activity.setLoading(false);
                            activity.setCurrentBitmap(bitmap);
                            close();
                        }
                    });
                }
            });
        } else if (id == R.id.modeLabel) {
            // The popup is built once and reused. Its item click flips the label between size and
            // opacity and loads that setting's current value into the slider.
            if (this.popupMenu == null) {
                this.popupMenu = new PopupMenu(this.activity, new PopupMenu.PopupMenuListener() {
                    public void onItemClick() {
                        if (modeLabel.getText().equals(activity.getString(R.string.size))) {
                            modeLabel.setText(activity.getString(R.string.opacity));
                            seekBar.setProgress(penConfig.getAlpha());
                            return;
                        }
                        modeLabel.setText(activity.getString(R.string.size));
                        seekBar.setProgress(penConfig.getSize());
                    }
                });
            }
            // Passes the current mode text so the menu can mark it as selected.
            this.popupMenu.setSelectedText(modeLabel.getText().equals(this.activity.getString(R.string.size)) ? this.activity.getString(R.string.size) : this.activity.getString(R.string.opacity));
            this.popupMenu.show(view);
        } else if (id == R.id.eraser) {
            // Toggles the eraser; switching it off brings back the brush used before.
            if (!this.eraserButton.isSelected()) {
                // Saves the active brush before the shared eraser replaces it, so switching the
                // eraser off can return to it.
                this.previousBrush = this.drawView.getBrush();
                this.eraserButton.setSelected(true);
                this.drawView.setBrush(this.eraserBrush);
            } else {
                this.eraserButton.setSelected(false);
                this.drawView.setBrush(this.previousBrush);
            }
            // The active brush changed, so the pen list refreshes its highlighted entry.
            this.penAdapter.refreshSelection();
        }
    }

    public void onDestroyView() {
        super.onDestroyView();
        // Releases the singleton's state together with the view. The fragment registered itself on
        // that singleton in initViews.
        DrawManager.getInstance().release();
    }

    public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        // The label shows the raw slider value. In size mode the value becomes the pen size and
        // the preview is resized; otherwise it becomes alpha. For example, progress 20 in opacity
        // mode sets alpha to 20.
        this.valueLabel.setText(String.valueOf(i));
        if (modeLabel.getText().equals(this.activity.getString(R.string.size))) {
            this.penConfig.setSize(i);
            previewView.setPenSize(drawView.getBrush() instanceof ItemBrush ? penConfig.getItemSize() : penConfig.getStrokeWidth());
            return;
        }
        this.penConfig.setAlpha(i);
    }

    protected int getLayoutId() {
        return R.layout.fragmentDoodle;
    }

    protected void initViews(View view, LayoutInflater layoutInflater, Bundle bundle) {
        // Consumes all touches so they do not reach the views underneath.
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        // Index 5 of this array is the starting pen color and also the position the color list
        // scrolls to, so the array needs at least six entries.
        final int[] colors = this.activity.getResources().getIntArray(R.array.colors);
        final List<BrushItem> brushItems = BrushItemRegistry.getInstance(this.activity).getItems();
        final List<Brush> brushes = BrushCatalog.getBrushes(this.activity);
        this.eraserBrush = new EraserBrush(this.activity);
        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.confirm).setOnClickListener(this);
        this.undoButton = view.findViewById(R.id.undo);
        this.undoButton.setOnClickListener(this);
        // Undo and redo start dimmed and disabled until the first updateUndoRedo call reports
        // counts.
        this.undoButton.setAlpha(0.4f);
        this.undoButton.setEnabled(false);
        this.redoButton = view.findViewById(R.id.redo);
        this.redoButton.setOnClickListener(this);
        this.redoButton.setAlpha(0.4f);
        this.redoButton.setEnabled(false);
        this.drawView = view.findViewById(R.id.drawView);
        // Stroke width and item size get separate pixel ranges, converted from dp (2–30 dp and
        // 30–60 dp). This is why the size preview checks the brush type. The size starts at 20 and
        // alpha at 100.
        this.penConfig = new PenConfig();
        this.penConfig.setTouchTolerance(4.0f);
        this.penConfig.setItemSpacing(0.3f);
        this.penConfig.setColor(colors[5]);
        this.penConfig.setAlpha(100);
        this.penConfig.setMinStrokeWidth(DensityUtil.dp2px(this.activity, 2.0f));
        this.penConfig.setMaxStrokeWidth(DensityUtil.dp2px(this.activity, 30.0f));
        this.penConfig.setMinItemSize(DensityUtil.dp2px(this.activity, 30.0f));
        this.penConfig.setMaxItemSize(DensityUtil.dp2px(this.activity, 60.0f));
        this.penConfig.setSize(20);
        this.drawView.setPenConfig(this.penConfig);
        // The first catalog brush is the starting brush, drawn onto the activity's current bitmap.
        this.drawView.setBrush(brushes.get(0));
        this.drawView.setBitmap(this.activity.getCurrentBitmap());
        // Registered here so that counts from DrawManager reach updateUndoRedo once drawing
        // starts.
        DrawManager.getInstance().setListener(this);
        this.previewView = view.findViewById(R.id.penPreview);
        this.modeLabel = view.findViewById(R.id.modeLabel);
        this.modeLabel.setOnClickListener(this);
        this.valueLabel = view.findViewById(R.id.valueText);
        this.seekBar = view.findViewById(R.id.seekBar);
        // The slider starts at the pen size, matching the 20 set above.
        this.seekBar.setProgress(this.penConfig.getSize());
        this.seekBar.setOnSeekBarChangeListener(this);
        this.eraserButton = view.findViewById(R.id.eraser);
        this.eraserButton.setOnClickListener(this);
        this.eraserButton.setSelected(false);
        final RecyclerView colorList = view.findViewById(R.id.colorList);
        int colorSpace = DensityUtil.dp2px(this.activity, 3.0f);
        colorList.addItemDecoration(new SpaceItemDecoration(colorSpace, true, false, colorSpace, colorSpace));
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, and false means items are not laid out
        // in reverse.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.activity, 0, false);
        colorList.setLayoutManager(linearLayoutManager);
        this.colorAdapter = new ColorAdapter(this.activity, colors, new ColorAdapter.ColorListener() {
            public int getSelectedColor() {
                return penConfig.getColor();
            }

            public void onColorSelected(int color) {
                // Picking a color while erasing first restores the saved brush and refreshes the
                // pen list. The color is then stored in the shared config for later strokes.
                if (eraserButton.isSelected()) {
                    eraserButton.setSelected(false);
                    drawView.setBrush(previousBrush);
                    penAdapter.refreshSelection();
                }
                penConfig.setColor(color);
            }
        });
        colorList.setAdapter(this.colorAdapter);
        // Scrolls to index 5, the same entry used as the starting color, so the selected swatch is
        // the first one shown.
        linearLayoutManager.scrollToPositionWithOffset(5, 0);
        int itemSpace = DensityUtil.dp2px(this.activity, 4.0f);
        final RecyclerView brushItemList = view.findViewById(R.id.brushItemList);
        brushItemList.addItemDecoration(new SpaceItemDecoration(itemSpace, true, false, itemSpace, itemSpace));
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this.activity, 0, false);
        brushItemList.setLayoutManager(linearLayoutManager2);
        this.brushAdapter = new BrushAdapter(this.activity, brushItems, new BrushAdapter.BrushAdapterListener() {
            public BrushItem getSelectedItem() {
                // Only an ItemBrush carries an item; for any other brush this returns null.
                if (drawView.getBrush() instanceof ItemBrush) {
                    return ((ItemBrush) drawView.getBrush()).getItem();
                }
                return null;
            }

            public void onItemSelected(BrushItem brushItem) {
                if (eraserButton.isSelected()) {
                    eraserButton.setSelected(false);
                    drawView.setBrush(previousBrush);
                    penAdapter.refreshSelection();
                }
                // The chosen item is applied only when the current brush, possibly just restored
                // from the eraser, is an ItemBrush. Otherwise the brush is left unchanged.
                if (drawView.getBrush() instanceof ItemBrush) {
                    ((ItemBrush) drawView.getBrush()).setItem(brushItem);
                }
            }
        });
        brushItemList.setAdapter(this.brushAdapter);
        int penSpace = DensityUtil.dp2px(this.activity, 8.0f);
        RecyclerView penList = view.findViewById(R.id.penList);
        penList.addItemDecoration(new SpaceItemDecoration(penSpace, true, false, penSpace, penSpace));
        penList.setLayoutManager(new LinearLayoutManager(this.activity, 0, false));
        this.penAdapter = new BrushAdapter2(this.activity, brushes, new BrushAdapter2.BrushListener() {
            public Brush getSelectedBrush() {
                return drawView.getBrush();
            }

            public void onBrushSelected(Brush brush) {
                // An ItemBrush shows the item list in place of the color list. If it has no item
                // yet, it gets the registry's first one, which assumes that list is not empty.
                if (brush instanceof ItemBrush) {
                    colorList.setVisibility(View.GONE);
                    brushItemList.setVisibility(View.VISIBLE);
                    ItemBrush itemBrush = (ItemBrush) brush;
                    if (itemBrush.getItem() == null) {
                        itemBrush.setItem(brushItems.get(0));
                    }
                } else {
                    colorList.setVisibility(View.VISIBLE);
                    brushItemList.setVisibility(View.GONE);
                }
                drawView.setBrush(brush);
                // Only the eraser's selected state is cleared here, because the chosen brush has
                // already replaced the eraser on the DrawView.
                if (eraserButton.isSelected()) {
                    eraserButton.setSelected(false);
                }
            }
        });
        // The pen list is bound last, after the color and item lists that its listener shows and
        // hides.
        penList.setAdapter(this.penAdapter);
    }
}
