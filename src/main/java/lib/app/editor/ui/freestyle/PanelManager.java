package lib.app.editor.ui.freestyle;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prisario.photoeditor.activity.FreestyleActivity;

import app.photo.editor.ui.panel.BottomPanel;

/**
 * Shows one bottom panel at a time over the lower edge of the freestyle screen, in place of the
 * tool strip: it slides up by its height and back down when hidden. The container takes every
 * touch, so touches on a panel never reach the canvas below.
 */
public class PanelManager {

    private static final long DURATION = 200;

    private final FreestyleActivity activity;
    private final FrameLayout container;
    private BottomPanel panel;
    private boolean showing;

    public PanelManager(FreestyleActivity activity) {
        this.activity = activity;
        container = new FrameLayout(activity);
        container.setClickable(true);
        container.setVisibility(View.GONE);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * Shows panel, hiding the one shown before; a panel shown already is only told show again.
     */
    public void showPanel(BottomPanel panel) {
        if (this.panel != panel) {
            if (this.panel != null && showing) {
                this.panel.hide();
            }
            container.removeAllViews();
            this.panel = panel;
            container.addView(panel.getRootView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, panel.getHeight()));
        }
        if (!showing) {
            showing = true;
            container.animate().cancel();
            container.setVisibility(View.VISIBLE);
            container.setTranslationY(panel.getHeight());
            container.animate().translationY(0).setDuration(DURATION).setListener(null).start();
            activity.hideToolContainer();
        }
        panel.show();
    }

    public void hidePanel() {
        if (panel == null || !showing) {
            return;
        }
        showing = false;
        panel.hide();
        container.animate().cancel();
        container.animate().translationY(panel.getHeight()).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (!showing) {
                    container.setVisibility(View.GONE);
                }
            }
        }).start();
        activity.showToolContainer();
    }

    public boolean isShowing(BottomPanel panel) {
        return panel != null && panel == this.panel && showing;
    }

    /**
     * Back goes to the shown panel first; a panel that does not keep it is closed. False when no
     * panel is shown.
     */
    public boolean handleBackPressed() {
        if (panel == null || !showing) {
            return false;
        }
        if (!panel.canClose()) {
            hidePanel();
        }
        return true;
    }
}
