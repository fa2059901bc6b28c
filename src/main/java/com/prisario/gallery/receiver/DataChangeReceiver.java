/*
 * One shared receiver asks MediaManager to refresh when storage media are mounted, unmounted,
 * removed or ejected. register and unregister bind it to the application context and check the
 * registered flag, so a repeated call in either direction does nothing.
 */
package com.prisario.gallery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.data.repository.MediaManager;

/**
 * Reloads the media when a storage card is mounted or removed, while the main screen is open.
 */
public class DataChangeReceiver extends BroadcastReceiver {

    private static final DataChangeReceiver INSTANCE = new DataChangeReceiver();

    private boolean registered;

    public static DataChangeReceiver getInstance() {
        return INSTANCE;
    }

    public void register(Context context) {
        if (registered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media broadcasts carry a file URI for the volume, and a filter without this data scheme
        // would not match them.
        filter.addDataScheme("file");
        context.getApplicationContext().registerReceiver(this, filter);
        registered = true;
    }

    public void unregister(Context context) {
        if (!registered) {
            return;
        }
        registered = false;
        context.getApplicationContext().unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MediaManager.getInstance().refresh();
    }
}
