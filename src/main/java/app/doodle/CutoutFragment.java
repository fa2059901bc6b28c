/*
 * Lets the user cut a region out of the activity's source photo and save it as a PNG sticker. It
 * offers two tabs: tab 0 erases or restores pixels with a brush on CutoutView, and tab 1 masks the
 * photo with a shape chosen from a horizontal list on CutoutShapeView. switchTab controls which of
 * the two views is visible, and that visibility is what saving and editing check to pick their
 * bitmap; both read it on a ThreadPool worker and post the results back to the UI thread. Each tab
 * keeps its own save-enabled flag, which is cleared by a save and set again when the image
 * changes. Undo/redo history lives in the CutoutManager singleton, which calls back into
 * updateUndoRedo and is cleared when the view is destroyed.
 */
package app.doodle;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.utils.BitmapUtil;
import com.prisario.photoeditor.utils.PathUtil;
import com.prisario.photoeditor.utils.SettingsManager;
import com.prisario.photoeditor.view.DoodlePenPreviewView;
import com.prisario.photoeditor.view.cutout.AlphaFrameLayout;
import com.prisario.photoeditor.view.cutout.CutoutManager;
import com.prisario.photoeditor.view.cutout.CutoutSettings;
import com.prisario.photoeditor.view.cutout.CutoutShapeView;
import com.prisario.photoeditor.view.cutout.CutoutView;
import com.prisario.photoeditor.view.cutout.brush.CutoutEraserBrush;
import com.prisario.photoeditor.view.cutout.brush.CutoutRestoreBrush;
import com.prisario.photoeditor.view.cutout.shape.CutoutShape;
import com.prisario.photoeditor.view.cutout.shape.CutoutShapes;
import com.prisario.photoeditor.view.cutout.shape.ShapeView;
import com.prisario.photoeditor.view.navigation.NavigationLayout;
import com.prisario.photoeditor.view.navigation.NavigationListener;
import com.prisario.photoeditor.view.recycler.decoration.SpaceItemDecoration;
import com.prisario.photoeditor.view.seekbar.CustomSeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBar;
import com.prisario.photoeditor.view.seekbar.SeekBarListener;
import com.lb.library.DensityUtil;
import com.lb.library.ToastUtil;
import com.lb.library.thread.ThreadPool;

import app.core.gallery.data.event.EventBus;
import photo.view.hd.gallery.R;
import app.callback.OnFinishCallback;
import app.core.editor.model.event.CustomStickerEvent;
import app.widget.drawable.LoadingDrawable;
import app.widget.editor.cutout.CutoutEditor;

import java.io.File;
import java.util.List;

/**
 * Acts as the single listener for clicks, bottom navigation, CutoutManager history changes, both
 * seek bars and the shape view, so every callback must check which view or tab it concerns.
 */
public class CutoutFragment extends BaseFragment implements View.OnClickListener, NavigationListener, CutoutManager.UndoRedoListener, SeekBarListener, CutoutShapeView.ShapeListener {

    private TextView stepText;
    private TextView brushSizeText;
    private CutoutView cutoutView;
    private ImageView undoButton, redoButton, confirmButton;
    private PhotoEditorActivity activity;
    private DoodlePenPreviewView penPreview;
    private LinearLayout loadingView;
    private ImageView toggleButton;
    private AlphaFrameLayout alphaLayout;
    private CutoutShapeView shapeView;
    private RecyclerView shapeList;
    private ShapeAdapter shapeAdapter;
    private ValueAnimator loadingAnimator;
    private TextView eraserTab, restoreTab;
    private LinearLayout toolsLayout;
    /**
     * Whether save is allowed on the brush tab; saveImage clears it and updateUndoRedo sets it
     * again after any new brush edit, so an unchanged result cannot be saved twice.
     */
    private boolean confirmEnabledMain = true;
    /**
     * Whether save is allowed on the shape tab; saveImage clears it and resetConfirm sets it again
     * when a different shape or mode is picked.
     */
    private boolean confirmEnabledCutout = true;
    private CutoutEditor cutoutEditor;
    private NavigationLayout navigationLayout;

    /**
     * Disables save for the current tab only, dismisses the bouncing overlay and shows the
     * activity's loading state before the slow bitmap work starts on a worker.
     */
    private void saveImage() {
        if (navigationLayout.getCurrent() == 0) {
            confirmEnabledMain = false;
        } else {
            confirmEnabledCutout = false;
        }
        confirmButton.setEnabled(false);
        setLoadingVisible(false);
        activity.setLoading(true);
        ThreadPool.get().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                // The visible view decides the source: switchTab makes cutoutView visible on tab 0
                // and shapeView visible on tab 1.
                if (cutoutView.getVisibility() == View.VISIBLE)
                    bitmap = cutoutView.getBitmap();
                else
                    bitmap = shapeView.getBitmap();
                String path = createSavePath();
                BitmapUtil.saveBitmap(bitmap, new File(path), Bitmap.CompressFormat.PNG, false);
                // Loading state, toast and event must be handled on the main thread; the posted
                // CustomStickerEvent tells subscribers that a new sticker file exists.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.setLoading(false);
                        ToastUtil.show(activity, activity.getString(R.string.saved));
                        EventBus.getInstance().post(CustomStickerEvent.create());
                    }
                });
            }
        });

    }

    /**
     * Showing is gated by a SettingsManager flag that is cleared right after the overlay starts,
     * so the overlay appears at most once until that flag is set elsewhere. ofInt(0, 10) in
     * REVERSE mode at 500 ms moves the view 0 to 10 px down and back each second, repeating 10000
     * times.
     */
    private void setLoadingVisible(boolean visible) {
        if (visible) {
            if (!SettingsManager.getInstance().shouldShowLoading())
                return;
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setBackground(new LoadingDrawable(activity));
            loadingAnimator = ValueAnimator.ofInt(0, 10);
            loadingAnimator.setRepeatCount(10000);
            loadingAnimator.setRepeatMode(ValueAnimator.REVERSE);
            loadingAnimator.setDuration(500);
            loadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    loadingView.setTranslationY(value);
                }
            });
            loadingAnimator.start();
            SettingsManager.getInstance().setShouldShowLoading(false);
        } else {
            // Hiding also clears the flag, so dismissing the overlay before it was ever shown
            // still stops it from appearing later.
            SettingsManager.getInstance().setShouldShowLoading(false);
            loadingView.setVisibility(View.GONE);
            // The animator is null when showing returned early because of the flag, so it is only
            // cancelled if it was created.
            if (loadingAnimator != null) {
                loadingAnimator.cancel();
                loadingAnimator.removeAllListeners();
            }
        }
    }


    /**
     * Re-enables save for the shape tab; the shape list calls it after every selection change.
     */
    @Override
    public void resetConfirm() {
        confirmEnabledCutout = true;
        confirmButton.setEnabled(true);
    }

    /**
     * A back press first closes an open CutoutEditor. Otherwise it asks checkExit and reports the
     * press as consumed until the callback sets exitConfirmed and closes, after which it returns
     * false.
     */
    @Override
    public boolean onBackPressed() {
        if (cutoutEditor != null && cutoutEditor.isEditing()) {
            cutoutEditor.exit();
            return true;
        }
        if (!exitConfirmed) {
            checkExit(new OnFinishCallback() {
                @Override
                public void onFinish() {
                    exitConfirmed = true;
                    close();
                }
            });
        }
        return !exitConfirmed;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The pen preview is shown only while the strength bar is being dragged, and
        // onStopTrackingTouch hides it again.
        if (seekBar.getId() == R.id.strengthSeekBar)
            penPreview.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar.getId() == R.id.strengthSeekBar)
            penPreview.setVisibility(View.GONE);
    }

    /**
     * Names the file with the current time in milliseconds and no extension, in the
     * "CustomSticker" directory, creating that directory if needed; two saves in the same
     * millisecond would get the same path.
     */
    protected String createSavePath() {
        File file = new File(PathUtil.getDirectory("CustomSticker"), System.currentTimeMillis() + "");
        File parentFile = file.getParentFile();
        if (!parentFile.exists())
            parentFile.mkdirs();
        return file.getPath();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragmentCutout;
    }

    @Override
    protected void initViews(View view, LayoutInflater layoutInflater, Bundle bundle) {
        // Consuming every touch on the root keeps touches from passing through this fragment to
        // views underneath it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.edit).setOnClickListener(this);
        // Undo and redo start disabled and dimmed to 0.4 alpha until updateUndoRedo reports some
        // history.
        undoButton = view.findViewById(R.id.undo);
        undoButton.setOnClickListener(this);
        undoButton.setAlpha(0.4f);
        undoButton.setEnabled(false);
        redoButton = view.findViewById(R.id.redo);
        redoButton.setOnClickListener(this);
        redoButton.setAlpha(0.4f);
        redoButton.setEnabled(false);
        confirmButton = view.findViewById(R.id.save);
        loadingView = view.findViewById(R.id.loadingView);
        confirmButton.setOnClickListener(this);
        loadingView.setOnClickListener(this);
        alphaLayout = view.findViewById(R.id.alphaLayout);
        toggleButton = view.findViewById(R.id.alphaToggle);
        toggleButton.setOnClickListener(this);

        cutoutView = view.findViewById(R.id.cutoutView);
        // Edge margins are given in dp and converted to pixels; strength and size both start at
        // 50.
        CutoutSettings settings = cutoutView.getSettings();
        settings.setStrokeScale(4.0f);
        settings.setFeather(0.3f);
        settings.setEdgeLeft(DensityUtil.dp2px(activity, 5.0f));
        settings.setEdgeRight(DensityUtil.dp2px(activity, 60.0f));
        settings.setStrength(50);
        settings.setEdgeTop(DensityUtil.dp2px(activity, 0.0f));
        settings.setEdgeBottom(DensityUtil.dp2px(activity, 10.0f));
        settings.setSize(50);
        cutoutView.setOriginalBitmap(activity.getSourceBitmap());
        // Registers for history callbacks; onDestroyView clears the manager when the view goes
        // away.
        CutoutManager.getInstance().addListener(this);
        penPreview = view.findViewById(R.id.penPreview);

        // shapeView must be looked up before ShapeAdapter is built, because the adapter's
        // constructor sets its initial shape type and shape.
        shapeView = view.findViewById(R.id.shapeView);
        shapeView.setListener(this);
        shapeView.setOriginalBitmap(activity.getSourceBitmap());

        eraserTab = view.findViewById(R.id.eraserTab);
        eraserTab.setOnClickListener(this);
        restoreTab = view.findViewById(R.id.restoreTab);
        restoreTab.setOnClickListener(this);
        toolsLayout = view.findViewById(R.id.toolsLayout);
        shapeList = view.findViewById(R.id.shapeList);
        int paddingSize = DensityUtil.dp2px(activity, 10.0f);
        shapeList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        shapeList.addItemDecoration(new SpaceItemDecoration(paddingSize, true, false, paddingSize, paddingSize));
        shapeList.setLayoutManager(layoutManager);
        shapeAdapter = new ShapeAdapter(activity);
        shapeList.setAdapter(shapeAdapter);

        CustomSeekBar seekBar1 = view.findViewById(R.id.strengthSeekBar);
        CustomSeekBar seekbar2 = view.findViewById(R.id.sizeSeekBar);
        seekBar1.setOnSeekBarChangeListener(this);
        seekbar2.setOnSeekBarChangeListener(this);
        brushSizeText = view.findViewById(R.id.sizeText);
        stepText = view.findViewById(R.id.strengthText);
        navigationLayout = view.findViewById(R.id.navigation);
        navigationLayout.setListener(this);
        // Shows the one-time bouncing overlay when the screen opens; a tap on it or a save
        // dismisses it.
        setLoadingVisible(true);
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id.strengthSeekBar) {
            stepText.setText(String.valueOf(progress + 1));
            if (fromUser) {
                cutoutView.getSettings().setStrength(progress + 1);
                penPreview.setPenSize(cutoutView.getSettings().getStrength());
            }
        } else {
            brushSizeText.setText(String.valueOf(progress + 1));
            if (fromUser)
                cutoutView.getSettings().setSize(progress + 1);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The photo is only passed on while an editor exists.
        if (requestCode == CutoutEditor.REQUEST_PHOTO && resultCode == Activity.RESULT_OK && intent != null) {
            // Reads the chosen Photo from the result extras and passes its data to the editor
            // opened by the edit button.
            Photo photo = intent.getParcelableExtra("key_selected_photo");
            if (photo != null && cutoutEditor != null) {
                cutoutEditor.setPhoto(photo.getData());
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the shared undo/redo history so it does not carry over to the next time this
        // screen is opened.
        CutoutManager.getInstance().clear();
    }

    @Override
    public void updateUndoRedo(final int undoSize, final int redoSize) {
        // Callbacks may arrive off the main thread, so button updates are posted. Any history
        // change also re-enables save for the brush tab, because the image has changed.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                undoButton.setEnabled(undoSize > 0);
                undoButton.setAlpha(undoSize > 0 ? 1.0f : 0.4f);
                redoButton.setEnabled(redoSize > 0);
                redoButton.setAlpha(redoSize > 0 ? 1.0f : 0.4f);
                confirmEnabledMain = true;
                confirmButton.setEnabled(true);
            }
        });
    }

    @Override
    public void switchTab(int pos) {
        // Reselecting the current tab does nothing. For positions other than 0 and 1, only the
        // navigation's current index changes.
        if (navigationLayout.getCurrent() == pos)
            return;

        navigationLayout.setCurrent(pos);

        if (pos == 0) {
            undoButton.setVisibility(View.VISIBLE);
            redoButton.setVisibility(View.VISIBLE);
            toolsLayout.setVisibility(View.VISIBLE);
            shapeList.setVisibility(View.INVISIBLE);
            cutoutView.setVisibility(View.VISIBLE);
            toggleButton.setVisibility(View.VISIBLE);
            alphaLayout.setAlphaEnabled(false);
            shapeView.setVisibility(View.GONE);
            // Restores this tab's own save state, so a save on one tab does not block saving on
            // the other.
            confirmButton.setEnabled(confirmEnabledMain);
        } else if (pos == 1) {
            undoButton.setVisibility(View.INVISIBLE);
            redoButton.setVisibility(View.INVISIBLE);
            toolsLayout.setVisibility(View.INVISIBLE);
            shapeList.setVisibility(View.VISIBLE);
            cutoutView.setVisibility(View.GONE);
            toggleButton.setVisibility(View.GONE);
            alphaLayout.setAlphaEnabled(true);
            shapeView.setVisibility(View.VISIBLE);
            confirmButton.setEnabled(confirmEnabledCutout);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            close();
        } else if (v.getId() == R.id.edit) {
            // The bitmap is read on a worker from whichever view is visible, then a new
            // CutoutEditor is created on the UI thread for each click. onBackPressed and
            // onActivityResult act on the most recent editor.
            activity.setLoading(true);
            ThreadPool.get().execute(new Runnable() {
                @Override
                public void run() {
                    if (cutoutView.getVisibility() == View.VISIBLE) {
                        final Bitmap bitmap = cutoutView.getBitmap();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.setLoading(false);
                                cutoutEditor = new CutoutEditor(activity, CutoutFragment.this);
                                cutoutEditor.open(bitmap);
                            }
                        });
                    } else {
                        final Bitmap bitmap = shapeView.getBitmap();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.setLoading(false);
                                cutoutEditor = new CutoutEditor(activity, CutoutFragment.this);
                                cutoutEditor.open(bitmap);
                            }
                        });
                    }
                }
            });
        } else if (v.getId() == R.id.undo) {
            // Undo and redo apply to cutoutView only; switchTab hides their buttons on the shape
            // tab.
            cutoutView.loadState(CutoutManager.getInstance().undo());
        } else if (v.getId() == R.id.redo) {
            cutoutView.loadState(CutoutManager.getInstance().redo());
        } else if (v.getId() == R.id.save) {
            saveImage();
        } else if (v.getId() == R.id.loadingView) {
            setLoadingVisible(false);
        } else if (v.getId() == R.id.alphaToggle) {
            // The toggle button's selected state follows whether the alpha background is now
            // shown.
            alphaLayout.toggle();
            toggleButton.setSelected(alphaLayout.isAlphaShown());
        } else if (v.getId() == R.id.eraserTab) {
            // Each tab click installs a fresh brush instance and moves the selected background to
            // that tab.
            cutoutView.setBrush(new CutoutEraserBrush(activity));
            eraserTab.setBackgroundResource(R.drawable.tabSelectedBackground);
            restoreTab.setBackground(null);
        } else if (v.getId() == R.id.restoreTab) {
            cutoutView.setBrush(new CutoutRestoreBrush(activity));
            eraserTab.setBackground(null);
            restoreTab.setBackgroundResource(R.drawable.tabSelectedBackground);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a PhotoEditorActivity, otherwise this cast throws.
        activity = (PhotoEditorActivity) context;
    }

    /**
     * Position 0 is the "original image" entry and positions 1..n map to shapes[position - 1]. For
     * example, with 3 shapes there are 4 items, and position 2 binds shapes.get(1).
     */
    private class ShapeAdapter extends RecyclerView.Adapter<ShapeHolder> {
        private List<CutoutShape> shapes = CutoutShapes.getShapes();
        private LayoutInflater inflater;

        /**
         * Starts in shape mode with the first shape selected, which requires the shape list to be
         * non-empty.
         */
        public ShapeAdapter(Activity activity) {
            // shape type 2: cut out with a shape, 1: keep the original image
            shapeView.setShapeType(2);
            shapeView.setShape(shapes.get(0));
            inflater = activity.getLayoutInflater();
        }

        /**
         * The "check" payload sends every item through the partial bind, which only updates the
         * checked state instead of rebinding images.
         */
        private void refreshChecked() {
            notifyItemRangeChanged(0, getItemCount(), "check");
        }

        @Override
        public int getItemCount() {
            return shapes.size() + 1;
        }

        @Override
        public void onBindViewHolder(ShapeHolder holder, int position) {
            holder.bind(position == 0 ? null : shapes.get(position - 1), position);
        }

        @Override
        public void onBindViewHolder(@NonNull ShapeHolder holder, int position, @NonNull List<Object> payloads) {
            // An empty payload list means a full bind, which super routes to the two-argument
            // onBindViewHolder.
            if (payloads.isEmpty()) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                holder.updateCheck(position);
            }
        }

        @NonNull
        @Override
        public ShapeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ShapeHolder(inflater.inflate(R.layout.itemCutoutShape, parent, false));
        }
    }

    /**
     * Its own shapeView field shadows the fragment's, so the main shape view is reached through
     * CutoutFragment.this.shapeView.
     */
    private class ShapeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CutoutShape shape;
        private ShapeView shapeView;
        private ImageView imageView;

        public ShapeHolder(View itemView) {
            super(itemView);
            shapeView = itemView.findViewById(R.id.itemShapeView);
            imageView = itemView.findViewById(R.id.itemImage);
            itemView.setOnClickListener(this);
        }

        public void bind(CutoutShape shape, int position) {
            this.shape = shape;
            // A null shape marks the original-image entry, which shows a fixed image instead of a
            // shape preview.
            if (shape == null) {
                shapeView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.shapeOriginal);
            } else {
                shapeView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                shapeView.setShape(shape);
            }
            updateCheck(position);
        }

        public void updateCheck(int position) {
            if (position == 0) {
                // The original entry is highlighted by tinting its image with the selected colour
                // when type 1 (keep original) is active. Shape entries are checked only in type 2
                // when they are the same instance as the current shape.
                imageView.setColorFilter(CutoutFragment.this.shapeView.getShapeType() == 1 ? new LightingColorFilter(ContextCompat.getColor(activity, R.color.selected), 1) : null);
            } else {
                shapeView.setChecked(CutoutFragment.this.shapeView.getShapeType() == 2 && shape == CutoutFragment.this.shapeView.getShape());
            }
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return -1 during layout changes, and then neither branch
            // runs. Clicking the original entry while it is already active changes nothing. Every
            // real change re-enables saving for the shape tab.
            int position = getAdapterPosition();
            if (position == 0 && CutoutFragment.this.shapeView.getShapeType() != 1) {
                CutoutFragment.this.shapeView.setShapeType(1);
                resetConfirm();
            } else if (position > 0) {
                CutoutFragment.this.shapeView.setShapeType(2);
                CutoutFragment.this.shapeView.setShape(shape);
                resetConfirm();
            }
            // All items are refreshed because the previously selected entry can be anywhere in the
            // list.
            shapeAdapter.refreshChecked();
        }
    }
}
