package com.prisario.gallery.view.viewpager;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import photo.view.hd.gallery.R;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

import gallery.adapter.PhotoPreviewAdapter;

/**
 * A full-screen preview over a picking screen: the images paged side by side, opened at one of
 * them, closed by the screen (on back) without leaving it.
 */
public class PreviewHelper {

    private final BaseActivity activity;
    private ViewPager2 pager;
    private List<ImageEntity> images = new ArrayList<>();

    public PreviewHelper(BaseActivity activity) {
        this.activity = activity;
    }

    public void show(List<ImageEntity> images, int position) {
        this.images = new ArrayList<>(images);
        if (pager == null) {
            pager = new ViewPager2(activity);
            pager.setBackgroundColor(Color.BLACK);
        }
        pager.setAdapter(new PhotoPreviewAdapter(activity, this.images));
        pager.setCurrentItem(position, false);
        if (pager.getParent() == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // The screen's toolbar (its title and actions) stays shown above the preview.
            View toolbar = activity.findViewById(R.id.custom_toolbar_layout);
            params.topMargin = toolbar == null ? 0 : toolbar.getBottom();
            content.addView(pager, params);
        }
        pager.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (pager != null && pager.getParent() != null) {
            ((ViewGroup) pager.getParent()).removeView(pager);
        }
    }

    public boolean isShowing() {
        return pager != null && pager.getParent() != null;
    }

    /** The image on screen, or null when nothing is shown. */
    public ImageEntity getCurrent() {
        if (!isShowing() || images.isEmpty()) {
            return null;
        }
        return images.get(Math.min(pager.getCurrentItem(), images.size() - 1));
    }
}
