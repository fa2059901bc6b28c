package com.prisario.photoeditor.base;

import android.os.Bundle;

import com.prisario.base.activity.BActivity;

import app.core.gallery.data.event.EventBus;

/**
 * Base of the editor's screens: the layout of getLayoutId, then initViews (see BActivity). The
 * screen is on the event bus from creation to destruction, so its @Subscribe methods receive the
 * editor events.
 */
public abstract class BaseActivity extends BActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }
}
