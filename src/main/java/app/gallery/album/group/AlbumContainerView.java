/*
 * Hosts one AlbumSectionView at a time inside a FrameLayout and forwards menus, back presses,
 * header and footer, selection and scrolling to it. setCurrentView detaches the previous child
 * before attaching the new one into the frame. detach runs the same way, child first and then the
 * frame itself. The frame is created in the constructor, so the base attach adds it directly and
 * never needs createContentView.
 */
package app.gallery.album.group;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.ImageEntity;

import app.core.gallery.menu.MenuItemEntry;

import java.util.List;

public class AlbumContainerView extends AlbumSectionView {
    private final ViewGroup container;
    private AlbumSectionView currentView;

    public AlbumContainerView(BaseGalleryActivity activity) {
        super(activity);
        container = new FrameLayout(activity);
        // Setting contentView here makes ImageDataView.attach add this frame as is, instead of
        // asking createContentView for a view.
        contentView = container;
    }

    public AlbumContainerView(BaseGalleryActivity activity, int sortMode) {
        super(activity, sortMode);
        container = new FrameLayout(activity);
        contentView = container;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onMenuItemClick(MenuItemEntry itemEntry, View view) {
        // This and the checked, header and footer methods need currentView to be set. Unlike
        // onBackPressed, canSelect, scrollToImage and onAlbumChanged, they do not check for null.
        currentView.onMenuItemClick(itemEntry, view);
    }

    @Override
    public void detach() {
        // The child goes first so its view leaves the frame and its subscriptions end before the
        // frame leaves its own parent.
        if (currentView != null) {
            currentView.detach();
        }
        super.detach();
    }

    @Override
    public List<MenuItemEntry> getMenuItems() {
        return currentView.getMenuItems();
    }

    @Override
    public List<MenuItemEntry> getSelectMenuItems() {
        return currentView.getSelectMenuItems();
    }

    @Override
    public List<MenuItemEntry> getOverflowMenuItems() {
        return currentView.getOverflowMenuItems();
    }

    @Override
    public boolean onBackPressed() {
        if (currentView != null) {
            return currentView.onBackPressed();
        }
        return false;
    }

    public AlbumSectionView getCurrentView() {
        return currentView;
    }


    /**
     * The argument must not be null, because attach is called on it directly; passing the view
     * that is already current detaches it and then attaches it again, which triggers a fresh
     * reload.
     */
    public void setCurrentView(AlbumSectionView currentView) {
        if (this.currentView != null) {
            this.currentView.detach();
        }
        this.currentView = currentView;
        currentView.attach(container);
    }

    @Override
    public int scrollToImage(ImageEntity media) {
        if (currentView != null) {
            return currentView.scrollToImage(media);
        }
        return 0;
    }

    @Override
    public View getFooterView() {
        return currentView.getFooterView();
    }

    @Override
    public View getHeaderView() {
        return currentView.getHeaderView();
    }

    @Override
    public boolean canSelect() {
        // Reports false while no child has been set.
        return currentView != null && currentView.canSelect();
    }

    @Override
    public void onAlbumChanged() {
        if (currentView != null) {
            currentView.onAlbumChanged();
        }
    }
}
