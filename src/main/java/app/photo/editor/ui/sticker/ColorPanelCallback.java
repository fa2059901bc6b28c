package app.photo.editor.ui.sticker;

/**
 * An overlay panel over the editor's canvas (sticker groups, text styling).
 */
public interface ColorPanelCallback {

    /**
     * Closes the panel if it is showing; true when it was.
     */
    boolean handleBackPressed();

    boolean isShowing();

    void hide(boolean animate);
}
