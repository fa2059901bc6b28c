/*
 * Launches the inherited detail screen for one image by passing a one-element list through
 * CacheStore rather than the Intent, then adds WindowUtil window setup once the parent has built
 * its views.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.WindowUtil;

import app.common.CacheStore;

import java.util.ArrayList;
import java.util.List;

public class DetailPreviewActivity extends DetailActivity {

    public static void startPreview(BaseActivity baseActivity, ImageEntity entity) {
        Intent intent = new Intent(baseActivity, DetailPreviewActivity.class);
        List<ImageEntity> paths = new ArrayList<>();
        paths.add(entity);
        // The list is cached before startActivity is called, under the same key the privacy
        // variant uses.
        CacheStore.put("preview_detail", paths);
        baseActivity.startActivity(intent);
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        super.initViews(contentView, savedInstanceState);
        WindowUtil.setupWindow(this);
    }
}
