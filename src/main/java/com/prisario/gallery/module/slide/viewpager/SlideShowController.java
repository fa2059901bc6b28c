/*
 * Drives a timed slideshow on a ViewPager. startFrom filters and orders the entities and installs
 * an adapter, and play shows the container and posts this Runnable. Each run moves the pager one
 * page and reposts itself until the order runs out or stop is called. The adapter reports
 * Integer.MAX_VALUE pages and maps each position onto entities with a modulo, so looping can run
 * past the list's end. A reflected SpeedScroller gives each scripted page change a fixed 1000 ms
 * while playing. startFrom must run before play, stop or currentEntity, which all read entities.
 */
package com.prisario.gallery.module.slide.viewpager;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.image.GalleryImageLoader;
import com.prisario.gallery.view.viewpager.MyViewPager;
import com.lb.library.CollectionUtil;
import com.lb.library.ToastUtil;
import com.lb.library.pager.RecyclePagerAdapter;

import app.common.AppConfig;
import app.common.AppPrefs;
import app.common.MediaTypeUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import photo.view.hd.gallery.R;

public class SlideShowController implements Runnable {

    private final BaseActivity activity;
    private final MyViewPager pager;
    private final Handler handler;
    private final SpeedScroller scroller;
    private final int transitionMode;
    private final SlideTouchLayout slideContainer;
    private final SlideListener listener;
    /**
     * Read in startFrom: 0 shuffles, 3 steps backwards, 2 keeps advancing past the end, and any
     * other value plays forward once.
     */
    private int playOrder;
    private boolean playing;
    private List<ImageEntity> entities;
    private SlideAdapter adapter;
    private BasePageTransformer currentTransformer;
    private List<BasePageTransformer> transformers;
    /**
     * Left-hand page and its scroll fraction from the last onPageScrolled call; currentEntity and
     * prepareAdapter read them.
     */
    private int currentPage;
    private float pageOffset;
    private Random random;
    /**
     * Kept as one instance so play can cancel a hide that stop scheduled 300 ms earlier.
     */
    private final Runnable hideContainer;
    /**
     * Four and six string resource ids, matching the playOrder values 0 to 3 and transitionMode
     * values 0 to 5 that the code tests.
     */
    public static int[] slideModeNames = new int[]{R.string.slide_shuffle, R.string.slide_order, R.string.slide_loop_all, R.string.slide_move_backwards};
    public static int[] animNames = new int[]{R.string.random, R.string.anim_fade, R.string.anim_slide, R.string.anim_flip, R.string.anim_cube, R.string.anim_card};

    public SlideShowController(BaseActivity activity, SlideTouchLayout slideContainer, SlideListener listener) {
        this.activity = activity;
        this.slideContainer = slideContainer;
        this.hideContainer = () -> slideContainer.setVisibility(View.GONE);
        this.listener = listener;
        this.pager = slideContainer.findViewById(R.id.preview_slide_pager);
        pager.setScrollEnabled(false);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                pageOffset = positionOffset;
                currentPage = position;
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        this.scroller = new SpeedScroller(pager.getContext(), new AccelerateDecelerateInterpolator());
        handler = new Handler(Looper.getMainLooper());
        transitionMode = AppPrefs.getInstance().getSlideAnimType();
        replaceScroller();
    }

    /**
     * Mode 0 builds the five transformers once and returns a random one on each call, so run can
     * vary the effect per page; modes 1 to 5 create one transformer on first use and reuse it.
     */
    private BasePageTransformer chooseTransformer() {
        switch (transitionMode) {
            case 0:
                if (random == null) {
                    random = new Random();
                }
                if (transformers == null) {
                    transformers = new ArrayList<>();
                    transformers.add(new ZoomInPageTransformer());
                    transformers.add(new ResetPageTransformer());
                    transformers.add(new FlipPageTransformer());
                    transformers.add(new CubePageTransformer());
                    transformers.add(new ZoomFadePageTransformer());
                }
                return transformers.get(random.nextInt(transformers.size()));
            default:
                if (currentTransformer == null) {
                    switch (transitionMode) {
                        case 1:
                            currentTransformer = new ZoomInPageTransformer();
                            break;
                        case 2:
                            currentTransformer = new ResetPageTransformer();
                            break;
                        case 3:
                            currentTransformer = new FlipPageTransformer();
                            break;
                        case 4:
                            currentTransformer = new CubePageTransformer();
                            break;
                        case 5:
                            currentTransformer = new ZoomFadePageTransformer();
                            break;
                    }
                }
                return currentTransformer;
        }
    }

    // swaps the pager's scroller so the slide duration can be controlled
    private void replaceScroller() {
        // Reflection on ViewPager's private mScroller field; any failure is swallowed and page
        // changes keep the pager's own scroll duration.
        try {
            Field declaredField = ViewPager.class.getDeclaredField("mScroller");
            declaredField.setAccessible(true);
            declaredField.set(pager, scroller);
        } catch (Exception ignore) {
        }
    }

    /**
     * Returns a blank ImageEntity when nothing is left to show. Once a scroll passes halfway the
     * pager's current item is used, otherwise the last scrolled position; the modulo maps page 19
     * to entity 3 when there are 8 entities.
     */
    public ImageEntity currentEntity() {
        if (entities.isEmpty()) {
            return new ImageEntity();
        }
        int page;
        if (pageOffset > 0.5f) {
            page = pager.getCurrentItem();
        } else {
            page = currentPage;
        }
        if (page < 0) {
            page = 0;
        }
        return entities.get(page % entities.size());
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Rebuilds the adapter on the remembered page without animation and restarts the timer, so the
     * next advance comes a full slideDuration after this call; run still checks playing.
     */
    public void prepareAdapter() {
        handler.removeCallbacks(this);
        int current = currentPage;
        adapter = new SlideAdapter();
        pager.setAdapter(adapter);
        pager.setCurrentItem(current, false);
        handler.postDelayed(this, AppConfig.slideDuration * 1000L);
    }

    /**
     * Works on a copy, so filtering and shuffling never touch the caller's list. When the start
     * entity is excluded, the scan for a replacement runs over the caller's unfiltered list from
     * just after it; if nothing later qualifies, the original start entity is kept.
     */
    public void startFrom(List<ImageEntity> entities, ImageEntity startEntity) {
        this.entities = new ArrayList<>(entities);
        boolean excludeVideo = AppPrefs.getInstance().isSlideExcludeVideo();
        boolean excludeGif = AppPrefs.getInstance().isSlideExcludeGif();
        if (excludeVideo || excludeGif) {
            // 可能跳过了起始图片
            if (excludeVideo && !startEntity.isImage()) {
                int index = entities.indexOf(startEntity);
                for (int i = index + 1; i < entities.size(); i++) {
                    ImageEntity entity = entities.get(i);
                    if (entity.isImage()) {
                        startEntity = entity;
                        break;
                    }
                }
            }

            // 可能跳过了起始图片
            if (excludeGif && MediaTypeUtils.isGif(startEntity)) {
                int index = entities.indexOf(startEntity);
                for (int i = index + 1; i < entities.size(); i++) {
                    ImageEntity entity = entities.get(i);
                    if (!MediaTypeUtils.isGif(entity)) {
                        startEntity = entity;
                        break;
                    }
                }
            }

            // Filtering comes after the start entity is settled, because the scans above rely on
            // the original positions.
            CollectionUtil.removeIf(this.entities, input -> (excludeVideo && !input.isImage()) || (excludeGif && MediaTypeUtils.isGif(input)));
        }
        // With nothing left no adapter is set; play then shows the empty message and stops.
        if (this.entities.isEmpty()) {
            return;
        }
        playOrder = AppPrefs.getInstance().getSlideMode();
        // Shuffle mode moves the start entity to the front so playback still begins with it at
        // page 0.
        if (playOrder == 0) {
            Collections.shuffle(this.entities);
            this.entities.remove(startEntity);
            this.entities.add(0, startEntity);
        }
        adapter = new SlideAdapter();
        pager.setAdapter(adapter);
        pager.setCurrentItem(this.entities.indexOf(startEntity), false);
        adapter.notifyDataSetChanged();
    }


    /**
     * Calling play while already playing only swaps the transformer, because the timer is posted
     * only on the first call after a stop. Cancelling hideContainer keeps a quick stop-then-play
     * from hiding the container.
     */
    public void play() {
        if (entities.isEmpty()) {
            ToastUtil.show(activity, R.string.slide_play_empty);
            stop();
            return;
        }
        slideContainer.removeCallbacks(hideContainer);
        slideContainer.setVisibility(View.VISIBLE);
        pager.setPageTransformer(true, chooseTransformer());
        if (!playing) {
            playing = true;
            // Turns on SpeedScroller's fixed 1000 ms scroll duration.
            scroller.setScrollEnabled(true);
            handler.removeCallbacks(this);
            handler.postDelayed(this, AppConfig.slideDuration * 1000L);
        }
    }

    /**
     * The listener hears the current entity on every call, even when playback had already stopped;
     * the container hides 300 ms later only on a real stop.
     */
    public void stop() {
        if (listener != null) {
            listener.onEntityChanged(currentEntity());
        }
        if (playing) {
            playing = false;
            handler.removeCallbacks(this);
            slideContainer.postDelayed(hideContainer, 300);
        }
    }

    @Override
    public void run() {
        // A run that arrives after stop does nothing and posts nothing, which ends the chain.
        if (playing) {
            int page = pager.getCurrentItem();
            // Backwards from page 0 the step gives -1; the end message shows and the range check
            // below then stops playback.
            if (playOrder == 3) {
                page--;
                if (page < 0) {
                    ToastUtil.show(activity, R.string.slide_play_end);
                }
            } else {
                page++;
                // Loop-all wraps only at the adapter's Integer.MAX_VALUE count, so the page keeps
                // rising and the adapter's modulo repeats the list; other orders stop once the
                // page reaches the list size, e.g. page 10 with 10 entities.
                if (playOrder == 2) {
                    if (page >= adapter.getCount()) {
                        page = 0;
                    }
                } else {
                    if (page >= entities.size()) {
                        ToastUtil.show(activity, R.string.slide_play_end);
                        stop();
                        return;
                    }
                }
            }
            if (page < 0 || page >= adapter.getCount()) {
                stop();
                return;
            }
            // Random mode draws a new transformer before each page change.
            if (transitionMode == 0) {
                pager.setPageTransformer(true, chooseTransformer());
            }
            pager.setCurrentItem(page, true);
            // This delay is one second longer than the first one, matching SpeedScroller's 1000 ms
            // scroll; slideDuration 3 gives 4000 ms.
            handler.postDelayed(this, (AppConfig.slideDuration + 1) * 1000L);
        }
    }


    /**
     * Gives the pager an effectively endless run of positions that wrap over entities.
     */
    public class SlideAdapter extends RecyclePagerAdapter {

        @Override
        public void onBindViewHolder(RecyclePagerAdapter.ViewHolder viewHolder) {
            SlideViewHolder holder = (SlideViewHolder) viewHolder;
            // With 10 entities, position 23 shows entity 3.
            ImageEntity entity = entities.get(holder.getPosition() % entities.size());
            GalleryImageLoader.loadImage(activity, entity, holder.imageView);
        }

        @Override
        public RecyclePagerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SlideViewHolder(LayoutInflater.from(pager.getContext()).inflate(R.layout.item_photo_slideshow, null));
        }

        @Override
        public boolean isRecyclable(RecyclePagerAdapter.ViewHolder holder) {
            return false;
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }
    }

    public static class SlideViewHolder extends RecyclePagerAdapter.ViewHolder {
        ImageView imageView;

        SlideViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.slide_image_view);
        }
    }


    /**
     * Receives the entity on screen each time stop is called.
     */
    public interface SlideListener {
        void onEntityChanged(ImageEntity imageEntity);
    }

}
