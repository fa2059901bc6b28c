/*
 * A gradient picker shown through a PanelHost. It applies each tapped gradient to
 * MultiFitConfigure at once and previews it. show() takes a snapshot of the background params and
 * sets changed. Done clears changed before triggering the activity's back press, so onBackPressed
 * restores the snapshot only after Cancel or a plain back. ColorAdapter reads the selection
 * through getSelectedIndex. Unlike the swatch picker, this panel asks the adapter for no refresh
 * and does no scrolling.
 */
package editor.multifit.panel;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.utils.GlitchFilterUtils;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.prisario.photoeditor.view.recycler.decoration.SpaceItemDecoration;
import com.lb.library.DensityUtil;
import photo.app.editor.R;
import photo.editor.adapter.ColorAdapter;
import photo.app.editor.manager.listener.BackPressListener;

public class MultiFitGradientPanel implements BackPressListener, View.OnClickListener {
    private final View panelView;
    private ColorAdapter gradientAdapter;
    private MultiFitActivity activity;
    private MultiFitConfigure configure;
    /**
     * -1 means no gradient is selected; it is the value ColorAdapter reads through the callback.
     */
    private int selectedIndex = -1;
    private BgParams originalParams;
    private boolean changed;
    private MultiFitCallback callback;

    public MultiFitGradientPanel(MultiFitActivity activity, MultiFitConfigure configure, MultiFitCallback callback) {
        this.activity = activity;
        this.configure = configure;
        this.callback = callback;
        panelView = activity.getLayoutInflater().inflate(R.layout.vw_multi_gradient, null);
        panelView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        panelView.findViewById(R.id.tv_done).setOnClickListener(this);
        panelView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        RecyclerView colorRv = panelView.findViewById(R.id.gradient_options_rv);
        int p = DensityUtil.dp2px(activity, 4.0f);
        colorRv.addItemDecoration(new SpaceItemDecoration(p, true, false));
        colorRv.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        gradientAdapter = new ColorAdapter(activity, new ColorAdapter.ColorCallback() {
            @Override
            public int getSelectedIndex() {
                return selectedIndex;
            }

            @Override
            public void onColorSelected(int index, int colorId) {
                // The index is stored after the background is applied, and no adapter refresh is
                // triggered from here.
                configure.setGradientBg(colorId);
                activity.refreshPreview();
                selectedIndex = index;
            }
        });
        colorRv.setAdapter(gradientAdapter);
    }

    @Override
    public void onBackPressed() {
        if (changed) {
            configure.setBgParams(originalParams);
            activity.refreshPreview();
        }
    }

    public void show(PanelHost host) {
        host.showPanel(this, panelView);
        // The snapshot is what a cancel or back press puts back.
        originalParams = configure.getBgParams();
        changed = true;
        // A gradient is preselected only when the background is a Drawable whose id appears in
        // GlitchFilterUtils.patternIds. The index found is then reported to the adapter as its
        // selected position, and the last match wins.
        if (configure.getBgObject() instanceof Drawable) {
            for (int i = 0; i < GlitchFilterUtils.patternIds.length; i++) {
                if (GlitchFilterUtils.patternIds[i] == configure.getGradientDrawableId()) {
                    selectedIndex = i;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_done) {
            changed = false;
            // The selection may come from the preselection in show() alone, so Done can notify the
            // callback without a new tap.
            if (selectedIndex >= 0) {
                callback.onGradientClosed();
            }
            activity.onBackPressed();
        } else if (id == R.id.tv_cancel) {
            activity.onBackPressed();
        }
    }
}
