// Stand-in for the maker's ad library (com.prisario.adv), which no registry serves: it shows no ad.
package com.prisario.adv.request;

import android.app.Activity;

public class ExitInterstitialRequest extends InterstitialRequest {

    public ExitInterstitialRequest(Activity activity) {
        super(activity);
    }

    public void setNightMode(boolean nightMode) {
    }
}
