/*
 * Shows a photo picker with two swipeable pages, a picture grid and an album list, with a tab
 * strip to switch between them. initViews sets up the toolbar and builds the pages, adapter and
 * tabs. It then either asks for storage permission or preloads media through MediaManager. The
 * grant callback and onActivityResult code 2000 either load the data or close the picker. A result
 * with request code 5 and RESULT_OK is passed back to the caller unchanged. Theme colours are
 * applied to the tab strip at setup and again on every theme change.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.viewpager.MyViewPager;
import com.prisario.gallery.view.viewpager.PagerSlidingTabStrip;
import com.lb.library.AndroidUtil;
import com.lb.library.permission.PermissionRequest;
import com.lb.library.permission.PermissionManager;

import gallery.adapter.ViewListPagerAdapter;
import app.dialog.ThemeStyles;
import app.data.repository.MediaManager;
import app.gallery.album.group.ImageDataView;
import app.gallery.album.group.ImageGridPage;
import app.gallery.album.group.ImageListPage;
import app.common.gallery.module.theme.AlbumEvent;
import app.core.base.theme.Theme;
import app.core.base.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import photo.view.hd.gallery.R;

public class PickPhotoActivity extends BaseActivity {
    private MyViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private List<ImageDataView> pages;

    @Override
    protected boolean needsStoragePermission() {
        // Returns false because initPages checks storage permission itself, after the pager and
        // tabs are built.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pick;
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        ((CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).setup(this, R.string.select_photo);
        tabStrip = findViewById(R.id.main_tab_title);
        viewPager = findViewById(R.id.main_viewpager);
        initPages();
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    private void initPages() {
        ImageGridPage pictureFragment = new ImageGridPage(this);
        ImageListPage albumFragment = new ImageListPage(this);
        // Both lists are filled in the same order, grid then albums, so each title matches its
        // page by index.
        pages = new ArrayList<>(2);
        pages.add(pictureFragment);
        pages.add(albumFragment);
        List<String> titles = new ArrayList<>(2);
        titles.add(getString(R.string.picture));
        titles.add(getString(R.string.albums));
        ViewListPagerAdapter adapter = new ViewListPagerAdapter(pages, titles);
        // With only two pages, a limit of 2 keeps both page views alive, so neither is rebuilt
        // when the tabs change.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
        // 2000 is the storage permission request code, see onActivityResult
        if (!PermissionManager.hasPermissions(this, BaseActivity.getStoragePermissions())) {
            PermissionRequest.Builder builder = new PermissionRequest.Builder(this, 2000, BaseActivity.getStoragePermissions());
            builder.setDialogParams(ThemeStyles.applyDialogStyle(this));
            PermissionManager.request(builder.build());
        } else {
            // Permission is already held, so media loads now; otherwise loading waits for the
            // grant callback or onActivityResult.
            MediaManager.getInstance().preload();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Checks the whole storage permission set again instead of trusting perms, because only
        // some may have been granted; if any is still missing, the rationale is shown.
        if (PermissionManager.hasPermissions(this, BaseActivity.getStoragePermissions())) {
            MediaManager.getInstance().preload();
        } else {
            showPermissionRationale(requestCode, perms);
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        AlbumEvent ColorEvent = (AlbumEvent) theme;
        tabStrip.setTextColors(ColorEvent.getThemeColor(), ColorEvent.getSecondaryTextColor());
        tabStrip.setIndicatorColor(ColorEvent.getThemeColor());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the returned intent back as this activity's own result and closes through
        // AndroidUtil.end.
        if (requestCode == 5 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            AndroidUtil.end(this);
        } else if (requestCode == 2000) {
            if (PermissionManager.hasPermissions(this, BaseActivity.getStoragePermissions())) {
                MediaManager.getInstance().reloadData();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Each page is detached before super.onDestroy runs.
        for (ImageDataView page : pages) {
            page.detach();
        }
        super.onDestroy();
    }
}
