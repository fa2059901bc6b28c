/*
 * Shows the canvas frames grouped by type in tabs, with the list for the chosen type hosted as a
 * fragment inside the panel. The frame data is parsed from a JSON asset on the first show. Each
 * tab selection filters the frames by that tab's type and replaces the fragment in the container.
 * Frames coming back from the shop go to the canvas view through setFrame.
 */
package lib.app.editor.ui.freestyle;

import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.lb.library.DensityUtil;
import com.lb.library.StreamUtil;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.ShopActivity;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.utils.TagLocalizer;

import java.io.IOException;
import java.util.ArrayList;

import app.frame.ui.FrameListFragment;
import app.photo.editor.ui.panel.BottomPanel;
import photo.view.hd.gallery.R;

/**
 * The canvas frames, one tab per frame type of the frame.json asset, each a FrameListFragment
 * that applies its choice to the activity (the FrameEditorHost); the shop button opens the shop's
 * frame page (request 36).
 */
public class FramePanel implements BottomPanel {

    private final FreestyleActivity activity;
    private final View rootView;
    private final TabLayout tabLayout;
    private final FrameLayout listContainer;
    private FrameBean frameBean;

    public FramePanel(FreestyleActivity activity) {
        this.activity = activity;
        rootView = activity.getLayoutInflater().inflate(R.layout.editor_frame_panel, null);
        tabLayout = rootView.findViewById(R.id.frameTabs);
        listContainer = rootView.findViewById(R.id.frameListContainer);
        // Gives the container an id of its own, which the fragment transaction in showType uses to
        // find it.
        listContainer.setId(View.generateViewId());
        rootView.findViewById(R.id.frameShop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopActivity.start(FramePanel.this.activity, 5, 5, false, 36);
            }
        });
        rootView.findViewById(R.id.frameDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FramePanel.this.activity.closePanel();
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showType(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Applies frame (from the shop) to the canvas.
     */
    public void setFrame(FrameBean.Frame frame) {
        activity.freeStyleView.setFrame(frame);
    }

    private void loadFrames() {
        try {
            // A failed read is only logged; frameBean then stays null, the method returns, and the
            // next show() tries again.
            frameBean = new Gson().fromJson(StreamUtil.readString(activity.getAssets().open("frame.json")), FrameBean.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (frameBean == null) {
            return;
        }
        for (FrameBean.TypeBean type : frameBean.getTypes()) {
            // Tabs are added unselected, so nothing loads per tab; the single select() below then
            // shows the first type once.
            tabLayout.addTab(tabLayout.newTab().setText(TagLocalizer.localizeTag(activity, type.getType())), false);
        }
        if (tabLayout.getTabCount() > 0) {
            // Selecting the first tab runs showType(0) through the listener, which fills the list.
            tabLayout.getTabAt(0).select();
        }
    }

    private void showType(int position) {
        // Tab positions follow the order of the type list, because the tabs were added in that
        // order.
        String type = frameBean.getTypes().get(position).getType();
        ArrayList<FrameBean.Frame> frames = new ArrayList<>();
        for (FrameBean.Frame frame : frameBean.getFrames()) {
            // Keeps the frames whose type string equals the tab's; an empty result still gets a
            // fragment, with an empty list.
            if (frame.getType().equals(type)) {
                frames.add(frame);
            }
        }
        // replace drops the previous type's fragment; commitAllowingStateLoss lets the commit go
        // ahead even after the activity's state has been saved.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(listContainer.getId(), FrameListFragment.newInstance(frames))
                .commitAllowingStateLoss();
    }

    @Override
    public boolean canClose() {
        return false;
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public int getHeight() {
        // Fixed at 240 dp whatever the number of tabs.
        return DensityUtil.dp2px(activity, 240);
    }

    @Override
    public boolean isFixedHeight() {
        return true;
    }

    @Override
    public boolean isScrollable() {
        return false;
    }

    /**
     * The frame list is read on the first show, once the panel is in the window.
     */
    @Override
    public void show() {
        if (frameBean == null) {
            loadFrames();
        }
    }

    @Override
    public void hide() {
    }
}
