package photo.app.editor.manager.listener;

/**
 * A sub-panel on a host's back stack; called when back takes it off.
 */
public interface BackPressListener {

    void onBackPressed();
}
