/*
 * A swatch color picker shown through a PanelHost; each tapped color is applied to
 * MultiFitConfigure and previewed at once. show() takes a snapshot of the current background
 * params and sets changed. Done clears changed before triggering the activity's back press, while
 * Cancel leaves it set, so this listener's onBackPressed restores the snapshot only when Done was
 * not pressed. The selected index is shared with SwatchAdapter through its callback, and selection
 * changes ask the adapter to refresh.
 */
package editor.multifit.panel;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.photoeditor.activity.MultiFitActivity;
import com.prisario.photoeditor.entity.BgParams;
import com.prisario.photoeditor.view.multifit.MultiFitConfigure;
import com.prisario.photoeditor.view.recycler.CenterLayoutManager;
import com.prisario.photoeditor.view.recycler.decoration.SpaceItemDecoration;
import com.lb.library.DensityUtil;
import photo.app.editor.R;
import photo.editor.adapter.SwatchAdapter;
import photo.app.editor.manager.listener.BackPressListener;

public class MultiFitColorPicker implements View.OnClickListener, BackPressListener {
    private View panelView;
    private MultiFitActivity activity;
    private MultiFitConfigure configure;
    private int[] colors;
    private SwatchAdapter colorAdapter;
    private RecyclerView recyclerView;
    private CenterLayoutManager layoutManager;
    /**
     * -1 means no swatch is selected; the adapter reads this value through getSelectedIndex.
     */
    private int selectedIndex = -1;
    private BgParams originalParams;
    private boolean changed;
    private MultiFitCallback callback;

    public MultiFitColorPicker(MultiFitActivity activity, MultiFitConfigure configure, MultiFitCallback callback) {
        this.activity = activity;
        this.configure = configure;
        this.callback = callback;
        panelView = activity.getLayoutInflater().inflate(R.layout.vw_multi_color_picker, null);
        // Returning true consumes every touch on the panel, so taps do not reach the views
        // underneath it.
        panelView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        panelView.findViewById(R.id.tv_done).setOnClickListener(this);
        panelView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        recyclerView = panelView.findViewById(R.id.color_recycler);
        colors = activity.getResources().getIntArray(R.array.bgColors);
        int space = DensityUtil.dp2px(activity, 16.0f);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpaceItemDecoration(0, true, false, space, space));
        layoutManager = new CenterLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        colorAdapter = new SwatchAdapter(activity, colors, new SwatchAdapter.SwatchCallback() {
            @Override
            public int getSelectedIndex() {
                return selectedIndex;
            }

            @Override
            public void onColorSelected(int index, int color) {
                // The color is applied before selectedIndex is updated, and the adapter refresh
                // comes last so it reads the new index.
                configure.setColorBg(color, false);
                activity.refreshPreview();
                selectedIndex = index;
                colorAdapter.refresh();
            }
        });
        recyclerView.setAdapter(colorAdapter);
    }

    public void show(PanelHost host) {
        host.showPanel(this, panelView);
        // The snapshot is what a cancel or back press restores.
        originalParams = configure.getBgParams();
        changed = true;
        // A swatch is preselected only when the background is a plain Integer color that was not
        // set as a picker color. If a color appears twice in bgColors, the loop keeps the last
        // matching index.
        if (configure.getBgObject() instanceof Integer && !configure.isPickerColor()) {
            for (int i = 0; i < colors.length; i++) {
                if ((Integer) configure.getBgObject() == colors[i]) {
                    selectedIndex = i;
                }
            }
        }
        colorAdapter.refresh();
        // Posted so the scroll runs after the list has been laid out; nothing scrolls when no
        // swatch matched.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (selectedIndex != -1) {
                    layoutManager.smoothScrollToPosition(recyclerView, new RecyclerView.State(), selectedIndex);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (changed) {
            configure.setBgParams(originalParams);
            activity.refreshPreview();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_done) {
            changed = false;
            // selectedIndex can also come from the preselection in show(), so Done notifies the
            // callback even without a new tap when the current color matched a swatch.
            if (selectedIndex >= 0) {
                callback.onPickerClosed();
            }
            activity.onBackPressed();
        } else if (id == R.id.tv_cancel) {
            activity.onBackPressed();
        }
    }
}
