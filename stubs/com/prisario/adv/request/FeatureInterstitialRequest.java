// Stand-in for the maker's ad library (com.prisario.adv), which no registry serves: it shows no ad.
package com.prisario.adv.request;

import android.app.Activity;

public class FeatureInterstitialRequest extends InterstitialRequest {

    public FeatureInterstitialRequest(Activity activity, String feature) {
        super(activity);
    }

    public void setMaxCount(int maxCount) {
    }

    public void setStep(int step) {
    }

    public FeatureInterstitialRequest withCallback(Runnable callback) {
        setCallback(callback);
        return this;
    }
}
