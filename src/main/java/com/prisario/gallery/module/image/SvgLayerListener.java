/*
 * A Glide listener for PictureDrawable requests. It switches the target ImageView to a software
 * layer when an SVG arrives and clears the layer type on failure. Both callbacks return false, so
 * Glide still sets the drawable or error image on the target itself.
 */
package com.prisario.gallery.module.image;

import android.graphics.drawable.PictureDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;

public class SvgLayerListener implements RequestListener<PictureDrawable> {

    @Override
    public boolean onResourceReady(PictureDrawable resource, Object model, Target<PictureDrawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
        // The target is cast to ImageViewTarget and its view to ImageView; any other target throws here.
        ImageView view = (ImageView) ((ImageViewTarget) target).getView();
        // The view keeps this layer type after the load; only onLoadFailed resets it.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<PictureDrawable> target, boolean isFirstResource) {
        ImageView view = (ImageView) ((ImageViewTarget) target).getView();
        // Clearing the layer type means a view that is reused after an SVG does not keep software
        // drawing for the error image.
        view.setLayerType(View.LAYER_TYPE_NONE, null);
        return false;
    }
}
