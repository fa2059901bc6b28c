/*
 * Switches the shared brush paint from filling the mask to erasing it.
 */
package com.prisario.photoeditor.view.cutout.brush;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Cuts the picture away where it passes.
 */
public class CutoutEraserBrush extends CutoutBrush {

    public CutoutEraserBrush(Context context) {
        // DST_OUT clears the mask by the stroke's alpha, so feathered edges cut only partly.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }
}
