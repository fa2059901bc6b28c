/*
 * Shows ImageDataView pages in a ViewPager through the View-typed instantiateItem and destroyItem
 * overloads. Each page attaches itself to the container when it is created and detaches when it is
 * destroyed. The ImageDataView is the page key and is matched to a view through createContentView.
 * POSITION_NONE makes every page rebuild on a data change, and no state is saved.
 */
package gallery.adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.gallery.album.group.ImageDataView;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {
    private final List<ImageDataView> pages;
    private final List<String> titles;

    public ViewListPagerAdapter(List<ImageDataView> pages, List<String> titles) {
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public void startUpdate(View viewPager_id) {
    }
    @Override
    public void finishUpdate(View viewPager_id) {
    }

    @Override
    public int getCount() {
        return pages != null ? pages.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles repeat over the list, so with 2 titles page 3 shows the title at index 1.
        return titles != null ? titles.get(position % titles.size()) : "";
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ImageDataView frame = pages.get(position);
        // The container is cast to ViewGroup before the page attaches its view to it.
        frame.attach((ViewGroup) container);
        return frame;
    }

    // detaches the page at the given position
    @Override
    public void destroyItem(View container, int position, Object object) {
        // The page detaches itself; the container is not used here.
        pages.get(position).detach();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // A view matches a page only when it is the view returned by that page's
        // createContentView.
        return arg0 == ((ImageDataView) arg1).createContentView();
    }

    @Override
    public void restoreState(Parcelable p, ClassLoader c) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is destroyed and created again on notifyDataSetChanged.
        return POSITION_NONE;
    }
}
