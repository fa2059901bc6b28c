package com.prisario.gallery.module.image;

import android.graphics.drawable.PictureDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.n.q;
import com.bumptech.glide.s.h_2;
import com.bumptech.glide.s.m.f_2;
import com.bumptech.glide.s.m.j;

public class SvgLayerListener implements h_2<PictureDrawable> {

    @Override
    public boolean f(PictureDrawable resource, Object model, j<PictureDrawable> target, com.bumptech.glide.load.a_2 dataSource, boolean isFirstResource) {
        // The target is cast to f_2 and its view to ImageView; any other target throws here.
        ImageView view = (ImageView) ((f_2) target).f();
        // Hardware-accelerated canvases on older Android cannot draw a Picture, so the view
        // switches to a software layer.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Returning false keeps the default handling that sets the resource on the view.
        return false;
    }

    @Override
    public boolean d(q e, Object model, j<PictureDrawable> target, boolean isFirstResource) {
        ImageView view = (ImageView) ((f_2) target).f();
        view.setLayerType(View.LAYER_TYPE_NONE, null);
        return false;
    }
}
