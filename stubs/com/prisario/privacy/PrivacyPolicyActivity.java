// Stand-in for the maker's privacy policy library (com.prisario.privacy), which no registry serves: a small replacement.
package com.prisario.privacy;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the policy page of the given params in a WebView, under a title bar with a back arrow.
 */
public class PrivacyPolicyActivity extends Activity {

    // The params hold a Drawable, which an Intent cannot carry.
    private static PrivacyPolicyParams pendingParams;

    public static void open(Activity activity, PrivacyPolicyParams params) {
        pendingParams = params;
        activity.startActivity(new Intent(activity, PrivacyPolicyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PrivacyPolicyParams params = pendingParams;
        if (params == null) {
            finish();
            return;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(params.primaryColor);
        }
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(params.backgroundColor);

        LinearLayout titleBar = new LinearLayout(this);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackground(params.titleBarBackground);
        TextView back = new TextView(this);
        back.setText("\u2190");
        back.setTextColor(params.titleColor);
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        back.setPadding(padding, padding, padding, padding);
        back.setOnClickListener(v -> finish());
        titleBar.addView(back);
        TextView title = new TextView(this);
        title.setText(params.title);
        title.setTextColor(params.titleColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleBar.addView(title);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(params.getPageUrl());
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }
}
