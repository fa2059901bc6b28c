package app.core.editor.ui.callback;

import android.graphics.Bitmap;

/**
 * Receives a background picture once it has been loaded (and blurred).
 */
public interface ImageBgCallback {

    void setImageBg(Bitmap bitmap);
}
