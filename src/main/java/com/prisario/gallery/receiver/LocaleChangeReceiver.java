package com.prisario.gallery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;

import app.common.DurationFormatter;
import app.core.ui.UiUtils;

/**
 * Follows a change of the system language while the main screen is open: the app's resources
 * take the app's language again and the cached date formats are rebuilt.
 */
public class LocaleChangeReceiver extends BroadcastReceiver {

    private static final LocaleChangeReceiver INSTANCE = new LocaleChangeReceiver();

    private boolean registered;

    public static LocaleChangeReceiver getInstance() {
        return INSTANCE;
    }

    public void register(Context context) {
        if (registered) {
            return;
        }
        context.getApplicationContext().registerReceiver(this, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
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
        UiUtils.onConfigurationChanged(context, Resources.getSystem().getConfiguration());
        DurationFormatter.reset();
    }
}
