/*
 * Lets the user pick one picture of a background group as the multi-fit background, previewing
 * each tap at once. show hands the panel to the PanelHost, keeps the current BgParams and marks
 * the picture in use. A tap loads the bitmap through ImageLoader and, if no newer tap or back came
 * since, writes it and its path into the MultiFitConfigure and refreshes the preview. Done clears
 * the changed flag before going through the activity's back; Cancel or back finds it still set and
 * puts the kept BgParams back.
 */
package editor.multifit.panel;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lb.library.DensityUtil;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.utils.ImageLoader;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.prisario.photoeditor.view.recycler.decoration.SpaceItemDecoration;

import java.util.List;

import photo.app.editor.manager.listener.BackPressListener;
import photo.editor.adapter.PathAdapter;
import photo.view.hd.gallery.R;

/**
 * The pictures of one downloaded background group. A picture becomes the shared background; as
 * the other sub-panels, it restores the background on back unless Done was pressed.
 */
public class MultiFitGroupPanel implements BackPressListener, View.OnClickListener {
    private final View panelView;
    private final PathAdapter pathAdapter;
    private final MultiFitActivity activity;
    private final MultiFitConfigure configure;
    private final MultiFitCallback callback;
    private final int groupIndex;
    private final List<String> paths;
    /**
     * Position in paths of the marked picture, or -1 when none is; a tap sets it before its bitmap
     * has loaded.
     */
    private int selectedIndex = -1;
    private BgParams originalParams;
    private boolean changed;
    private int loadRequest;

    public MultiFitGroupPanel(MultiFitActivity activity, MultiFitConfigure configure, MultiFitCallback callback,
                              int groupIndex, List<String> paths, String name) {
        this.activity = activity;
        this.configure = configure;
        this.callback = callback;
        this.groupIndex = groupIndex;
        this.paths = paths;
        panelView = activity.getLayoutInflater().inflate(R.layout.editor_multi_sub_panel, null);
        panelView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true swallows every touch on the panel so none falls through to the
                // views below it.
                return true;
            }
        });
        ((TextView) panelView.findViewById(R.id.subPanelTitle)).setText(name);
        panelView.findViewById(R.id.subPanelDone).setOnClickListener(this);
        panelView.findViewById(R.id.subPanelCancel).setOnClickListener(this);
        RecyclerView recyclerView = panelView.findViewById(R.id.subPanelList);
        int space = DensityUtil.dp2px(activity, 4.0f);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space, true, false));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        pathAdapter = new PathAdapter(activity, paths, new PathAdapter.PathCallback() {
            @Override
            public int getSelectedIndex() {
                return selectedIndex;
            }

            @Override
            public void onPathSelected(final int index, final String path) {
                selectedIndex = index;
                // Example: tapping A takes request 1 and tapping B takes 2; if A's bitmap lands
                // after that, 1 != 2 and it is ignored, so the last tap wins whatever order the
                // loads finish in.
                final int request = ++loadRequest;
                ImageLoader.loadBitmap(activity, 0, path, new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (request != loadRequest) {
                            return;
                        }
                        configure.setImageBg(resource);
                        configure.setImagePath(path);
                        activity.refreshPreview();
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
            }
        });
        recyclerView.setAdapter(pathAdapter);
    }

    public void show(PanelHost host) {
        host.showPanel(this, panelView);
        originalParams = configure.getBgParams();
        // Set on every show and cleared only by Done, so any other way out restores the
        // background.
        changed = true;
        // indexOf gives -1 when the current image path is not one of this group's, so Done then
        // leaves the callback out.
        selectedIndex = paths.indexOf(configure.getImagePath());
        pathAdapter.refresh();
    }

    @Override
    public void onBackPressed() {
        if (changed) {
            // Bumping the counter makes a load still in flight fail its check, so it cannot
            // overwrite the restored background. After Done this branch is skipped, so a load
            // still running then still lands.
            loadRequest++;
            configure.setBgParams(originalParams);
            activity.refreshPreview();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.subPanelDone) {
            changed = false;
            // Checks the mark, not whether the bitmap has loaded: a tap whose load is still
            // pending counts as kept.
            if (selectedIndex >= 0) {
                callback.onGroupClosed(groupIndex);
            }
            activity.onBackPressed();
        } else if (id == R.id.subPanelCancel) {
            activity.onBackPressed();
        }
    }
}
