// Stand-in for the ad SDK start-up (app.module.ads.AdSdk), which no registry serves: there is no ad SDK to start.
package app.module.ads;

import android.content.Context;

public class AdSdk {

    public static void initialize(Context context) {
    }

    public static void startSession(Context context) {
    }
}
