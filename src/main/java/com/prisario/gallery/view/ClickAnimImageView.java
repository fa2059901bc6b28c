/*
 * An image view whose startClickAnim shrinks it to 90% over 100 ms and grows it back to full size
 * over another 100 ms.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A thumbnail that dips and comes back when tapped; the adapters call startClickAnim from their
 * click handlers.
 */
public class ClickAnimImageView extends AppCompatImageView {

    public ClickAnimImageView(Context context) {
        super(context);
    }

    public ClickAnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickAnimImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startClickAnim() {
        // Cancelling any running animation and resetting the scale makes a quick second tap start
        // again from full size rather than from a half-shrunk state.
        animate().cancel();
        setScaleX(1f);
        setScaleY(1f);
        animate().scaleX(0.9f).scaleY(0.9f).setDuration(100)
                .withEndAction(() -> animate().scaleX(1f).scaleY(1f).setDuration(100).start())
                .start();
    }
}
