package app.core.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The app's language: English when the user chose it in the settings, the system's language
 * otherwise. Screens get it through wrapContext and the lifecycle calls; changing the choice
 * recreates the open screens.
 */
public final class UiUtils {

    public interface LanguageProvider {
        /** Whether the user chose English over the system language. */
        boolean isEnglish();
    }

    private static LanguageProvider languageProvider;
    private static final List<WeakReference<Activity>> activities = new ArrayList<>();

    private UiUtils() {
    }

    public static void setLanguageProvider(LanguageProvider provider) {
        languageProvider = provider;
    }

    private static boolean isEnglish() {
        return languageProvider != null && languageProvider.isEnglish();
    }

    public static Locale getSystemLocale() {
        Configuration configuration = Resources.getSystem().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return configuration.getLocales().get(0);
        }
        return configuration.locale;
    }

    /** The locale the app shows. */
    public static Locale getLocale() {
        return isEnglish() ? Locale.ENGLISH : getSystemLocale();
    }

    private static Locale localeOf(Configuration configuration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return configuration.getLocales().get(0);
        }
        return configuration.locale;
    }

    private static void setLocale(Configuration configuration, Locale locale) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocales(new LocaleList(locale));
        } else {
            configuration.locale = locale;
        }
    }

    /** A context that shows the app's language, for attachBaseContext. */
    public static Context wrapContext(Context base) {
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        setLocale(configuration, getLocale());
        return base.createConfigurationContext(configuration);
    }

    @SuppressWarnings("deprecation")
    private static void applyTo(Resources resources) {
        Configuration configuration = resources.getConfiguration();
        if (getLocale().equals(localeOf(configuration))) {
            return;
        }
        setLocale(configuration, getLocale());
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        activities.add(new WeakReference<>(activity));
        applyTo(activity.getResources());
    }

    /** A screen that was in the background when the language changed is recreated. */
    public static void onResume(Activity activity) {
        if (!getLocale().equals(localeOf(activity.getResources().getConfiguration()))) {
            activity.recreate();
        }
    }

    public static void onDestroy(Activity activity) {
        for (Iterator<WeakReference<Activity>> it = activities.iterator(); it.hasNext(); ) {
            Activity held = it.next().get();
            if (held == null || held == activity) {
                it.remove();
            }
        }
    }

    /**
     * A configuration change (the system language among them) resets the resources' locale, which
     * is put back to the app's language here.
     */
    public static void onConfigurationChanged(Context context, Configuration newConfig) {
        applyTo(context.getResources());
        if (context.getApplicationContext() != null) {
            applyTo(context.getApplicationContext().getResources());
        }
    }

    /** The language choice changed: the app's resources follow and the open screens are rebuilt. */
    public static void applyLanguage(Activity activity) {
        applyTo(activity.getApplicationContext().getResources());
        for (WeakReference<Activity> reference : new ArrayList<>(activities)) {
            Activity held = reference.get();
            if (held != null && !held.isFinishing()) {
                held.recreate();
            }
        }
    }
}
