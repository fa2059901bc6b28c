package app.callback;

/**
 * Called once the user has confirmed leaving an editing screen.
 */
public interface OnFinishCallback {

    void onFinish();
}
