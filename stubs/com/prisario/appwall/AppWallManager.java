// Stand-in for the maker's app wall (com.prisario.appwall), which no registry serves: it has no gifts and an empty wall.
package com.prisario.appwall;

import android.app.Activity;
import android.content.Context;

import com.prisario.appwall.data.GiftData;

public class AppWallManager {

    private static final AppWallManager INSTANCE = new AppWallManager();

    private final GiftData giftManager = new GiftData();

    public static AppWallManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AppWallConfig config) {
    }

    public GiftData getGiftManager() {
        return giftManager;
    }

    public int getGiftCount() {
        return 0;
    }

    /**
     * The gift data never changes, so the listener is never called.
     */
    public void addDataChangedListener(GiftData.OnDataChangedListener listener) {
    }

    public void removeDataChangedListener(GiftData.OnDataChangedListener listener) {
    }

    /**
     * The wall is empty: there is nothing to open.
     */
    public void openAppWall(Activity activity) {
    }

    public void showAppWall(Activity activity) {
    }
}
