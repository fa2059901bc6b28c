/*
 * Builds a CommonDialog.Builder styled from the current theme. The background, title and message
 * colors come from the theme, and all three buttons share the theme color and the same
 * click-background selector. Titles are not bold and the dialog is cancelable. Callers receive the
 * builder and add their own content before building it.
 */
package app.dialog;

import android.app.Activity;

import androidx.appcompat.content.res.AppCompatResources;

import com.lb.library.dialog.CommonDialog;

import app.core.base.theme.Theme;
import app.core.base.theme.ThemeManager;

import photo.view.hd.gallery.R;

public class ThemeStyles {

    /**
     * 对话框主题风格设置
     */
    public static CommonDialog.Builder applyDialogStyle(Activity activity) {
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        CommonDialog.Builder builder = CommonDialog.Builder.create(activity);
        builder.backgroundColor = theme.getBackgroundColor();
        builder.titleColor = theme.getTitleColor();
        builder.titleBold = (false);
        // getDimension returns pixels, so messageTextSize receives the pixel size of
        // font_size_small for this screen.
        builder.messageTextSize = (activity.getResources().getDimension(R.dimen.font_size_small));
        builder.titleBold = (false);
        builder.cancelable = (true);
        // One theme color is read once and reused for the negative, positive and neutral button
        // text.
        int color = theme.getThemeColor();
        builder.negativeButtonTextColor = (color);
        builder.positiveButtonTextColor = (color);
        builder.neutralButtonTextColor = (color);
        builder.messageColor = theme.getMessageColor();
        builder.positiveButtonBackground = (AppCompatResources.getDrawable(activity, R.drawable.square_click_bg_selector));
        builder.negativeButtonBackground = (AppCompatResources.getDrawable(activity, R.drawable.square_click_bg_selector));
        builder.neutralButtonBackground = (AppCompatResources.getDrawable(activity, R.drawable.square_click_bg_selector));
        return builder;
    }
}
