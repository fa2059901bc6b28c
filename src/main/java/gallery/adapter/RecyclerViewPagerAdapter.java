/*
 * Shows a fixed list of GalleryRecyclerView pages in a ViewPager, using each page view itself as
 * the page key. Titles repeat over the title list. getItemPosition returns POSITION_NONE, so every
 * page is rebuilt on notifyDataSetChanged, and no pager state is saved.
 */
package gallery.adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;

import java.util.List;

public class RecyclerViewPagerAdapter extends PagerAdapter {
    private List<GalleryRecyclerView> pages;
    private List<String> titles;

    public RecyclerViewPagerAdapter(List<GalleryRecyclerView> pages, List<String> titles) {
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public void startUpdate(View viewPager_id) {
    }

    @Override
    public int getCount() {
        return pages != null ? pages.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles repeat when there are more pages than titles, so with 3 titles page 4 shows the
        // title at index 1.
        return titles != null ? titles.get(position % titles.size()) : "";
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view added to the container is also the returned key, which isViewFromObject matches
        // by identity.
        container.addView(pages.get(position));
        return pages.get(position);
    }

    // removes the page view at the given position from the container
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pages.get(position));
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == (arg1);
    }

    @Override
    public void restoreState(Parcelable p, ClassLoader c) {
    }

    @Override
    public Parcelable saveState() {
        // Nothing is saved, and restoreState ignores what it receives.
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and re-create every page whenever the data set
        // changes.
        return POSITION_NONE;
    }
}
