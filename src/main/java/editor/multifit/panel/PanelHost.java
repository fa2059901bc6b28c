package editor.multifit.panel;

import android.view.View;

import photo.app.editor.manager.listener.BackPressListener;

/**
 * Shows sub-panels over the multi-fit panels as a back stack: back (or Done/Cancel, which go
 * through the activity's back) takes the top one off and calls its listener.
 */
public interface PanelHost {

    void showPanel(BackPressListener listener, View panelView);
}
