/*
 * Opens the inherited detail screen for one image and passes it through the same "preview_detail"
 * cache key as the preview variant. It also listens on the event bus: a LockPrivateEvent opens the
 * lock screen, and a CancelLockEvent closes this screen.
 */
package com.prisario.gallery.activity;

import android.content.Intent;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import app.common.CacheStore;
import app.core.gallery.data.event.CancelLockEvent;
import app.core.gallery.data.event.LockPrivateEvent;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class DetailPrivacyActivity extends DetailActivity {

    public static void startPrivacy(BaseActivity activity, ImageEntity entity) {
        Intent intent = new Intent(activity, DetailPrivacyActivity.class);
        List<ImageEntity> paths = new ArrayList<>();
        paths.add(entity);
        CacheStore.put("preview_detail", paths);
        activity.startActivity(intent);
    }

    @Override
    protected boolean isEventListenerEnabled() {
        return true;
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        openLockScreen();
    }

    // Leaving the lock screen without unlocking also closes the private detail view
    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        finish();
    }

}
