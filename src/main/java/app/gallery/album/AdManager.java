/*
 * A static facade over the ad controller, the app-wall manager and the ad SDK. loadAds configures
 * the app wall and the ad controller, limits interstitials to a MainActivity that allows ads, and
 * preloads three placements. Separate entry points show the main, exit and feature interstitials.
 * Two pieces of state are shared: the controller's opened-externally flag, set by an ACTION_VIEW
 * intent and cleared on exit, and pendingShow, which onResume consumes.
 */
package app.gallery.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prisario.adv.AdConfig;
import com.prisario.adv.AdController;
import com.prisario.adv.request.ExitInterstitialRequest;
import com.prisario.adv.request.FeatureInterstitialRequest;
import com.prisario.adv.request.MainInterstitialRequest;
import com.prisario.appwall.AppWallConfig;
import com.prisario.appwall.AppWallManager;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.base.BaseActivity;
import com.lb.library.LogConfig;

import app.module.ads.AdSdk;
import app.core.base.theme.ThemeManager;

public class AdManager {
    /**
     * Read and then always reset by onResume, so a pending ad is tried at most once per set.
     */
    private static boolean pendingShow;

    public static void onIntentReceived(Intent intent) {
        // Only a view intent marks the app as opened externally; other intents and null leave the
        // flag as it is.
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            if (!AdController.getInstance().isOpenedExternally()) {
                AdController.getInstance().setOpenedExternally(true);
            }
        }
    }

    public static void init(Context context) {
        AdSdk.initialize(context);
    }

    public static void loadAds(Context context) {
        AppWallManager wallManager = AppWallManager.getInstance();
        AppWallConfig wallConfig = new AppWallConfig();
        wallConfig.setMode(1);
        wallConfig.setShowPopup(false);
        wallConfig.setShowGift(false);
        wallConfig.setShowBadge(false);
        wallManager.init(context, wallConfig);
        AdController adsManager = AdController.getInstance();
        AdConfig config = new AdConfig();
        config.setAutoLoad(true);
        config.setAdTypeEnabled(6, false);
        config.setAdTypeEnabled(2, true);
        config.setAdTypeEnabled(4, true);
        // Interstitials are allowed only over a MainActivity whose canShowAd() returns true.
        config.setInterstitialFilter(param -> param instanceof MainActivity && ((MainActivity) param).canShowAd());
        // Any BaseActivity passes the activity filter; the "&& true" has no effect.
        config.setActivityFilter(param -> param instanceof BaseActivity && true);
        adsManager.init(context, config);
        AdController.getInstance().preload("ADMOB_BANNER", "ADMOB_INTERSTITIAL_FEATURES", "ADMOB_NATIVE");
        // Debug mode is enabled only when LogConfig.DEBUG is set.
        if (LogConfig.DEBUG) {
            AdController.getInstance().enableDebugMode();
        }
    }

    public static void startAdSession(Context context) {
        AdSdk.startSession(context);
    }

    public static void setPendingShow(boolean flag) {
        pendingShow = flag;
    }

    public static void showEnterAd(Activity activity, Runnable callback) {
        AdController adsManager = AdController.getInstance();
        MainInterstitialRequest params = new MainInterstitialRequest(activity);
        params.setShowProgress(true);
        params.setCancelable(false);
        params.setCallback(callback);
        adsManager.showInterstitial("ADMOB_INTERSTITIAL_MAIN", params);
    }

    /**
     * The exit interstitial follows the dark theme and cannot be cancelled, and the
     * opened-externally flag is cleared right after it is requested.
     */
    public static void onExit(Activity activity, Runnable callback) {
        AdController adsManager = AdController.getInstance();
        ExitInterstitialRequest params = new ExitInterstitialRequest(activity);
        params.setNightMode(ThemeManager.getInstance().getCurrentTheme().isDarkTheme());
        params.setShowProgress(false);
        params.setCancelable(false);
        params.setCallback(callback);
        adsManager.showInterstitial("ADMOB_INTERSTITIAL_EXIT", params);
        AdController.getInstance().setOpenedExternally(false);
    }

    public static void showFeaturesInterstitial(Activity activity, Runnable callback) {
        AdController adsManager = AdController.getInstance();
        FeatureInterstitialRequest params = new FeatureInterstitialRequest(activity, "gallery");
        params.setMaxCount(20);
        params.setStep(1);
        adsManager.showInterstitial("ADMOB_INTERSTITIAL_FEATURES", params.withCallback(callback));
    }

    public static void onResume(MainActivity activity) {
        // The pending ad is shown only when a show was requested and the activity allows ads; the
        // flag is cleared either way.
        if (pendingShow && activity.canShowAd()) {
            AdController adsManager = AdController.getInstance();
            adsManager.showPending(activity, null);
        }
        setPendingShow(false);
    }
}
