/*
 * Shows one group's images in a pull-to-refresh grid with sliding selection, and leaves the
 * adapter, column and check handling to subclasses. The constructor inflates the shared layout
 * first and then calls setupAdapter. The subclass's SelectionManager reports selection changes
 * here, and they are passed to the host, which is cast to AlbumPrivacyActivity. While in selection
 * mode, back press clears the selection instead of leaving.
 */
package app.gallery.album.group;

import android.view.View;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridItemDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import app.common.ViewUtils;
import app.gallery.album.SelectionManager;

import java.util.List;

import photo.view.hd.gallery.R;

public abstract class AbstractGroupPage extends AlbumSectionView implements SelectionManager.SelectionListener {
    protected final GroupEntity group;
    protected GalleryRecyclerView recyclerView;
    protected AutoRefreshLayout refreshLayout;
    protected View emptyView;
    protected SlidingSelectLayout selectLayout;

    public AbstractGroupPage(BaseActivity baseActivity, GroupEntity album) {
        super(baseActivity);
        this.group = album;
        // initViews must run first, because setupAdapter implementations use recyclerView and
        // selectLayout, and only initViews assigns them.
        initViews();
        setupAdapter();
    }

    private void initViews() {
        contentView = activity.getLayoutInflater().inflate(R.layout.layout_refresh_recyclerview, null);
        refreshLayout = contentView.findViewById(R.id.swipe_refresh_layout);
        selectLayout = contentView.findViewById(R.id.sliding_select_layout);
        recyclerView = contentView.findViewById(R.id.recyclerview);
        refreshLayout.attachRecyclerView(recyclerView);
        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        recyclerView.addItemDecoration(new GridItemDecoration());
        recyclerView.setVisibility(View.GONE);
        emptyView = contentView.findViewById(R.id.empty_view);
        // The empty view is built from a new GroupEntity with the privacy title, not from this
        // page's group.
        ViewUtils.setupEmptyView(emptyView, new GroupEntity(12, activity.getString(R.string.privacy)));
    }

    /**
     * This runs inside the base constructor, before the subclass's own field initializers and
     * constructor body, so implementations can rely only on state set here.
     */
    protected abstract void setupAdapter();

    public abstract void refreshChecks();

    public abstract void updateColumns();

    public abstract void refreshSlideMode();

    @Override
    public void onSelectionUpdated() {
        refreshChecks();
    }

    @Override
    public void onCountChanged(int count) {
        ((AlbumPrivacyActivity) activity).onSelectionChanged(count);
    }

    @Override
    public void onSelectionModeChanged(boolean selectMode) {
        // Pull-to-refresh stays locked for as long as selection mode is on.
        refreshLayout.setRefreshLocked(selectMode);
        ((AlbumPrivacyActivity) activity).switchDisplayedChild(selectMode);
    }


    @Override
    public boolean onBackPressed() {
        // Back is consumed while selecting, and GroupPage's onAlbumChanged unselects every item.
        if (getSelectionManager().isSelectionMode()) {
            onAlbumChanged();
            return true;
        }
        return false;
    }

    public abstract void setSelectable(boolean selectable);

    public abstract List<ImageEntity> getAllImages();

    public abstract List<ImageEntity> getSelectedImages();

    public abstract SelectionManager getSelectionManager();
}
