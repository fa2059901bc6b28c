/*
 * Runs the freestyle collage editor. It reads launch parameters, loads the chosen photos off the
 * UI thread into items on a freestyle canvas, and sends toolbar clicks to panels that are created
 * on first use and shown through a PanelManager. A sticker layer, a text input and a keyboard
 * listener add and edit text stickers, while back presses and touch-downs close the color picker
 * and open panels before anything else happens. Saving draws the canvas layout into a scaled
 * bitmap, writes it on a background thread, then returns to the UI thread to report the path and
 * open sharing. The canvas size follows the chosen ratio and the height left after the top bar,
 * banner and tool strip.
 */
package com.prisario.photoeditor.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.prisario.adv.BannerAdsContainer;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.entity.FontEntity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.entity.RatioEntity;
import com.prisario.photoeditor.manager.IGoShareDelegate;
import com.prisario.photoeditor.manager.editor.EditorListener;
import com.prisario.photoeditor.manager.EditorManager;
import com.prisario.photoeditor.manager.editor.EditorPaths;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.manager.save.ImageSaveCallback;
import com.prisario.photoeditor.manager.save.ImageSaver;
import com.prisario.photoeditor.utils.FileUtil;
import com.prisario.photoeditor.utils.StorageUtil;
import com.prisario.photoeditor.utils.ImageIntents;
import com.prisario.photoeditor.utils.ImageLoader;
import com.prisario.photoeditor.utils.KeyboardUtils;
import com.prisario.photoeditor.utils.RtlUtils;
import com.prisario.photoeditor.utils.ScreenUtils;
import com.prisario.photoeditor.view.ColorPickerView;
import com.prisario.photoeditor.view.draw.DrawBlankView;
import com.prisario.photoeditor.view.draw.DrawManager;
import com.prisario.photoeditor.view.freestyle.FreeStyleView;
import com.prisario.photoeditor.view.freestyle.FreestyleItem;
import com.prisario.photoeditor.view.freestyle.FreeStyleListener;
import com.prisario.photoeditor.view.freestyle.FreestyleSpaceView;
import com.prisario.photoeditor.view.freestyle.control.FreestyleControl;
import com.prisario.photoeditor.view.sticker.StickerItem;
import com.prisario.photoeditor.view.sticker.StickerListener;
import com.prisario.photoeditor.view.sticker.StickerUtils;
import com.prisario.photoeditor.view.sticker.StickerView;
import com.prisario.photoeditor.view.sticker.base.StickerBase;
import com.lb.library.SearchEditUtils;
import com.lb.library.TabletUtil;
import com.lb.library.ToastUtil;
import com.lb.library.callback.SizeListener;
import com.lb.library.thread.ThreadPool;

import download.Downloader;
import photo.view.hd.gallery.R;
import app.callback.OnFinishCallback;
import app.doodle.FrameEditorHost;
import app.core.editor.model.event.CustomStickerEvent;
import app.core.editor.model.event.DecorateUpdateEvent;
import app.core.editor.model.event.ResourceUpdateEvent;
import app.core.editor.message.event.StickerDownloadEvent;
import app.core.editor.message.event.StickerSelectedEvent;
import lib.app.editor.data.font.FontStore;
import lib.app.editor.ui.freestyle.ArrangePanel;
import lib.app.editor.ui.freestyle.BorderPanel;
import freestyle.panel.DoodlePanel;
import lib.app.editor.ui.freestyle.FramePanel;
import freestyle.panel.FreestylePanel;
import lib.app.editor.ui.freestyle.ItemPanel;
import lib.app.editor.ui.freestyle.MaterialPanel;
import lib.app.editor.ui.freestyle.PanelManager;
import lib.app.editor.ui.freestyle.PhotoPanel;
import app.photo.editor.ui.sticker.ColorPanelCallback;
import lib.app.editor.ui.overlay.GroupPanel;
import lib.app.editor.ui.overlay.TextPanel;
import app.core.gallery.data.event.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click, touch, color-picker and animator listener; the animator callback
 * drives the top bar's top margin for both the show and the hide animator.
 */
public class FreestyleActivity extends BaseEditorActivity implements EditorListener,
        View.OnClickListener, View.OnTouchListener, ColorPickerView.ColorPickerListener,
        ValueAnimator.AnimatorUpdateListener, FrameEditorHost {
    /**
     * Launch parameters. initViews finishes the activity when they are missing, so every other
     * method assumes they are non-null.
     */
    private FreestyleParams params;
    /**
     * Current canvas ratio. applyRatio returns early when the new ratio equals this one, so the
     * banner resize callback clears the field before it reapplies the ratio.
     */
    private RatioEntity ratio;

    private View contentView;
    private FrameLayout topLayout;
    /**
     * Shared layout params of the top bar. Its topMargin is 0 when the bar is in place and minus
     * the bar height when it is slid out; both animators write this value.
     */
    private LinearLayout.LayoutParams topLayoutParams;
    private ValueAnimator showTopAnimator;
    private ValueAnimator hideTopAnimator;
    private BannerAdsContainer bannerContainer;
    private FrameLayout toolContainer;
    private HorizontalScrollView toolScroll;
    private FreestyleSpaceView spaceView;
    private FrameLayout canvasLayout;
    private DrawBlankView blankView;
    /**
     * Public because the loading tasks in this package post to this view's queue and fill it with
     * items.
     */
    public FreeStyleView freeStyleView;
    private StickerView stickerView;
    private ColorPickerView colorPicker;
    private PanelManager panelManager;
    private PhotoPanel photoPanel;
    private BorderPanel borderPanel;
    private MaterialPanel materialPanel;
    private FreestylePanel freestylePanel;
    private ArrangePanel arrangePanel;
    private DoodlePanel doodlePanel;
    private FramePanel framePanel;
    private ItemPanel itemPanel;
    /**
     * Last group or text panel shown. Back presses and touch-downs give it a chance to consume the
     * event, and the save button hides it when it is showing.
     */
    private ColorPanelCallback currentPanel;
    private GroupPanel groupPanel;
    private TextPanel textPanel;
    /**
     * Text input layout that swallows every touch while the keyboard is up.
     */
    private View touchBlocker;
    private ImageView clearTextButton;
    private AppCompatEditText textInput;

    /**
     * Turns on the loading state, then fills a fresh list on the thread pool through
     * LoadPhotosTask, which reads photos, so photos must be set before this call, as initViews
     * does.
     */
    private void loadPhotos() {
        final ArrayList<FreestyleItem> list = new ArrayList<>();
        setLoading(true);
        ThreadPool.get().execute(new LoadPhotosTask(this, list));
    }

    /**
     * Paths picked from the gallery for materials, newest first. The list is created at the end of
     * initViews.
     */
    private ArrayList<String> usedPaths;

    /**
     * Merges gallery picks and the paths of canvas items without duplicates, with picks first in
     * their newest-first order. Example: usedPaths [b, a] and items with paths a and c give [b, a,
     * c].
     */
    public ArrayList<String> getUsedPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (String path : usedPaths) {
            if (!paths.contains(path)) {
                paths.add(path);
            }
        }
        List<FreestyleItem> freestyleItems = freeStyleView.getItems();
        for (FreestyleItem freestyleItem : freestyleItems) {
            if (!paths.contains(freestyleItem.getPath())) {
                paths.add(freestyleItem.getPath());
            }
        }
        return paths;
    }

    public RatioEntity getRatio() {
        return ratio;
    }

    /**
     * The frame lists of the frame panel apply their choice to the canvas.
     */
    @Override
    public FrameBean.Frame getSelectedFrame() {
        return freeStyleView.getFrame();
    }

    @Override
    public void selectFrame(FrameBean.Frame frame) {
        freeStyleView.setFrame(frame);
    }

    /**
     * Starts the editor for a result, passing the caller's request code through and turning off
     * the transition animation; params travel as the extra that initViews reads.
     */
    public static void start(Activity activity, int request, FreestyleParams params) {
        Intent intent = new Intent(activity, FreestyleActivity.class);
        intent.putExtra(FreestyleParams.EXTRA_PARAMS, params);
        activity.startActivityForResult(intent, request);
        activity.overridePendingTransition(0, 0);
    }

    private void saveImage() {
        // Needs more than 50000000 of free space as StorageUtil reports it; otherwise the method
        // shows a toast and stops before the loading state starts.
        if (StorageUtil.getAvailableSpace() <= 50000000L) {
            ToastUtil.show(this, R.string.storageNotEnough);
            return;
        }
        setLoading(true);
        // Clears the item and sticker selection before the layout is drawn, so the render shows
        // nothing in a selected state.
        freeStyleView.setSelectedItem(null);
        stickerView.setCurrentSticker(null);
        // The bitmap width is the configured save width, and the height keeps the on-screen
        // aspect. Example: a canvas 1080 wide and 1440 high, saved at width 2160, gives a scale of
        // 2 and a bitmap 2880 high.
        final int bitmapWidth = ScreenUtils.getInstance().getSaveWidth();
        float size = ((float) bitmapWidth) / canvasLayout.getWidth();
        final Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, (int) (canvasLayout.getHeight() * size), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The save type chosen from the selected photos decides the background: every type except
        // SAVE_TYPES[2] gets a white fill, and that one keeps the new bitmap's transparent pixels.
        String path = EditorPaths.getSaveType(getSelectedPhotos());
        if (!path.equals(EditorPaths.SAVE_TYPES[2])) {
            canvas.drawColor(Color.WHITE);
        }
        // Scaling the canvas first lets the layout draw at its view size while filling the larger
        // bitmap.
        canvas.scale(size, size);
        canvasLayout.draw(canvas);
        // The file is written on the thread pool; the callback returns to the UI thread before it
        // touches views or the params callbacks.
        ThreadPool.get().execute(new Runnable() {
            @Override
            public void run() {
                ImageSaver.save(FreestyleActivity.this, bitmap,
                        params.getSaveDir(), path, new ImageSaveCallback() {
                            @Override
                            public void onSaveFinished(boolean success, final String path) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        setLoading(false);
                                        // A false result or a null path ends with a failure toast,
                                        // with no save callback and no sharing.
                                        if (!success || path == null) {
                                            ToastUtil.show(FreestyleActivity.this, R.string.saveFailed);
                                            return;
                                        }
                                        final List<String> list = new ArrayList<>();
                                        list.add(path);
                                        // The save callback gets a one-element list holding the
                                        // saved path before sharing starts.
                                        if (params.getSaveCallback() != null) {
                                            params.getSaveCallback().onPhotoSaved(list);
                                        }
                                        IGoShareDelegate shareDelegate = params.getShareDelegate();
                                        Runnable shareTask = new Runnable() {
                                            @Override
                                            public void run() {
                                                ShareParams shareParams = new ShareParams();
                                                shareParams.setPaths(list);
                                                shareParams.setShareConfig(params.getShareConfig());
                                                ShareActivity.open(FreestyleActivity.this, shareParams);
                                            }
                                        };
                                        // With a share delegate, opening the share screen is
                                        // handed to it as a task; without one the share screen
                                        // opens at once.
                                        if (shareDelegate != null) {
                                            shareDelegate.onShare(FreestyleActivity.this, shareTask);
                                        } else {
                                            shareTask.run();
                                        }
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * Returns the photos of the current canvas items, in item order, under key_selected_photo with
     * RESULT_OK; onBackPressed calls this just before finishing.
     */
    private void setResultPhotos() {
        ArrayList<Photo> resultPhotos = getSelectedPhotos();
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("key_selected_photo", resultPhotos);
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void closePanel() {
        panelManager.hidePanel();
    }

    /**
     * The freestyle panel has been closed: the top bar comes back.
     */
    public void onFreestyleHide() {
        showTopLayout();
    }

    /**
     * INVISIBLE keeps the tool strip's space in the layout, and the banner then follows the
     * strip's visibility.
     */
    public void hideToolContainer() {
        toolContainer.setVisibility(View.INVISIBLE);
        syncBannerVisibility();
    }

    /**
     * Hides the sticker and drawing layers and starts picking on a bitmap exported from the
     * freestyle view; the result arrives in onColorPicked, and hideColorPicker restores the
     * layers.
     */
    public void showColorPicker() {
        findViewById(R.id.stickerView).setVisibility(View.GONE);
        findViewById(R.id.drawBlankView).setVisibility(View.GONE);
        this.colorPicker.setVisibility(View.VISIBLE);
        this.colorPicker.setSourceBitmap(freeStyleView.exportBitmap());
        this.colorPicker.startPick();
    }

    /**
     * The banner is visible only while the tool container is VISIBLE. INVISIBLE and GONE both give
     * INVISIBLE, which keeps the banner's height counted in getAvailableHeight.
     */
    public void syncBannerVisibility() {
        bannerContainer.setVisibility(toolContainer.getVisibility() == View.VISIBLE
                ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Resizes the canvas layout and lets the freestyle view move its items for the new size.
     * Unless keepScale is set, the layout is then scaled down to fit the space view's height: a
     * canvas 1500 high in a space 1200 high gets scale 0.8, and a shorter one gets 1.
     */
    public void setCanvasSize(int width, int height, boolean keepScale) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) canvasLayout.getLayoutParams();
        params.width = width;
        params.height = height;
        canvasLayout.setLayoutParams(params);
        freeStyleView.offsetItems(width, height);
        if (!keepScale) {
            float fitScale = 1f;
            if (height > spaceView.getHeight()) {
                fitScale = spaceView.getHeight() / (float) height;
            }
            canvasLayout.setScaleX(fitScale);
            canvasLayout.setScaleY(fitScale);
        }
    }

    /**
     * A non-positive ratio width fills the screen width and the available height. Otherwise the
     * canvas fits inside that box. Example with a screen 1080 wide and 1500 available (box ratio
     * 0.72): 16:9 (1.78) gives 1080 by 608, and 9:16 (0.5625) gives 844 by 1500, each rounded by
     * adding 0.5.
     */
    public void applyRatio(RatioEntity ratio) {
        if (this.ratio != null && this.ratio.equals(ratio))
            return;
        this.ratio = ratio;
        int width = 0, height = 0;
        if (ratio.getWidth() <= 0) {
            width = TabletUtil.getScreenWidth(this);
            height = getAvailableHeight();
        } else {
            float ratioValue = ratio.getWidth() / (float) ratio.getHeight();
            if (ratioValue > TabletUtil.getScreenWidth(this) / (float) getAvailableHeight()) {
                width = TabletUtil.getScreenWidth(this);
                height = (int) (width / ratioValue + 0.5f);
            } else {
                height = getAvailableHeight();
                width = (int) (height * ratioValue + 0.5f);
            }
        }
        setCanvasSize(width, height, false);
    }

    /**
     * The bar slides in from minus its height to 0 only when its margin is not already 0;
     * otherwise it just becomes visible.
     */
    public void showTopLayout() {
        topLayout.setVisibility(View.VISIBLE);
        syncBannerVisibility();
        if (topLayoutParams.topMargin != 0) {
            showTopAnimator.setIntValues(-topLayout.getHeight(), 0);
            showTopAnimator.start();
        }
    }

    /**
     * Panels here are created on first use and reused after that; the tab is set before the panel
     * manager shows the panel.
     */
    public void showPhotoPanel(int tabIndex) {
        if (photoPanel == null) {
            photoPanel = new PhotoPanel(this, freeStyleView);
        }
        photoPanel.setTab(tabIndex);
        panelManager.showPanel(photoPanel);
    }

    /**
     * Prefills the input with the selected text sticker's text and puts the cursor at its end.
     * When no text sticker is selected the input is cleared; a text sticker with empty text leaves
     * the input as it was. Focus and the soft keyboard follow.
     */
    public void showTextInput() {
        StickerBase stickerBase = stickerView.getCurrentSticker();
        if (stickerBase instanceof StickerItem) {
            String text = ((StickerItem) stickerBase).getText();
            if (!TextUtils.isEmpty(text)) {
                textInput.setText(text);
                textInput.setSelection(text.length());
            }
        } else {
            textInput.setText("");
        }
        textInput.requestFocus();
        SearchEditUtils.showSoftInput(textInput, this);
    }

    public void showFreestylePanel(int tabIndex) {
        if (freestylePanel == null) {
            freestylePanel = new FreestylePanel(this, freeStyleView);
        }
        freestylePanel.selectPage(tabIndex);
        panelManager.showPanel(freestylePanel);
    }

    public void showArrangePanel() {
        if (arrangePanel == null) {
            arrangePanel = new ArrangePanel(this, freeStyleView);
        }
        panelManager.showPanel(arrangePanel);
    }

    public void showBorderPanel(int tabIndex) {
        if (borderPanel == null) {
            borderPanel = new BorderPanel(this, freeStyleView);
        }
        borderPanel.setTab(tabIndex);
        panelManager.showPanel(borderPanel);
    }

    public void showToolContainer() {
        toolContainer.setVisibility(View.VISIBLE);
        syncBannerVisibility();
        stickerView.setCurrentSticker(null);
        stickerView.invalidate();
    }

    /**
     * Only the first show passes true as the second argument. A hide request is ignored unless the
     * group panel is the current panel, so it cannot close a text panel.
     */
    public void toggleGroupPanel(boolean show) {
        if (show) {
            if (groupPanel == null) {
                groupPanel = new GroupPanel(this);
                groupPanel.show(false, true);
            } else {
                groupPanel.show(false, false);
            }
            currentPanel = groupPanel;
        } else {
            if (groupPanel != null && currentPanel instanceof GroupPanel)
                groupPanel.hide(true);
        }
    }

    /**
     * Showing first closes any panel-manager panel; a reused text panel is also refreshed. Hiding
     * follows the same current-panel rule as the group panel.
     */
    public void toggleTextPanel(boolean show) {
        if (show) {
            closePanel();
            if (textPanel == null) {
                textPanel = new TextPanel(this, stickerView);
                textPanel.show(true, true);
            } else {
                textPanel.show(true, false);
                textPanel.refresh();
            }
            currentPanel = textPanel;
        } else {
            if (textPanel != null && currentPanel instanceof TextPanel)
                textPanel.hide(true);
        }
    }

    @Override
    protected boolean isEdited() {
        return true;
    }

    @Override
    public void onPhotoReplaced(Photo photo) {
        if (photoPanel != null) {
            photoPanel.replacePhoto(photo);
        }
    }

    /**
     * A picked value of 0 is ignored. Any other color goes to the border panel if it is showing,
     * or else to the material panel if that one is; otherwise it is dropped.
     */
    @Override
    public void onColorPicked(int color) {
        if (color != 0) {
            if (panelManager.isShowing(borderPanel)) {
                borderPanel.setColor(color);
            } else if (panelManager.isShowing(materialPanel)) {
                materialPanel.setColor(color);
            }
        }
    }

    /**
     * Drops the items the freestyle view counts as empty, then refreshes the photo panel if it
     * exists.
     */
    @Override
    public void onDataChanged() {
        freeStyleView.removeEmptyItems();
        if (photoPanel != null) {
            photoPanel.refresh();
        }
    }

    /**
     * Branches are matched by request code in order. Most need RESULT_OK, but 34, 39 and 35 run on
     * any result code.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 66 && RESULT_OK == resultCode) {
            // Mosaic and crop results replace the photo of the selected item; with no selection
            // the result is dropped.
            if (freeStyleView.getSelectedItem() == null) {
                return;
            }
            String path = data.getStringExtra("MOSAIC_PATH");
            ImageLoader.replaceItemImage(FreestyleActivity.this, freeStyleView.getSelectedItem().getPhoto(), path,
                    freeStyleView, true);
        } else if (requestCode == 65 && RESULT_OK == resultCode) {
            if (freeStyleView.getSelectedItem() == null) {
                return;
            }
            String path = data.getStringExtra("CROP_PATH");
            ImageLoader.replaceItemImage(FreestyleActivity.this, freeStyleView.getSelectedItem().getPhoto(), path,
                    freeStyleView, true);
        } else if (requestCode == 34 || requestCode == 39) {
            // Materials reload even on cancel, and a returned key_use_group then selects that
            // group.
            if (materialPanel != null) {
                materialPanel.reload();
                if (data != null) {
                    String groupId = data.getStringExtra("key_use_group");
                    if (groupId != null) {
                        materialPanel.selectGroup(groupId);
                    }
                }
            }
        } else if (requestCode == 33 && RESULT_OK == resultCode) {
            if (groupPanel != null) {
                groupPanel.reload();
                String groupId = data.getStringExtra("key_use_group");
                if (groupId != null) {
                    groupPanel.selectGroup(groupId);
                }
            }
        } else if (requestCode == 35) {
            if (textPanel != null) {
                // The text panel gets a font even when none came back, in which case it gets null.
                FontEntity fontEntity = null;
                if (data != null) {
                    fontEntity = data.getParcelableExtra("key_use_font");
                }
                textPanel.setFont(fontEntity);
            }
        } else if (requestCode == 36 && RESULT_OK == resultCode) {
            if (framePanel != null && data != null) {
                FrameBean.Frame frame = data.getParcelableExtra("key_use_frame");
                framePanel.setFrame(frame);
            }
        } else if (requestCode == 81 && RESULT_OK == resultCode) {
            // A photo picked with code 81 opens the cutout screen with 82, the code handled by the
            // branch below.
            if (data != null) {
                Photo cutOutPhoto = data.getParcelableExtra("key_selected_photo");
                if (cutOutPhoto != null) {
                    ImageIntents.openCutout(FreestyleActivity.this, cutOutPhoto.getData(), 1, 82);
                }
            }
        } else if (requestCode == 82 && RESULT_OK == resultCode) {
            // The custom sticker event is posted before the limit check, so it is sent even when
            // 25 stickers already block the cutout from being added.
            EventBus.getInstance().post(CustomStickerEvent.create());
            if (stickerView.getStickerCount() >= 25) {
                return;
            }
            String path = data.getStringExtra("CUTOUT_PATH");
            ImageLoader.addPhotoSticker(FreestyleActivity.this, path, stickerView);
        } else if (requestCode == 51 && RESULT_OK == resultCode) {
            if (data != null) {
                Photo pickPhoto = data.getParcelableExtra("key_selected_photo");
                if (pickPhoto != null) {
                    // A picked material photo goes to the front of usedPaths only the first time;
                    // a path already present keeps its place, and the panel gets the path in both
                    // cases.
                    if (!usedPaths.contains(pickPhoto.getData())) {
                        usedPaths.add(0, pickPhoto.getData());
                    }
                    materialPanel.setPhotoPath(pickPhoto.getData());
                }
            }
        } else if (requestCode == 52 && resultCode == RESULT_OK) {
            // When the result carries clip data, only its first item is added.
            if (data != null && photoPanel != null) {
                ClipData clipData = data.getClipData();
                Uri uri = clipData != null ? clipData.getItemAt(0).getUri() : data.getData();
                String path = EditorPaths.getPath(this, uri);
                photoPanel.addPhoto(path);
            }
        }
    }

    /**
     * Both top bar animators share this callback: each frame writes the animated value into the
     * top margin and reapplies the params.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        final int margin = (int) animation.getAnimatedValue();
        topLayoutParams.topMargin = margin;
        topLayout.setLayoutParams(topLayoutParams);
    }

    /**
     * Order matters: the color picker is hidden without consuming the press, then the current
     * overlay panel, then the panel manager may consume it. Only when neither does is exit
     * confirmed, and the result photos are set before the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (colorPicker.isShown()) {
            hideColorPicker();
        }
        if (currentPanel != null && currentPanel.handleBackPressed()) {
            return;
        }
        if (panelManager.handleBackPressed()) {
            return;
        }
        confirmExit(true, new OnFinishCallback() {
            @Override
            public void onFinish() {
                setResultPhotos();
                FreestyleActivity.super.onBackPressed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.save) {
            // A showing overlay panel is hidden before the canvas is drawn.
            if (currentPanel != null && currentPanel.isShowing()) {
                currentPanel.hide(false);
            }
            saveImage();
        } else if (id == R.id.textInputCancel) {
            // Cancel restores the sticker's text, or empties the input when no text sticker is
            // selected, so onKeyboardHidden finds either the same text or nothing and changes no
            // sticker.
            StickerBase stickerBase = stickerView.getCurrentSticker();
            if (stickerBase instanceof StickerItem) {
                String text = ((StickerItem) stickerBase).getText();
                if (!TextUtils.isEmpty(text)) {
                    textInput.setText(text);
                    textInput.setSelection(text.length());
                }
            } else {
                textInput.setText("");
            }
            SearchEditUtils.hideSoftInput(textInput, this);
        } else if (id == R.id.textInputDone) {
            // Done only hides the keyboard; the text is applied in onKeyboardHidden.
            SearchEditUtils.hideSoftInput(textInput, this);
        } else if (id == R.id.menuPhoto) {
            showPhotoPanel(0);
        } else if (id == R.id.menuBorder) {
            showBorderPanel(0);
        } else if (id == R.id.menuBorderPhoto) {
            showBorderPanel(1);
        } else if (id == R.id.menuBorderColor) {
            showBorderPanel(2);
        } else if (id == R.id.menuMaterial) {
            if (materialPanel == null) {
                materialPanel = new MaterialPanel(this, freeStyleView);
            }
            panelManager.showPanel(materialPanel);
        } else if (id == R.id.menuFreestyle) {
            showFreestylePanel(0);
        } else if (id == R.id.menuFreestyleGrid) {
            showFreestylePanel(1);
        } else if (id == R.id.menuArrange) {
            showArrangePanel();
        } else if (id == R.id.menuGroup) {
            toggleGroupPanel(true);
        } else if (id == R.id.menuDoodle) {
            if (doodlePanel == null) {
                doodlePanel = new DoodlePanel(this, blankView);
            }
            panelManager.showPanel(doodlePanel);
        } else if (id == R.id.menuText) {
            // A new text sticker is refused once the sticker view holds 25 stickers.
            if (stickerView.getStickerCount() >= 25) {
                FileUtil.showMaxStickerToast(FreestyleActivity.this);
                return;
            }
            showTextInput();
        } else if (id == R.id.menuFrame) {
            if (framePanel == null) {
                framePanel = new FramePanel(this);
            }
            panelManager.showPanel(framePanel);
        }
    }

    /**
     * Temp files are cleared on the thread pool so the work does not run during the UI teardown;
     * listeners and drawing state are released before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        EditorManager.getInstance().unregister(this);
        Downloader.shutdown();
        KeyboardUtils.removeListener(this);
        DrawManager.getInstance().clear();
        ThreadPool.get().execute(new Runnable() {
            @Override
            public void run() {
                FileUtil.clearTemp();
            }
        });
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activityFreestyle;
    }

    /**
     * Only the group panel reloads, and nothing happens before it exists. onDecorateUpdate calls
     * this with null, so the event is never read.
     */
    @Subscribe
    public void onResourceUpdate(ResourceUpdateEvent event) {
        if (groupPanel != null) {
            groupPanel.reload();
        }
    }

    /**
     * The sticker panel's groups come from the decorate config; a newer one rebuilds its tabs.
     */
    @Subscribe
    public void onDecorateUpdate(DecorateUpdateEvent event) {
        onResourceUpdate(null);
    }

    /**
     * Beyond 25 stickers only a toast is shown. Otherwise type 0 is passed to addSticker as its
     * flag, and type 1 stickers are also recorded as recent and announced with
     * StickerSelectedEvent.
     */
    @Subscribe
    public void onSelectedSticker(StickerDownloadEvent event) {
        if (stickerView.getStickerCount() >= 25) {
            FileUtil.showMaxStickerToast(FreestyleActivity.this);
        } else {
            ImageLoader.addSticker(this, stickerView, event.getPath(), event.getType() == 0);
            if (event.getType() == 1) {
                StickerUtils.addRecent(event.getPath());
                EventBus.getInstance().post(new StickerSelectedEvent());
            }
        }
    }

    /**
     * Root-view touch handler. On touch-down it hides the color picker, then consumes the touch if
     * the panel manager or then the current panel handles it, the reverse of the back-press order.
     * Every other action passes through.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (colorPicker.isShown()) {
                hideColorPicker();
            }
            if (panelManager.handleBackPressed()) {
                return true;
            }
            if (currentPanel != null && currentPanel.handleBackPressed()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a centered text sticker at size 24 with the first FontStore font, then lays it out;
     * the font list must hold at least one entry or get(0) throws.
     */
    public StickerItem createTextSticker(String text) {
        StickerItem stickerItem = new StickerItem(this, 0);
        stickerItem.setText(text);
        stickerItem.setTextSize(24f);
        stickerItem.setAlignment(Layout.Alignment.ALIGN_CENTER);
        stickerItem.setFont(FontStore.getInstance().getFonts().get(0));
        stickerItem.updateLayout();
        return stickerItem;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        this.params = getIntent().getParcelableExtra(FreestyleParams.EXTRA_PARAMS);
        if (this.params == null) {
            finish();
            return;
        }
        view.setOnTouchListener(this);
        contentView = findViewById(R.id.contentLayout);
        topLayout = findViewById(R.id.topLayout);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        topLayoutParams = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
        // Both animators begin with a 0 to 0 range; showTopLayout and toggleTopLayout set the real
        // range before each start.
        showTopAnimator = ObjectAnimator.ofInt(0, 0);
        hideTopAnimator = ObjectAnimator.ofInt(0, 0);
        showTopAnimator.addUpdateListener(this);
        hideTopAnimator.addUpdateListener(this);
        bannerContainer = findViewById(R.id.bannerLayout);
        // A banner size change alters the available height, so the current ratio is reapplied in a
        // task posted to the space view. The field is cleared first to get past applyRatio's
        // equality check, and nothing happens while no ratio has been applied.
        bannerContainer.setSizeListener(new SizeListener() {
            @Override
            public void onSizeChanged(int width, int height) {
                spaceView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ratio != null) {
                            RatioEntity current = ratio;
                            ratio = null;
                            applyRatio(current);
                        }
                    }
                });

            }
        });
        toolContainer = findViewById(R.id.toolContainer);
        toolScroll = findViewById(R.id.toolScroll);
        spaceView = findViewById(R.id.spaceView);
        canvasLayout = findViewById(R.id.canvasLayout);
        spaceView.setContent(canvasLayout);
        blankView = findViewById(R.id.drawBlankView);
        freeStyleView = findViewById(R.id.freestyleView);
        freeStyleView.setListener(new FreeStyleListener() {

            @Override
            public void onItemAdded(FreestyleItem item) {
                if (borderPanel != null)
                    borderPanel.refresh();
            }

            // A click that leaves nothing selected closes panels. Otherwise an item, freestyle or
            // arrange panel that is already showing is shown again, in that order of checks, and
            // the item panel opens when none of them is showing.
            @Override
            public void onItemClick(FreestyleItem item, boolean block) {
                if (freeStyleView.getSelectedItem() == null) {
                    closePanel();
                    return;
                }
                if (itemPanel == null) {
                    itemPanel = new ItemPanel(FreestyleActivity.this, freeStyleView);
                }
                if (panelManager.isShowing(itemPanel)) {
                    panelManager.showPanel(itemPanel);
                } else if (panelManager.isShowing(freestylePanel)) {
                    panelManager.showPanel(freestylePanel);
                } else if (panelManager.isShowing(arrangePanel)) {
                    panelManager.showPanel(arrangePanel);
                } else {
                    panelManager.showPanel(itemPanel);
                }
            }

            @Override
            public void onItemRemoved(FreestyleItem item) {
                // An open item panel closes along with its item, an open photo panel is shown
                // again, and the border panel refreshes.
                if (panelManager.isShowing(itemPanel)) {
                    closePanel();
                }
                if (panelManager.isShowing(photoPanel)) {
                    panelManager.showPanel(photoPanel);
                }
                if (borderPanel != null)
                    borderPanel.refresh();
            }

            @Override
            public void onItemTouchDown(FreestyleItem item) {
                // While the freestyle or arrange panel is showing, touching an item shows that
                // panel again.
                if (panelManager.isShowing(freestylePanel)) {
                    panelManager.showPanel(freestylePanel);
                } else if (panelManager.isShowing(arrangePanel)) {
                    panelManager.showPanel(arrangePanel);
                }
            }

            @Override
            public void onBlankTouch(MotionEvent event) {
                // A blank touch closes only the item panel, leaving other panels open.
                if (panelManager.isShowing(itemPanel)) {
                    closePanel();
                }
            }

            @Override
            public void onItemDoubleClick(FreestyleItem item) {
            }

            @Override
            public void onItemFlipped(FreestyleItem item) {
            }

            @Override
            public void onItemTouchUp(FreestyleItem item) {
            }

            @Override
            public void onItemTransformEnd(FreestyleItem item) {
            }
        });

        colorPicker = findViewById(R.id.colorPicker);
        colorPicker.setListener(this);

        stickerView = findViewById(R.id.stickerView);
        stickerView.setListener(new StickerListener() {
            @Override
            public void onStickerAdded(StickerBase stickerBase) {
                // Only text stickers open the text panel when added; other sticker types leave
                // panels as they are.
                if (stickerBase instanceof StickerItem) {
                    toggleTextPanel(true);
                }
            }

            @Override
            public void onStickerRemoved(StickerBase stickerBase) {
                toggleTextPanel(false);
            }

            @Override
            public void onStickerDoubleTapped(StickerBase stickerBase) { // 双击进入编辑文字
                if (stickerBase instanceof StickerItem) {
                    toggleTextPanel(true);
                    showTextInput();
                }
            }

            @Override
            public void onStickerSelected(StickerBase stickerBase) {
                // Selecting a text sticker shows the text panel; any other selection hides it when
                // it is the current panel.
                toggleTextPanel(stickerBase instanceof StickerItem);
            }

            @Override
            public void onBlankTouched(MotionEvent event) {
                // A blank touch on the sticker layer hides whichever of the group and text panels
                // is current.
                toggleGroupPanel(false);
                toggleTextPanel(false);
            }

        });

        touchBlocker = findViewById(R.id.textInputLayout);
        // Returning true swallows every touch on the input layout, so nothing beneath it reacts
        // while typing.
        touchBlocker.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        clearTextButton = findViewById(R.id.textInputDone);
        findViewById(R.id.textInputCancel).setOnClickListener(this);
        findViewById(R.id.textInputDone).setOnClickListener(this);
        textInput = findViewById(R.id.textInput);
        textInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The done button is hidden while the input is empty and shown as soon as it holds
                // text.
                clearTextButton.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }

            public void afterTextChanged(Editable s) {
            }

        });
        KeyboardUtils.addListener(this, new KeyboardUtils.KeyboardListener() {
            @Override
            public void onKeyboardHidden(int height) {
                // With the keyboard hidden, stickers unlock and the blocker goes away. Non-empty
                // input updates the selected text sticker when its text differs, or adds a new
                // text sticker when no text sticker is selected; empty input changes nothing.
                stickerView.setLocked(false);
                touchBlocker.setVisibility(View.GONE);
                topLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(textInput.getText())) {
                    StickerBase inputSticker = stickerView.getCurrentSticker();
                    if (inputSticker instanceof StickerItem) {
                        String text = textInput.getText().toString();
                        if (text.equals(((StickerItem) inputSticker).getText())) {
                            return;
                        }
                        ((StickerItem) inputSticker).setText(textInput.getText().toString());
                        ((StickerItem) inputSticker).updateLayout();
                        stickerView.invalidate();
                    } else {
                        stickerView.addSticker(createTextSticker(textInput.getText().toString()));
                    }
                }
            }

            @Override
            public void onKeyboardShown(int height) {
                // While the keyboard is up, stickers are locked, the top bar is hidden, and the
                // blocker's bottom padding equals the keyboard height so its content sits above
                // the keyboard.
                stickerView.setLocked(true);
                touchBlocker.setPadding(0, 0, 0, height);
                touchBlocker.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.INVISIBLE);
            }
        });

        panelManager = new PanelManager(this);
        // photos must be assigned before loadPhotos, because the background task reads this field.
        photos = params.getPhotos();
        loadPhotos();

        // After the tool strip is laid out, in left-to-right layouts it jumps to scrollX equal to
        // its width and decelerates back to 0 over 1000 ms. In RTL it runs from 0 to its width
        // plus the screen width.
        toolScroll.post(new Runnable() {
            @Override
            public void run() {
                final boolean rtl = RtlUtils.isRtl();
                toolScroll.scrollTo(rtl ? 0 : toolScroll.getWidth(), 0);
                ValueAnimator scrollAnimator = ValueAnimator.ofInt(rtl ? 0 : toolScroll.getWidth(),
                        rtl ? toolScroll.getWidth() + TabletUtil.getScreenWidth(FreestyleActivity.this) : 0);
                scrollAnimator.setDuration(1000);
                scrollAnimator.setInterpolator(new DecelerateInterpolator());
                scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        toolScroll.scrollTo((int) animation.getAnimatedValue(), 0);
                    }
                });
                scrollAnimator.start();
            }
        });

        // getUsedPaths and the material pick result both read this list.
        usedPaths = new ArrayList<>();
        EditorManager.getInstance().register(this);
    }

    /**
     * Launch photos from params, package-private so LoadPhotosTask can read them on the pool
     * thread.
     */
    List<Photo> photos;

    /**
     * Collects each canvas item's photo in item order; it decides the save type and forms the
     * back-press result.
     */
    public ArrayList<Photo> getSelectedPhotos() {
        ArrayList<Photo> selectPhotos = new ArrayList<>();
        List<FreestyleItem> items = freeStyleView.getItems();
        for (FreestyleItem item : items) {
            selectPhotos.add(item.getPhoto());
        }
        return selectPhotos;
    }

    @Override
    public void hideColorPicker() {
        findViewById(R.id.stickerView).setVisibility(View.VISIBLE);
        findViewById(R.id.drawBlankView).setVisibility(View.VISIBLE);
        this.colorPicker.setVisibility(View.GONE);
    }

    /**
     * With show true, the margin snaps to 0 without animation but the bar is left INVISIBLE. With
     * show false, the margin animates from 0 to minus the bar height unless it is already there.
     * Both paths resync the banner from the tool container.
     */
    public void toggleTopLayout(boolean show) {
        if (show) {
            if (topLayoutParams.topMargin != 0) {
                topLayoutParams.topMargin = 0;
                topLayout.setLayoutParams(topLayoutParams);
            }
            topLayout.setVisibility(View.INVISIBLE);
            syncBannerVisibility();
            return;
        }
        syncBannerVisibility();
        if (topLayoutParams.topMargin != -topLayout.getHeight()) {
            hideTopAnimator.setIntValues(0, -topLayout.getHeight());
            hideTopAnimator.start();
        }
    }

    /**
     * Example: content 1800 high with a 150 top bar, a 150 banner and a 200 tool strip leaves 1300
     * for the canvas.
     */
    public int getAvailableHeight() {
        // 区域高度减去顶部工具栏 底部工具栏和广告
        return contentView.getHeight() - topLayout.getHeight() - bannerContainer.getHeight()
                - toolScroll.getHeight();
    }

}
