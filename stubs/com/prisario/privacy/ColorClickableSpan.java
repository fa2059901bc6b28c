// Stand-in for the maker's privacy policy library (com.prisario.privacy), which no registry serves: a small replacement.
package com.prisario.privacy;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link drawn in the given colour that passes clicks to its listener.
 */
public class ColorClickableSpan extends ClickableSpan {

    private final int color;
    private View.OnClickListener onClickListener;

    public ColorClickableSpan(int color) {
        this.color = color;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View widget) {
        if (onClickListener != null) {
            onClickListener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(color);
    }
}
