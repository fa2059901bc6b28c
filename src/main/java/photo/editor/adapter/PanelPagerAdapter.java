package photo.editor.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.prisario.photoeditor.base.BasePanel;

import java.util.List;

/**
 * Pages of a tabbed panel: page i is panels[i] with the tab title titles[i]; a page attaches its
 * view to the pager when shown and detaches it when dropped.
 */
public class PanelPagerAdapter extends PagerAdapter {

    private final List<BasePanel> panels;
    private final List<String> titles;

    public PanelPagerAdapter(Activity activity, List<BasePanel> panels, List<String> titles) {
        this.panels = panels;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return panels.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BasePanel panel = panels.get(position);
        panel.onAttach(container);
        return panel;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((BasePanel) object).onDetach();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((BasePanel) object).getPanelView();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
