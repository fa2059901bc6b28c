/*
 * Static helpers that style and configure small menu views. They dim views by alpha, tint an
 * icon-plus-label pair to show selection, fill items from resource ids, center narrow layouts
 * after layout and stop tab long-presses. Several helpers assume a fixed child structure: either
 * an image at index 0 and text at index 1, or children with the ids itemIcon and itemText. Any
 * other structure fails with a cast or null error.
 */
package com.prisario.photoeditor.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;
import com.prisario.photoeditor.view.BottomMenu;
import com.lb.library.TabletUtil;

import photo.view.hd.gallery.R;

public class ViewUtils {
    public static void setLayoutEnabled(LinearLayout layout, boolean enabled) {
        layout.setEnabled(enabled);
        // Disabled layouts are dimmed to 40% opacity; setEnabled acts on the layout itself, not on
        // its children.
        layout.setAlpha(enabled ? 1f : 0.4f);
    }

    public static void setLayoutSelected(Context context, LinearLayout layout, boolean selected) {
        int color;
        if (selected) {
            color = ContextCompat.getColor(context, R.color.colorSelected);
        } else {
            color = Color.WHITE;
        }
        ImageView imageView = (ImageView) layout.getChildAt(0);
        TextView textView = (TextView) layout.getChildAt(1);
        // Multiply 0, add color: each pixel's RGB becomes exactly the chosen color while its alpha
        // stays, so the icon becomes a flat silhouette, for example white when unselected.
        LightingColorFilter filter = new LightingColorFilter(0, color);
        imageView.setColorFilter(filter);
        textView.setTextColor(color);
    }

    public static void setBottomMenuSelected(Context context, BottomMenu bottomMenu, boolean selected) {
        ImageView iconView = (ImageView) bottomMenu.getChildAt(0);
        TextView labelView = (TextView) bottomMenu.getChildAt(1);
        int selectedColor = ContextCompat.getColor(context, R.color.colorSelected);
        int unselectedColor = ContextCompat.getColor(context, R.color.colorUnselected);
        if (selected) {
            // SRC_IN keeps the icon's alpha and replaces its color, so this tints like
            // setLayoutSelected but uses the unselected resource color instead of white.
            iconView.setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN);
            labelView.setTextColor(selectedColor);
        } else {
            iconView.setColorFilter(unselectedColor, PorterDuff.Mode.SRC_IN);
            labelView.setTextColor(unselectedColor);
        }
    }

    public static void centerIfNarrow(final Context context, final LinearLayout layout) {
        if (layout == null) return;
        // Posted so the width is read after the layout pass; before layout, getWidth returns 0.
        layout.post(new Runnable() {
            @Override
            public void run() {
                int layoutWidth = layout.getWidth();
                if (layoutWidth < TabletUtil.getMinTabletWidth(context)) {
                    // The parent must be a FrameLayout or this cast throws. Gravity is only ever
                    // set to centered here and is not restored if the width later grows.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout.getLayoutParams();
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    layout.setLayoutParams(params);
                }
            }
        });
    }

    public static void setupItem(LinearLayout container, int iconResId, int textResId) {
        setupItemWithListener(container, iconResId, textResId, null);
    }

    public static void setupItemWithListener(LinearLayout container, int iconResId, int textResId, final View.OnClickListener listener) {
        AppCompatImageView iconView = container.findViewById(R.id.itemIcon);
        iconView.setImageResource(iconResId);
        TextView textView = container.findViewById(R.id.itemText);
        textView.setText(textResId);
        if (listener != null) {
            container.setOnClickListener(listener);
        }
    }

    /**
     * 禁用 TabLayout 中所有 Tab 的长按提示（Tooltip）
     */
    public static void disableTabTooltips(TabLayout tabLayout) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // Only the tabs that exist now are changed, so call this after all tabs are added.
                // setTooltipText exists from API 26, hence the version check.
                tab.view.setLongClickable(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    tab.view.setTooltipText(null);
                }
            }
        }
    }

}
