/*
 * Decodes the intent's photos on a pool thread and lists them as horizontal previews, each
 * rendered on every bind by configure as a square with the chosen frame stretched over it. Tabs
 * switch the area below between the background, colour and image pages, one attached at a time,
 * and the frame list fragment. Pages push sub-panels onto parallel view and listener stacks, which
 * back pops in reverse order. The page callbacks keep a single selection mark by clearing the
 * other pages' marks. Save renders every decoded photo again at the save width and passes the
 * written paths on to sharing.
 */
package com.prisario.photoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.thread.ThreadPool;
import com.prisario.photoeditor.base.BaseEditorActivity;
import com.prisario.photoeditor.base.BasePanel;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.entity.Photo;
import com.prisario.photoeditor.manager.editor.EditorPaths;
import com.prisario.photoeditor.manager.params.MultiFitParams;
import com.prisario.photoeditor.manager.params.SaveParams;
import com.prisario.photoeditor.utils.ScreenUtils;
import com.prisario.photoeditor.view.editor.frame.FrameUtil;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;

import java.util.ArrayList;
import java.util.List;

import app.callback.OnFinishCallback;
import app.doodle.FrameEditorHost;
import app.frame.ui.FrameListFragment;
import editor.multifit.panel.MultiFitBgPanel;
import editor.multifit.panel.MultiFitCallback;
import editor.multifit.panel.MultiFitColorPanel;
import editor.multifit.panel.MultiFitImagePanel;
import editor.multifit.panel.PanelHost;
import photo.app.editor.manager.listener.BackPressListener;
import app.core.gallery.data.event.EventBus;
import app.modules.editor.event.edit.FrameSelectEvent;
import photo.view.hd.gallery.R;

/**
 * The multi-fit editor: each photo fitted whole into a square over one background (a colour,
 * gradient, texture or picture, or each photo's own blurred copy), with a frame on top. The pages
 * below the previews choose the background; their sub-panels open over them as a back stack.
 * Save writes one picture per photo.
 */
public class MultiFitActivity extends BaseEditorActivity implements View.OnClickListener, PanelHost,
        MultiFitCallback, FrameEditorHost {

    private MultiFitParams params;
    private MultiFitConfigure configure;
    /**
     * Decoded photos in params order, skipping any that failed to decode, so an index here may not
     * match the same index in params.getPhotos().
     */
    private final List<Bitmap> bitmaps = new ArrayList<>();
    private PreviewAdapter previewAdapter;
    private FrameLayout pageContainer;
    private FrameLayout subPanelContainer;
    /**
     * Kept in step with subPanelViews: the listener at each index belongs to the view at the same
     * index, and both are pushed and popped together.
     */
    private final List<BackPressListener> subPanelListeners = new ArrayList<>();
    private final List<View> subPanelViews = new ArrayList<>();
    private MultiFitBgPanel bgPanel;
    private MultiFitColorPanel colorPanel;
    private MultiFitImagePanel imagePanel;
    /**
     * Null while the frame list is shown.
     */
    private BasePanel currentPage;
    private View framePage;
    /**
     * Null means no frame is drawn.
     */
    private FrameBean.Frame frame;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_multi_fit;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        params = getIntent().getParcelableExtra(SaveParams.EXTRA_PARAMS);
        // With no photos there is nothing to edit, so the screen closes before any view is wired.
        if (params == null || params.getPhotos() == null || params.getPhotos().isEmpty()) {
            finish();
            return;
        }
        // Passed to every page and used by render, so a background chosen in a page shows in every
        // preview and saved picture.
        configure = new MultiFitConfigure(this);
        findViewById(R.id.multiFitBack).setOnClickListener(this);
        findViewById(R.id.multiFitSave).setOnClickListener(this);
        findViewById(R.id.multiFitTabBg).setOnClickListener(this);
        findViewById(R.id.multiFitTabColor).setOnClickListener(this);
        findViewById(R.id.multiFitTabImage).setOnClickListener(this);
        findViewById(R.id.multiFitTabFrame).setOnClickListener(this);
        pageContainer = findViewById(R.id.multiFitPageContainer);
        subPanelContainer = findViewById(R.id.multiFitSubPanelContainer);
        framePage = findViewById(R.id.multiFitFramePage);
        RecyclerView previewList = findViewById(R.id.multiFitPreview);
        previewList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        previewAdapter = new PreviewAdapter();
        previewList.setAdapter(previewAdapter);
        bgPanel = new MultiFitBgPanel(this, configure, this);
        // The background page is attached first; the colour and image pages are created only when
        // their tab is first tapped.
        showPage(bgPanel);
        loadPhotos();
    }

    private void loadPhotos() {
        setLoading(true);
        ThreadPool.get().execute(new Runnable() {
            @Override
            public void run() {
                // Built off the UI thread and handed over whole, so the adapter never sees a
                // half-filled list. A 4000x3000 photo gets sample sizes 1, 2, then 4, decoding to
                // 1000x750, the first size within 1080.
                final List<Bitmap> list = new ArrayList<>();
                for (Photo photo : params.getPhotos()) {
                    Bitmap bitmap = EditorSupport.decode(photo.getData(), 1080);
                    if (bitmap != null) {
                        list.add(bitmap);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setLoading(false);
                        bitmaps.addAll(list);
                        refreshPreview();
                    }
                });
            }
        });
    }

    /**
     * The paths of the photos, offered as backgrounds.
     */
    public List<String> getImagePaths() {
        // Includes every photo, also those that failed to decode.
        List<String> paths = new ArrayList<>();
        for (Photo photo : params.getPhotos()) {
            paths.add(photo.getData());
        }
        return paths;
    }

    /**
     * Draws the previews again with the current background and frame.
     */
    public void refreshPreview() {
        previewAdapter.notifyDataSetChanged();
    }

    /**
     * Photo index fitted into a size x size square over the background, the frame on top.
     */
    private Bitmap render(int index, int size) {
        // A new bitmap on each call; configure fills the whole square, then the frame drawable is
        // stretched over the same bounds.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        configure.draw(canvas, bitmaps.get(index), size, size);
        if (frame != null) {
            Drawable drawable = FrameUtil.getFrameDrawable(this, frame);
            drawable.setBounds(0, 0, size, size);
            drawable.draw(canvas);
        }
        return bitmap;
    }

    private void showPage(BasePanel page) {
        // The old page is detached before the new one attaches into the same container, and the
        // frame list is hidden, so only one page shows at a time.
        if (currentPage != null) {
            currentPage.onDetach();
        }
        framePage.setVisibility(View.GONE);
        currentPage = page;
        page.onAttach(pageContainer);
        page.refresh();
    }

    private void showFramePage() {
        if (currentPage != null) {
            currentPage.onDetach();
            // Cleared so that a later showPage does not detach this page a second time.
            currentPage = null;
        }
        framePage.setVisibility(View.VISIBLE);
        // The frame list is created once, with frames read from the frame.json asset; later visits
        // only make its view visible again.
        if (getSupportFragmentManager().findFragmentById(R.id.multiFitFramePage) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.multiFitFramePage, FrameListFragment.newInstance(EditorSupport.loadFrames(this)))
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Puts panelView over the pages; back takes it off again and tells listener.
     */
    @Override
    public void showPanel(BackPressListener listener, View panelView) {
        // Both lists get the same index, which lets back pop a view and its listener together.
        subPanelListeners.add(listener);
        subPanelViews.add(panelView);
        subPanelContainer.addView(panelView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        subPanelContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        if (!subPanelViews.isEmpty()) {
            // Sub-panels close in reverse order: with A and then B open, one back removes B and
            // calls B's listener, and the next removes A and hides the container. Only once the
            // stack is empty does the page get the press, then the exit confirmation.
            int last = subPanelViews.size() - 1;
            subPanelContainer.removeView(subPanelViews.remove(last));
            subPanelListeners.remove(last).onBackPressed();
            if (subPanelViews.isEmpty()) {
                subPanelContainer.setVisibility(View.GONE);
            }
            return;
        }
        // currentPage is null while the frame list shows, so back there goes straight to the exit
        // confirmation.
        if (currentPage != null && currentPage.onBackPressed()) {
            return;
        }
        confirmExit(true, new OnFinishCallback() {
            @Override
            public void onFinish() {
                finish();
            }
        });
    }

    /**
     * A background chosen in one page takes the marks off the other pages.
     */
    @Override
    public void onWhiteSelected() {
        // The colour page marks white; clearOtherMarks then drops the image page's group mark and
        // redraws the background page.
        colorPanel.selectWhite();
        clearOtherMarks();
    }

    @Override
    public void onBlackSelected() {
        colorPanel.selectBlack();
        clearOtherMarks();
    }

    /**
     * Closing the gradient, picker or shop sub-panel marks that entry on the colour page in the
     * same way.
     */
    @Override
    public void onGradientClosed() {
        colorPanel.selectGradient();
        clearOtherMarks();
    }

    @Override
    public void onPickerClosed() {
        colorPanel.selectColor();
        clearOtherMarks();
    }

    @Override
    public void onShopClosed() {
        colorPanel.selectShop();
        clearOtherMarks();
    }

    @Override
    public void onGroupClosed(int groupIndex) {
        // Here the image page takes the mark: the colour highlight is cleared and groupIndex is
        // marked before the background page redraws.
        if (colorPanel != null) {
            colorPanel.highlight(null);
        }
        imagePanel.setSelectedGroup(groupIndex);
        bgPanel.refresh();
    }

    @Override
    public void onImageBgSelected() {
        // Clears both the colour and image marks; the background page is not redrawn here.
        if (colorPanel != null) {
            colorPanel.highlight(null);
        }
        if (imagePanel != null) {
            imagePanel.setSelectedGroup(-1);
        }
    }

    private void clearOtherMarks() {
        // -1 marks no group; the image page does not exist until its tab is first opened.
        if (imagePanel != null) {
            imagePanel.setSelectedGroup(-1);
        }
        bgPanel.refresh();
    }

    @Override
    public FrameBean.Frame getSelectedFrame() {
        return frame;
    }

    @Override
    public void selectFrame(FrameBean.Frame frame) {
        // The previews are rendered again with the new frame.
        this.frame = frame;
        refreshPreview();
        // The frame lists move their mark to the applied frame.
        EventBus.getInstance().post(new FrameSelectEvent());
    }

    @Override
    protected boolean isEdited() {
        // Reports an edit no matter what was changed.
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.multiFitBack) {
            onBackPressed();
        } else if (id == R.id.multiFitSave) {
            save();
        } else if (id == R.id.multiFitTabBg) {
            showPage(bgPanel);
        } else if (id == R.id.multiFitTabColor) {
            // Created once and reused, so the page keeps its state across tab switches.
            if (colorPanel == null) {
                colorPanel = new MultiFitColorPanel(this, configure, this, this);
            }
            showPage(colorPanel);
        } else if (id == R.id.multiFitTabImage) {
            if (imagePanel == null) {
                imagePanel = new MultiFitImagePanel(this, configure, this, this);
            }
            showPage(imagePanel);
        } else if (id == R.id.multiFitTabFrame) {
            showFramePage();
        }
    }

    /**
     * One picture per photo, each a square at the save width.
     */
    private void save() {
        // Nothing is written when storage space is short or no photo decoded.
        if (!EditorSaver.hasSpace(this) || bitmaps.isEmpty()) {
            return;
        }
        // Each saved picture is a square of this width, rendered anew rather than taken from the
        // previews.
        final int size = ScreenUtils.getInstance().getSaveWidth();
        EditorSaver.save(this, bitmaps.size(), new EditorSaver.Renderer() {
            @Override
            public Bitmap render(int index) {
                // Called for each index below bitmaps.size(), the count passed above.
                return MultiFitActivity.this.render(index, size);
            }
        }, params, EditorPaths.getSaveType(params.getPhotos()), new EditorSaver.SavedListener() {
            @Override
            public void onSaved(List<String> paths) {
                EditorSaver.share(MultiFitActivity.this, params, paths);
            }
        });
    }

    /**
     * 51: a picture picked as the background; 34 and 39: back from the shop, with the background
     * group to open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries data sets the background picture.
        if (requestCode == 51 && resultCode == RESULT_OK && data != null) {
            Photo photo = data.getParcelableExtra("key_selected_photo");
            if (photo != null) {
                bgPanel.loadBgImage(photo.getData());
            }
        } else if ((requestCode == 34 || requestCode == 39) && imagePanel != null) {
            // The shop return is handled whatever its result code: with a group name the image
            // page opens that group, otherwise it reloads its groups.
            String group = data == null ? null : data.getStringExtra("key_use_group");
            if (group != null) {
                imagePanel.selectGroup(group);
            } else {
                imagePanel.loadGroups();
            }
        }
    }

    private class PreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(MultiFitActivity.this);
            // Items are squares as tall as the list's inner height, or as wide if the width is
            // smaller: a list 1080 wide and 300 tall gives 300x300 items. Before layout a height
            // of 0 falls back to the width.
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            int height = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
            int size = height > 0 ? Math.min(width, height) : width;
            imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Each bind renders a fresh square at the item's width; Math.max keeps a zero width
            // from reaching createBitmap, which then gives a 1x1 preview.
            int size = holder.itemView.getLayoutParams().width;
            ((ImageView) holder.itemView).setImageBitmap(render(position, Math.max(1, size)));
        }

        @Override
        public int getItemCount() {
            // Counts decoded photos only, so it stays 0 until loadPhotos hands over its list.
            return bitmaps.size();
        }
    }
}
