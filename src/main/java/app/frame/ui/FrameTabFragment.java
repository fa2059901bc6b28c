/*
 * Builds a tabbed pager of frame categories from the bundled frame.json asset. initViews reads and
 * parses the asset into frameBean on a ThreadPool thread, then posts to the UI thread, where
 * setupTabs runs only if parsing produced a bean. setupTabs gives the ViewPager2 one page per
 * type, each a FrameListFragment2 holding the frames whose type matches. TabLayoutMediator labels
 * each tab with the localized type name.
 */
package app.frame.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import photo.view.hd.gallery.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.base.BaseFragment;
import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.utils.TagLocalizer;
import com.lb.library.ColorUtil;
import com.lb.library.StreamUtil;
import com.lb.library.thread.ThreadPool;

import java.io.IOException;
import java.util.ArrayList;

public class FrameTabFragment extends BaseFragment {
    private TabLayout tabLayout;
    private ViewPager2 viewPager;
    /**
     * Written by the background task and read on the UI thread once the posted Runnable runs;
     * stays null if the asset cannot be read.
     */
    private FrameBean frameBean;

    @Override
    protected int getLayoutId() {
        return R.layout.tabPagerFragment;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        tabLayout = rootView.findViewById(R.id.tabLayout);
        viewPager = rootView.findViewById(R.id.viewPager);
        // The frame list is parsed off the main thread, the tabs are built on the main thread afterwards.
        ThreadPool.get().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String frameConfig = StreamUtil.readString(((BaseActivity) mActivity).getResources().getAssets().open("frame.json"));
                    frameBean = new Gson().fromJson(frameConfig, FrameBean.class);
                } catch (IOException e) {
                    // On failure frameBean remains null, so the UI callback below builds no tabs
                    // and the pager stays empty.
                    e.printStackTrace();
                }
                ((BaseActivity) mActivity).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (frameBean != null) {
                            setupTabs();
                        }
                    }
                });
            }
        });
    }

    private void setupTabs() {
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public int getItemCount() {
                // The page count equals the number of types, so a type with no matching frames
                // still gets a page with an empty grid.
                return frameBean.getTypes().size();
            }

            @Override
            public Fragment createFragment(int position) {
                return FrameListFragment2.newInstance(framesOfType(frameBean.getTypes().get(position).getType()));
            }
        });
        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // The custom tab view is inflated against the tab's own view but not attached to
                // it; setCustomView does the attaching.
                View customTab = LayoutInflater.from(mActivity).inflate(R.layout.tabItem, tab.view, false);
                TextView textView = customTab.findViewById(R.id.tabTitle);
                // A color selector switches between the normal and selected colors as the tab
                // changes state.
                textView.setTextColor(ColorUtil.createSelector(ContextCompat.getColor(mActivity, R.color.tabTextNormal), ContextCompat.getColor(mActivity, R.color.tabTextSelected)));
                textView.setText(TagLocalizer.localizeTag(mActivity, frameBean.getTypes().get(position).getType()));
                tab.setCustomView(customTab);
            }
        }).attach();
    }

    private ArrayList<FrameBean.Frame> framesOfType(String type) {
        ArrayList<FrameBean.Frame> frames = new ArrayList<>();
        // Exact string match on type, keeping the order from the config; a fresh list is built for
        // each page that gets created.
        for (FrameBean.Frame frame : frameBean.getFrames()) {
            if (frame.getType().equals(type)) {
                frames.add(frame);
            }
        }
        return frames;
    }
}
