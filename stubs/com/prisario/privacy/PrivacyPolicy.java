// Stand-in for the maker's privacy policy library (com.prisario.privacy), which no registry serves: a small replacement.
package com.prisario.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The first-run dialog: the title and a text with the policy link, then reject or accept. Accepting
 * is remembered, so the dialog is not shown again; either choice goes to the callback.
 */
public class PrivacyPolicy {

    private static final String PREFERENCES = "privacy_policy";
    private static final String KEY_ACCEPTED = "accepted";
    private static final String LINK = "Privacy Policy";
    private static final String MESSAGE = "Please read our " + LINK + ". Tap Accept if you agree to it.";

    public static boolean shouldShow(Context context) {
        return !context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(KEY_ACCEPTED, false);
    }

    public static void show(final Activity activity, int primaryColor, int accentColor, final PrivacyPolicyCallback callback) {
        final PrivacyPolicyConfig config = callback.createConfig();
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, activity.getResources().getDisplayMetrics());

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackground(config.background);

        TextView title = new TextView(activity);
        title.setText(config.title);
        title.setTextColor(config.textColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setPadding(padding, padding, padding, padding / 2);
        root.addView(title);

        SpannableString message = new SpannableString(MESSAGE);
        ColorClickableSpan link = new ColorClickableSpan(accentColor);
        link.setOnClickListener(v -> {
            PrivacyPolicyParams params = new PrivacyPolicyParams();
            params.setUrl(config.url);
            params.setChineseUrl(config.chineseUrl);
            params.setTitle(config.title);
            params.setTitleBarBackground(config.background);
            params.setTitleColor(config.textColor);
            params.setPrimaryColor(primaryColor);
            PrivacyPolicyActivity.open(activity, params);
        });
        message.setSpan(link, MESSAGE.indexOf(LINK), MESSAGE.indexOf(LINK) + LINK.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView text = new TextView(activity);
        text.setText(message);
        text.setTextColor(config.secondaryTextColor);
        text.setMovementMethod(LinkMovementMethod.getInstance());
        text.setPadding(padding, 0, padding, padding);
        root.addView(text);

        View divider = new View(activity);
        divider.setBackgroundColor(config.dividerColor);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.END);
        buttons.addView(createButton(activity, "Reject", config.secondaryTextColor, padding, v -> {
            dialog.dismiss();
            callback.onRejected();
        }));
        buttons.addView(createButton(activity, "Accept", config.buttonColor, padding, v -> {
            activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(KEY_ACCEPTED, true).apply();
            dialog.dismiss();
            callback.onAccepted();
        }));
        root.addView(buttons);

        dialog.setContentView(root);
        dialog.show();
    }

    private static TextView createButton(Context context, String text, int color, int padding, View.OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTypeface(Typeface.DEFAULT_BOLD);
        button.setPadding(padding, padding / 2, padding, padding / 2);
        button.setOnClickListener(listener);
        return button;
    }
}
