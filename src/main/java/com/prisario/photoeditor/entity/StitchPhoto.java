package com.prisario.photoeditor.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.prisario.photoeditor.utils.BitmapUtil;
import com.prisario.photoeditor.utils.FileUtil;

import java.io.File;

import app.core.editor.ui.filter.collage.CollageFilter;

/**
 * A photo of a stitched picture. Rotating or flipping it writes a turned copy of the original
 * (realPath) to the editor's temporary folder; path is the picture to show.
 */
public class StitchPhoto {

    private final String realPath;
    private String path;
    private int rotation;
    private boolean flipHorizontal;
    private boolean flipVertical;
    private CollageFilter glitchFilter;

    public StitchPhoto(String realPath) {
        this.realPath = realPath;
        this.path = realPath;
    }

    public String getRealPath() {
        return realPath;
    }

    public String getPath() {
        return path;
    }

    public CollageFilter getGlitchFilter() {
        return glitchFilter;
    }

    public void setGlitchFilter(CollageFilter glitchFilter) {
        this.glitchFilter = glitchFilter;
    }

    /**
     * Turns the photo 90 degrees clockwise.
     */
    public void rotate(Context context) {
        rotation = (rotation + 90) % 360;
        boolean flip = flipHorizontal;
        flipHorizontal = flipVertical;
        flipVertical = flip;
        applyTransform();
    }

    public void hFlip(Context context) {
        flipHorizontal = !flipHorizontal;
        applyTransform();
    }

    public void vFlip(Context context) {
        flipVertical = !flipVertical;
        applyTransform();
    }

    /**
     * Writes the original turned by the current rotation and flips; back at the start, path is
     * the original again. A picture that cannot be read or written leaves path as it was.
     */
    private void applyTransform() {
        if (rotation == 0 && !flipHorizontal && !flipVertical) {
            path = realPath;
            return;
        }
        Bitmap source = BitmapFactory.decodeFile(realPath);
        if (source == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        matrix.postScale(flipHorizontal ? -1 : 1, flipVertical ? -1 : 1);
        Bitmap turned = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        File file = new File(FileUtil.getTempDirectory(), "stitch_" + System.nanoTime() + ".png");
        if (BitmapUtil.saveBitmap(turned, file, Bitmap.CompressFormat.PNG, true)) {
            path = file.getAbsolutePath();
        }
    }
}
