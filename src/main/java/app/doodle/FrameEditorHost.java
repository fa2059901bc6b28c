package app.doodle;

import com.prisario.photoeditor.entity.FrameBean;

/**
 * The editor that frame lists apply their choice to.
 */
public interface FrameEditorHost {

    /**
     * The frame in use, or null for none.
     */
    FrameBean.Frame getSelectedFrame();

    /**
     * Applies frame; null removes the frame.
     */
    void selectFrame(FrameBean.Frame frame);
}
