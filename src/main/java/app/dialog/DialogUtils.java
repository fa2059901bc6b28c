/*
 * Static helpers and mutable static settings shared by the dialogs: drawable ids for popup menus
 * and dialog backgrounds, gravity, color and text-size values, a theme-based background, a width
 * cap, and a way to open the privacy page through MainActivity. The helpers resolve resources
 * through the application context from AppHolder, not through a caller's context.
 */
package app.dialog;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import androidx.appcompat.content.res.AppCompatResources;

import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.base.BaseActivity;
import com.lb.library.AppHolder;
import com.lb.library.TabletUtil;

import photo.view.hd.gallery.R;

public class DialogUtils {
    /**
     * These are public and non-final, so any code can reassign them at run time, and readers see
     * whatever value was set last.
     */
    public static int gravity = Gravity.CENTER;
    public static int popupMenuDayBg = R.drawable.popup_menu_day_bg;
    public static int popupMenuNightBg = R.drawable.popup_menu_night_bg;
    public static int popupMenuDayBgAlt = R.drawable.popup_menu_day_bg;
    public static int popupMenuNightBgAlt = R.drawable.popup_menu_night_bg;
    public static int accreditDayBg = R.drawable.shape_dialog_accredit_day_bg;
    public static int accreditNightBg = R.drawable.shape_dialog_accredit_night_bg;
    public static int menuGravity = Gravity.CENTER;

    public static int colorWhite = 0xFFFFFFFF;
    public static int colorDark = 0xFF242527;
    public static float textSize = 24;

    /**
     * true picks the day background and false the night one. The dialogs here pass the current
     * theme's isLightTheme.
     */
    public static Drawable dialogBackground(boolean day) {
        return AppCompatResources.getDrawable(AppHolder.getInstance().getApplication().getApplicationContext(),
                day ? R.drawable.dialog_bg_samsung_day_bg : R.drawable.dialog_bg_samsung_night_bg);
    }

    public static int dialogMaxWidth() {
        // 80% of the screen width, truncated to an int: a 1080-pixel-wide screen gives 864.
        return (int) (TabletUtil.getScreenWidth(AppHolder.getInstance().getApplication().getApplicationContext()) * 0.8F);
    }

    public static void openPrivacy(BaseActivity activity) {
        // Any exception from building or starting the intent is caught and printed, so the caller
        // continues with no page opened.
        try {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.setAction("open_privacy");
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
