package com.prisario.photoeditor.view.cutout.brush;

import android.content.Context;

/**
 * Brings the picture back where it passes.
 */
public class CutoutRestoreBrush extends CutoutBrush {

    public CutoutRestoreBrush(Context context) {
    }
}
