/*
 * Lets the user pick a tiled texture for the multi-fit background from
 * GlitchFilterUtils.textureIds. Each tap writes the texture into the MultiFitConfigure with
 * setShaderBg and refreshes the preview straight away, so the preview shows the latest tap. show
 * reads the BgParams before any tap and marks the texture whose id equals the configure's shader
 * drawable id; the changed flag, set on show and cleared only by Done, decides whether the
 * activity's back puts those BgParams back.
 */
package editor.multifit.panel;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lb.library.DensityUtil;
import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.utils.GlitchFilterUtils;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.prisario.photoeditor.view.recycler.decoration.SpaceItemDecoration;

import photo.app.editor.manager.listener.BackPressListener;
import photo.editor.adapter.ResourceAdapter;
import photo.view.hd.gallery.R;

/**
 * Tiled-texture choice panel. Like the gradient panel, it saves the background on show and
 * restores it on back, unless Done was pressed.
 */
public class MultiFitShopPanel implements BackPressListener, View.OnClickListener {
    private final View panelView;
    private final ResourceAdapter textureAdapter;
    private final MultiFitActivity activity;
    private final MultiFitConfigure configure;
    private final MultiFitCallback callback;
    /**
     * Index into GlitchFilterUtils.textureIds of the marked texture; -1 means none, which keeps
     * Done from calling onShopClosed.
     */
    private int selectedIndex = -1;
    private BgParams originalParams;
    private boolean changed;

    public MultiFitShopPanel(MultiFitActivity activity, MultiFitConfigure configure, MultiFitCallback callback) {
        this.activity = activity;
        this.configure = configure;
        this.callback = callback;
        panelView = activity.getLayoutInflater().inflate(R.layout.editor_multi_sub_panel, null);
        // Consumes every touch so it does not reach the views under the panel.
        panelView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        ((TextView) panelView.findViewById(R.id.subPanelTitle)).setText(R.string.editor_texture);
        panelView.findViewById(R.id.subPanelDone).setOnClickListener(this);
        panelView.findViewById(R.id.subPanelCancel).setOnClickListener(this);
        RecyclerView recyclerView = panelView.findViewById(R.id.subPanelList);
        int space = DensityUtil.dp2px(activity, 4.0f);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space, true, false));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        // The adapter asks getSelectedIndex for the mark and reports each tap with the texture's
        // index and resource id.
        textureAdapter = new ResourceAdapter(activity, new ResourceAdapter.ResourceCallback() {
            @Override
            public int getSelectedIndex() {
                return selectedIndex;
            }

            @Override
            public void onResourceSelected(int index, int resId) {
                // Applied before the mark moves, so the preview changes even if the user then
                // cancels; back undoes it through originalParams.
                configure.setShaderBg(resId);
                activity.refreshPreview();
                selectedIndex = index;
            }
        });
        recyclerView.setAdapter(textureAdapter);
    }

    public void show(PanelHost host) {
        host.showPanel(this, panelView);
        // Read after showPanel and before any tap, so it holds the background as it was when the
        // panel opened.
        originalParams = configure.getBgParams();
        changed = true;
        // Scans the whole array; with repeated ids the last match is the one marked.
        for (int i = 0; i < GlitchFilterUtils.textureIds.length; i++) {
            if (GlitchFilterUtils.textureIds[i] == configure.getShaderDrawableId()) {
                selectedIndex = i;
            }
        }
        textureAdapter.refresh();
    }

    @Override
    public void onBackPressed() {
        // False only after Done, which keeps the chosen texture; Cancel and the system back both
        // reach here with it true.
        if (changed) {
            configure.setBgParams(originalParams);
            activity.refreshPreview();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.subPanelDone) {
            // Cleared before activity.onBackPressed() so onBackPressed keeps the chosen texture.
            changed = false;
            if (selectedIndex >= 0) {
                callback.onShopClosed();
            }
            activity.onBackPressed();
        } else if (id == R.id.subPanelCancel) {
            activity.onBackPressed();
        }
    }
}
