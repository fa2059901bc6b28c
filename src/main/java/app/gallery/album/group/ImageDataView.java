/*
 * Base for pages that own one content view, place it into a container and load their data off the
 * UI thread. attach clears the detached flag, creates the view once, adds it if it has no parent
 * and starts a reload. reloadData submits this object to BackgroundExecutor. run checks the
 * detached flag before loading and again on the UI thread before calling onDataLoaded, and detach
 * sets the flag and removes the view.
 */
package app.gallery.album.group;

import android.view.View;
import android.view.ViewGroup;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import app.common.BackgroundExecutor;

import app.core.gallery.menu.FloatingMenu;
import app.core.gallery.menu.MenuItemEntry;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ImageDataView implements Runnable, FloatingMenu.MenuListener {

    protected View contentView;
    protected BaseActivity activity;
    /**
     * It starts as true, so a load run before the first attach does nothing; it is atomic because
     * the background task and the UI thread both read it.
     */
    private final AtomicBoolean detached = new AtomicBoolean(true);

    public ImageDataView(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuItemClick(MenuItemEntry item, View view) {
    }

    public void attach(ViewGroup container) {
        detached.set(false);
        // The view is made only once and then reused across attach and detach cycles; subclasses
        // either set contentView themselves or override createContentView.
        if (contentView == null) {
            contentView = createContentView();
        }
        // Skipping views that already have a parent keeps repeated attach calls from adding the
        // view twice.
        if (contentView.getParent() == null) {
            container.addView(contentView);
        }
        reloadData();
    }

    public void detach() {
        detached.set(true);
        // The view is removed from whatever parent it has, which need not be the container given
        // to attach.
        if (contentView != null && contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
    }

    public List<MenuItemEntry> getMenuItems() {
        return null;
    }

    public List<MenuItemEntry> getSelectMenuItems() {
        return null;
    }

    public View createContentView() {
        return contentView;
    }

    public List<MenuItemEntry> getOverflowMenuItems() {
        return null;
    }

    public abstract boolean onBackPressed();

    /** Called when the page is discarded for good; pages holding listeners release them here. */
    public void onPageDestroy() {
    }

    public void reloadData() {
        // Each call queues a separate load, and each load that finishes while attached delivers
        // its own result.
        BackgroundExecutor.getExecutor().execute(this);
    }

    protected Object loadData() {
        return null;
    }

    protected void onDataLoaded(Object data) {
    }


    public int scrollToImage(ImageEntity media) {
        return -1;
    }


    // Loads in the background and delivers on the UI thread unless detached meanwhile.
    @Override
    public void run() {
        // A task that starts after detach skips loadData entirely.
        if (detached.get()) {
            return;
        }
        final Object data = loadData();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This second check drops a result whose load finished after the page was
                // detached.
                if (detached.get()) {
                    return;
                }
                onDataLoaded(data);
            }
        });
    }

}
