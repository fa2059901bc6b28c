/*
 * Slides a panel of fixed height up from the bottom of the activity's content view and back down.
 * A showing flag gates hide and back handling, and the end action of the hide slide checks it.
 * Subclasses get onShow after each show.
 */
package lib.app.editor.ui.overlay;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lb.library.DensityUtil;

import app.photo.editor.ui.sticker.ColorPanelCallback;

/**
 * A panel laid over the lower part of the editor screen, above its tools; it takes every touch
 * that lands on it. It is put on the screen by its first show.
 */
abstract class OverlayPanel implements ColorPanelCallback {

    private static final long DURATION = 200;

    protected final Activity activity;
    protected final View rootView;
    private final int height;
    private boolean showing;

    protected OverlayPanel(Activity activity, int layoutRes, int heightDp) {
        this.activity = activity;
        this.rootView = activity.getLayoutInflater().inflate(layoutRes, null);
        // The dp height becomes pixels once; it is both the layout height and the slide distance.
        this.height = DensityUtil.dp2px(activity, heightDp);
        // Being clickable makes the panel consume touches that would otherwise reach the views
        // below.
        rootView.setClickable(true);
    }

    /**
     * attach is true on the first show, which adds the panel to the screen.
     */
    public void show(boolean animate, boolean attach) {
        // getParent is non-null after the first attach, so the view is added only once; a show
        // with attach false before that leaves the panel off the screen.
        if (attach && rootView.getParent() == null) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
        }
        showing = true;
        // Stops a hide slide still running, so it does not go on moving the panel down.
        rootView.animate().cancel();
        rootView.setVisibility(View.VISIBLE);
        if (animate) {
            rootView.setTranslationY(height);
            rootView.animate().translationY(0).setDuration(DURATION).start();
        } else {
            rootView.setTranslationY(0);
        }
        onShow();
    }

    protected void onShow() {
    }

    @Override
    public void hide(boolean animate) {
        if (!showing) {
            return;
        }
        showing = false;
        rootView.animate().cancel();
        if (animate) {
            // The end action checks showing because a show may come during the slide; it then
            // leaves the panel visible.
            rootView.animate().translationY(height).setDuration(DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (!showing) {
                        rootView.setVisibility(View.GONE);
                    }
                }
            }).start();
        } else {
            rootView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public boolean handleBackPressed() {
        // Back only closes a panel that is shown; otherwise the caller handles it.
        if (showing) {
            hide(true);
            return true;
        }
        return false;
    }
}
