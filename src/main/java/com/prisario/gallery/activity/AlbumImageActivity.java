/*
 * Shows the photos of one album, as a date-grouped view or as a single grid depending on a
 * preference. The album and the source type come either from extras set by startWithType or from a
 * launcher shortcut's extras. initViews builds the chosen page and puts its optional header and
 * footer into the title container and the bottom menu. From then on, menu items, item clicks, back
 * presses and the teardown are passed on to that page.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;

import java.util.ArrayList;
import java.util.List;

import app.common.AppConfig;
import app.common.AppPrefs;
import app.core.gallery.menu.MenuItemEntry;
import app.core.gallery.menu.MorePopupMenu;
import app.gallery.album.group.AlbumImageView;
import app.gallery.album.group.AlbumImagesFragment;
import app.gallery.album.group.BaseAlbumFragment;
import app.gallery.core.data.util.ShortcutHelper;
import photo.view.hd.gallery.R;

/**
 * One album's photos: grouped by date (AlbumImageView) or as one grid (AlbumImagesFragment), as
 * the album timeline setting says. Opened from the album lists or from a launcher shortcut. In
 * selection mode the title bar shows the page's selection header and the page's operations show
 * at the bottom.
 */
public class AlbumImageActivity extends BasePreviewActivity {

    /**
     * Keys for the extras written by startWithType and read back in readIntent when the screen is
     * not opened from a shortcut.
     */
    private static final String EXTRA_GROUP = "album_group";
    private static final String EXTRA_SOURCE_TYPE = "album_source_type";

    private GroupEntity group;
    private int sourceType;
    private boolean fromShortcut;
    private BaseAlbumFragment page;

    public static void start(BaseActivity activity, GroupEntity group) {
        // Uses the current global media type as the source type.
        startWithType(activity, group, AppConfig.mediaType);
    }

    /**
     * @param sourceType the album list the album comes from (all media, camera or screenshots)
     */
    public static void startWithType(BaseActivity activity, GroupEntity group, int sourceType) {
        Intent intent = new Intent(activity, AlbumImageActivity.class);
        intent.putExtra(EXTRA_GROUP, group);
        intent.putExtra(EXTRA_SOURCE_TYPE, sourceType);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_image;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // Reads the intent first, so group and sourceType are set before the toolbar title and the
        // page are built from them.
        readIntent(getIntent());
        super.initViews(rootView, savedInstanceState);
        // toolbarLayout and bottomMenu are inherited from the base activity and are used here only
        // after super.initViews has run.
        toolbarLayout.setup(this, group.getBucketName());
        // The preference is read only here, so a change takes effect the next time the screen
        // opens.
        if (AppPrefs.getInstance().isAlbumImageTimeline()) {
            page = new AlbumImageView(this, sourceType, group);
        } else {
            page = new AlbumImagesFragment(this, sourceType, group);
        }
        page.attach((ViewGroup) findViewById(R.id.main_container));
        ViewGroup titleContainer = findViewById(R.id.album_selection_title);
        // A page may have no header or footer; in that case nothing is added.
        if (page.getHeaderView() != null) {
            titleContainer.addView(page.getHeaderView());
        }
        if (page.getFooterView() != null) {
            bottomMenu.addView(page.getFooterView());
        }
    }

    private void readIntent(Intent intent) {
        // Only an intent with the shortcut action counts as a shortcut. Every other intent is read
        // through the EXTRA_GROUP and EXTRA_SOURCE_TYPE keys.
        fromShortcut = ShortcutHelper.ACTION_OPEN_ALBUM.equals(intent.getAction());
        if (fromShortcut) {
            // A shortcut carries only ids and a name, so a new GroupEntity is built from them; a
            // missing id reads as 0.
            group = new GroupEntity(intent.getIntExtra(ShortcutHelper.EXTRA_GROUP_ID, 0),
                    intent.getStringExtra(ShortcutHelper.EXTRA_BUCKET_NAME));
            group.setBucketId(intent.getIntExtra(ShortcutHelper.EXTRA_BUCKET_ID, 0));
            sourceType = intent.getIntExtra(ShortcutHelper.EXTRA_SOURCE_TYPE, AppConfig.mediaType);
        } else {
            group = intent.getParcelableExtra(EXTRA_GROUP);
            sourceType = intent.getIntExtra(EXTRA_SOURCE_TYPE, AppConfig.mediaType);
        }
        // Makes sure group is never null, so group.getBucketName() and the page constructors
        // always get an object, even from an intent without extras.
        if (group == null) {
            group = new GroupEntity();
        }
    }

    /**
     * Selection mode shows the selection header in the title bar and the operations at the bottom.
     */
    public void switchOperationMode(boolean selecting) {
        // Child 1 is the selection header and child 0 is the normal title.
        titleSwitcher.setDisplayedChild(selecting ? 1 : 0);
        if (selecting) {
            bottomMenu.setVisibility(View.VISIBLE);
            bottomMenu.startAnimation(popupInAnim);
        } else if (bottomMenu.getVisibility() == View.VISIBLE) {
            bottomMenu.startAnimation(popupOutAnim);
            bottomMenu.setVisibility(View.GONE);
        }
    }

    /**
     * The album has no photos left: the screen closes, unless it was opened from a launcher
     * shortcut, which then shows the empty album.
     */
    public void finishIfNotShortcut() {
        if (!fromShortcut) {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_album_image, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.album_menu_more) {
            View anchor = toolbarLayout.getToolbar().findViewById(R.id.album_menu_more);
            if (anchor != null) {
                // If the toolbar has no view for the item, the popup is skipped, but the click is
                // still consumed.
                new MorePopupMenu(this, this).show(anchor);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public List<MenuItemEntry> getOverflowMenuItems() {
        List<MenuItemEntry> items = new ArrayList<>();
        items.add(MenuItemEntry.create(R.string.select));
        items.add(MenuItemEntry.create(R.string.play_slide_show));
        return items;
    }

    @Override
    public List<MenuItemEntry> getMenuItems() {
        return page.getMenuItems();
    }

    @Override
    public void onMenuItemClick(MenuItemEntry item, View anchor) {
        page.onMenuItemClick(item, anchor);
    }

    @Override
    public void onBackPressed() {
        // Back goes first to an open preview, then to the page (which may, for example, leave
        // selection mode). Only if neither uses it does the screen close.
        if (previewLayout != null && previewLayout.onBackPressed()) {
            return;
        }
        if (page != null && page.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // page can be null if the screen is destroyed before initViews has run.
        if (page != null) {
            page.detach();
        }
        super.onDestroy();
    }
}
