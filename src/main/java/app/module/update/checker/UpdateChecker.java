package app.module.update.checker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Xml;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import photo.view.hd.gallery.R;

/**
 * The app-update check: on request it reads the update file (a small XML naming the newest
 * version's code, name, download page and notes) from the update URL, compares that version code
 * with the running one and offers the update when it is newer. The URL is a setting (the system
 * property gallery.update.url, else the resource server's app_update.xml, handed over by init);
 * with none set there is nothing to check. The
 * dialog takes the colours set here. Screens can listen for the last result.
 */
public class UpdateChecker {

    /** The system property holding the update file's URL. */
    public static final String URL_PROPERTY = "gallery.update.url";

    private static final UpdateChecker INSTANCE = new UpdateChecker();
    private static final String PREFS = "update_checker";
    private static final String KEY_REMINDER_HIDDEN = "reminder_hidden";
    private static final int TIMEOUT = 10000;

    /** What the last check found. */
    public static class UpdateEvent {
        private final UpdateInfo info;
        private final int currentVersionCode;

        UpdateEvent(UpdateInfo info, int currentVersionCode) {
            this.info = info;
            this.currentVersionCode = currentVersionCode;
        }

        public boolean hasNewVersion() {
            return info != null && info.versionCode > currentVersionCode;
        }

        public UpdateInfo getInfo() {
            return info;
        }
    }

    /** The update file's content. */
    public static class UpdateInfo {
        public int versionCode;
        public String versionName;
        public String url;
        public String message;
    }

    public interface UpdateListener {
        void onUpdateChecked(UpdateEvent event);
    }

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<UpdateListener> listeners = new ArrayList<>();
    private int versionCode;
    private String updateUrl;
    private UpdateEvent lastEvent;
    private boolean nightMode;
    private int themeStyle;
    private int primaryColor;
    private int accentColor;
    private int textColor;
    private int secondaryTextColor;
    private int backgroundColor;

    public static UpdateChecker getInstance() {
        return INSTANCE;
    }

    /**
     * @param context any context of the app, for the stored reminder choice
     * @param versionCode the running app's version code
     * @param url the update file's URL; null or empty turns the check off
     */
    public void init(Context context, int versionCode, String url) {
        this.appContext = context.getApplicationContext();
        this.versionCode = versionCode;
        this.updateUrl = url;
        lastEvent = new UpdateEvent(null, versionCode);
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public UpdateChecker setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        return this;
    }

    public UpdateChecker setThemeStyle(int themeStyle) {
        this.themeStyle = themeStyle;
        return this;
    }

    public UpdateChecker setPrimaryColor(int color) {
        this.primaryColor = color;
        return this;
    }

    public UpdateChecker setAccentColor(int color) {
        this.accentColor = color;
        return this;
    }

    public UpdateChecker setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    public UpdateChecker setSecondaryTextColor(int color) {
        this.secondaryTextColor = color;
        return this;
    }

    public UpdateChecker setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private Context appContext;

    /** Whether the user turned off the reminder of a newer version. */
    public boolean isReminderHidden() {
        return appContext != null && prefs(appContext).getBoolean(KEY_REMINDER_HIDDEN, false);
    }

    public void setReminderHidden(boolean hidden) {
        if (appContext != null) {
            prefs(appContext).edit().putBoolean(KEY_REMINDER_HIDDEN, hidden).apply();
        }
    }

    /**
     * Tells the listener the last result at once and after each check, until the owner (a
     * screen) is destroyed.
     */
    public void addUpdateListener(LifecycleOwner owner, final UpdateListener listener) {
        if (owner instanceof Context) {
            appContext = ((Context) owner).getApplicationContext();
        }
        listeners.add(listener);
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                listeners.remove(listener);
            }
        });
        listener.onUpdateChecked(lastEvent != null ? lastEvent : new UpdateEvent(null, versionCode));
    }

    /**
     * Reads the update file and offers a newer version, or says there is none.
     */
    public void checkUpdate(final Activity activity) {
        appContext = activity.getApplicationContext();
        final String url = updateUrl;
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(activity, R.string.widget_update_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        executor.execute(() -> {
            UpdateInfo info = null;
            try {
                info = fetch(url);
            } catch (Exception ignored) {
            }
            final UpdateInfo result = info;
            mainHandler.post(() -> onChecked(activity, result));
        });
    }

    private void onChecked(Activity activity, UpdateInfo info) {
        UpdateEvent event = new UpdateEvent(info, versionCode);
        lastEvent = event;
        for (UpdateListener listener : new ArrayList<>(listeners)) {
            listener.onUpdateChecked(event);
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (info == null) {
            Toast.makeText(activity, R.string.widget_update_failed, Toast.LENGTH_SHORT).show();
        } else if (event.hasNewVersion()) {
            showUpdateDialog(activity, info);
        } else {
            Toast.makeText(activity, R.string.widget_update_latest, Toast.LENGTH_SHORT).show();
        }
    }

    private void showUpdateDialog(final Activity activity, final UpdateInfo info) {
        String message = activity.getString(R.string.widget_update_message,
                TextUtils.isEmpty(info.versionName) ? String.valueOf(info.versionCode) : info.versionName);
        if (!TextUtils.isEmpty(info.message)) {
            message = message + "\n\n" + info.message;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.widget_update_title)
                .setMessage(message)
                .setPositiveButton(R.string.widget_update_now, (d, which) -> openDownloadPage(activity, info))
                .setNegativeButton(R.string.widget_update_later, null)
                .create();
        dialog.show();
        if (backgroundColor != 0 && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
        }
        int buttonColor = accentColor != 0 ? accentColor : primaryColor;
        if (buttonColor != 0) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(buttonColor);
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(secondaryTextColor != 0 ? secondaryTextColor : buttonColor);
        }
    }

    private static void openDownloadPage(Activity activity, UpdateInfo info) {
        String page = TextUtils.isEmpty(info.url) ? "market://details?id=" + activity.getPackageName() : info.url;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page)));
        } catch (Exception ignored) {
        }
    }

    static UpdateInfo fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        try (InputStream in = connection.getInputStream()) {
            return parse(in);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Reads an update file such as
     * {@code <update><versionCode>533</versionCode><versionName>5.3.3</versionName>
     * <url>...</url><message>...</message></update>}; null when it names no version code.
     */
    public static UpdateInfo parse(InputStream in) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(in, "UTF-8");
        UpdateInfo info = new UpdateInfo();
        boolean hasCode = false;
        String tag = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                tag = parser.getName();
            } else if (event == XmlPullParser.END_TAG) {
                tag = null;
            } else if (event == XmlPullParser.TEXT && tag != null) {
                String text = parser.getText().trim();
                if ("versionCode".equals(tag)) {
                    info.versionCode = Integer.parseInt(text);
                    hasCode = true;
                } else if ("versionName".equals(tag)) {
                    info.versionName = text;
                } else if ("url".equals(tag)) {
                    info.url = text;
                } else if ("message".equals(tag)) {
                    info.message = text;
                }
            }
        }
        return hasCode ? info : null;
    }

    /** Whether the update file offers a version newer than the running one. */
    public boolean isNewer(UpdateInfo info) {
        return new UpdateEvent(info, versionCode).hasNewVersion();
    }
}
