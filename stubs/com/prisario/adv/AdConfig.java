// Stand-in for the maker's ad library (com.prisario.adv), which no registry serves: it shows no ad.
package com.prisario.adv;

import android.app.Activity;

/**
 * The ad settings. No ad is loaded, so the settings are not kept.
 */
public class AdConfig {

    public interface ActivityFilter {
        boolean accept(Activity activity);
    }

    /**
     * The most times a gift is offered; the stand-in has no gifts.
     */
    public static int getMaxCount() {
        return 0;
    }

    public void setAutoLoad(boolean autoLoad) {
    }

    public void setAdTypeEnabled(int adType, boolean enabled) {
    }

    public void setInterstitialFilter(ActivityFilter filter) {
    }

    public void setActivityFilter(ActivityFilter filter) {
    }
}
