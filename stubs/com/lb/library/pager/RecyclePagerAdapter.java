// Stand-in for the maker's utility library (com.lb.library), which no registry serves: only the members the app calls.
package com.lb.library.pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A PagerAdapter with view holders: a page that leaves the pager is kept for reuse when
 * isRecyclable says so, and the next page binds into it instead of creating a new one.
 */
public abstract class RecyclePagerAdapter extends PagerAdapter {

    public static class ViewHolder {
        public final View itemView;
        private int position;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public int getPosition() {
            return position;
        }
    }

    private final List<ViewHolder> recycled = new ArrayList<>();

    public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(ViewHolder holder);

    public boolean isRecyclable(ViewHolder holder) {
        return true;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewHolder holder = recycled.isEmpty() ? onCreateViewHolder(container, 0) : recycled.remove(recycled.size() - 1);
        holder.position = position;
        onBindViewHolder(holder);
        container.addView(holder.itemView);
        return holder;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ViewHolder holder = (ViewHolder) object;
        container.removeView(holder.itemView);
        if (isRecyclable(holder)) {
            recycled.add(holder);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((ViewHolder) object).itemView == view;
    }
}
