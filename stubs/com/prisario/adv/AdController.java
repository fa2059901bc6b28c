// Stand-in for the maker's ad library (com.prisario.adv), which no registry serves: it shows no ad.
package com.prisario.adv;

import android.app.Activity;
import android.content.Context;

import com.prisario.adv.request.InterstitialRequest;

/**
 * Shows no ad: every "show an interstitial, then go on" call goes on at once.
 */
public class AdController {

    private static final AdController INSTANCE = new AdController();

    private boolean openedExternally;

    public static AdController getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AdConfig config) {
    }

    public void preload(String... adNames) {
    }

    public void enableDebugMode() {
    }

    public boolean isOpenedExternally() {
        return openedExternally;
    }

    public void setOpenedExternally(boolean openedExternally) {
        this.openedExternally = openedExternally;
    }

    public void showInterstitial(String adName, InterstitialRequest request) {
        request.goOn();
    }

    public void showPending(Activity activity, Runnable callback) {
        if (callback != null) {
            callback.run();
        }
    }
}
