/*
 * Hands each bitmap it receives straight to the collage view given at construction, which takes it
 * as its background content; the callback keeps no other state.
 */
package photo.editor.core.image.callback;

import android.graphics.Bitmap;

import com.prisario.photoeditor.view.collage.CollageParentView;

import app.core.editor.ui.callback.ImageBgCallback;

/**
 * Puts a loaded background picture behind the collage.
 */
public class CollageImageCallback implements ImageBgCallback {

    private final CollageParentView parentView;

    public CollageImageCallback(CollageParentView parentView) {
        this.parentView = parentView;
    }

    @Override
    public void setImageBg(Bitmap bitmap) {
        parentView.setBackgroundContent(bitmap);
    }
}
