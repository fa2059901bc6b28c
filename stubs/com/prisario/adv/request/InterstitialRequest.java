// Stand-in for the maker's ad library (com.prisario.adv), which no registry serves: it shows no ad.
package com.prisario.adv.request;

import android.app.Activity;

/**
 * What to do around an interstitial: the callback is where the app goes on.
 */
public class InterstitialRequest {

    private Runnable callback;

    public InterstitialRequest(Activity activity) {
    }

    public void setCallback(Runnable callback) {
        this.callback = callback;
    }

    public void setShowProgress(boolean showProgress) {
    }

    public void setCancelable(boolean cancelable) {
    }

    /**
     * Goes on without an ad.
     */
    public void goOn() {
        if (callback != null) {
            callback.run();
        }
    }
}
