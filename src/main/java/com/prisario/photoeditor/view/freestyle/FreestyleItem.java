package com.prisario.photoeditor.view.freestyle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.signature.ObjectKey;
import com.prisario.photoeditor.entity.Photo;

import app.core.editor.ui.filter.collage.CollageFilter;
import app.core.editor.ui.filter.collage.FilterGroup;
import photo.editor.core.image.filter.util.FilterUtils;

/**
 * A photo placed on the freestyle canvas. The matrix maps the bitmap (0,0 to width,height) onto the
 * view; bound points are the mapped corners in the order top-left, top-right, bottom-left,
 * bottom-right. The shown bitmap is the loaded one with the item's adjust group, colour filter and
 * effect applied, in that order.
 */
public class FreestyleItem {

    private final Photo photo;
    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final float[] bounds = new float[8];
    private final float[] points = new float[8];
    private float lastScale = 1;
    private boolean flipHorizontal;
    private boolean flipVertical;
    private CollageFilter effect;
    private int effectStrength;
    private CollageFilter colorFilter;
    private FilterGroup filterGroup;
    /**
     * Limits of the longer (max) and shorter (min) mapped side while scaling: twice the screen's
     * longer side, and a tenth of its shorter side.
     */
    private final float maxLength;
    private final float minLength;

    public FreestyleItem(Context context, Bitmap bitmap, Photo photo) {
        this.bitmap = bitmap;
        this.photo = photo;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        maxLength = Math.max(metrics.widthPixels, metrics.heightPixels) * 2f;
        minLength = Math.min(metrics.widthPixels, metrics.heightPixels) / 10f;
    }

    public Photo getPhoto() {
        return photo;
    }

    public String getPath() {
        return photo.getData();
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
    }

    /**
     * Replaces the picture with a newly loaded one, applying the item's filters to it.
     */
    public void setBitmap(Bitmap loaded) {
        Bitmap result = loaded;
        if (filterGroup != null) {
            result = filterGroup.apply(result);
        }
        if (colorFilter != null) {
            result = colorFilter.apply(result);
        }
        if (effect != null) {
            FilterUtils.setProgress(effect, effectStrength);
            result = effect.apply(result);
        }
        this.bitmap = result;
    }

    /**
     * A cache key that changes with the item's filters, so a reload with other filters is not
     * served the earlier picture.
     */
    public Key getSignature() {
        return new ObjectKey(getPath() + "|" + System.identityHashCode(filterGroup) + "|"
                + System.identityHashCode(colorFilter) + "|" + System.identityHashCode(effect) + "|" + effectStrength);
    }

    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }

    /**
     * The centre of the bitmap, before the matrix.
     */
    public void getCenter(PointF center) {
        center.set(getWidth() / 2f, getHeight() / 2f);
    }

    public void getMappedCenter(PointF center) {
        float[] point = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(point);
        center.set(point[0], point[1]);
    }

    public PointF getMappedCenterPoint() {
        PointF center = new PointF();
        getMappedCenter(center);
        return center;
    }

    public float[] getBoundPoints() {
        copyBoundPoints(bounds);
        return bounds;
    }

    public void copyBoundPoints(float[] dst) {
        points[0] = 0;
        points[1] = 0;
        points[2] = getWidth();
        points[3] = 0;
        points[4] = 0;
        points[5] = getHeight();
        points[6] = getWidth();
        points[7] = getHeight();
        matrix.mapPoints(dst, points);
    }

    /**
     * Length of the mapped top edge.
     */
    public float getMappedWidth() {
        float[] p = getBoundPoints();
        return (float) Math.hypot(p[2] - p[0], p[3] - p[1]);
    }

    /**
     * Length of the mapped left edge.
     */
    public float getMappedHeight() {
        float[] p = getBoundPoints();
        return (float) Math.hypot(p[4] - p[0], p[5] - p[1]);
    }

    public float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    /**
     * Rotation of the mapped top edge in degrees, from -180 to 180.
     */
    public float getRotation() {
        float[] p = getBoundPoints();
        return (float) Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0]));
    }

    public float getLastScale() {
        return lastScale;
    }

    public void setLastScale(float lastScale) {
        this.lastScale = lastScale;
    }

    public float getMaxLength() {
        return maxLength;
    }

    public float getMinLength() {
        return minLength;
    }

    public float getCurrentMaxLength() {
        return Math.max(getMappedWidth(), getMappedHeight());
    }

    public float getCurrentMinLength() {
        return Math.min(getMappedWidth(), getMappedHeight());
    }

    public boolean isFlipHorizontal() {
        return flipHorizontal;
    }

    public void setFlipHorizontal(boolean flipHorizontal) {
        this.flipHorizontal = flipHorizontal;
    }

    public boolean isFlipVertical() {
        return flipVertical;
    }

    public void setFlipVertical(boolean flipVertical) {
        this.flipVertical = flipVertical;
    }

    public CollageFilter getEffect() {
        return effect;
    }

    public int getEffectStrength() {
        return effectStrength;
    }

    /**
     * Takes effect on the next setBitmap.
     */
    public void setEffect(Context context, CollageFilter effect, int strength) {
        this.effect = effect;
        this.effectStrength = strength;
    }

    public FilterGroup getFilterGroup() {
        return filterGroup;
    }

    public void setFilterGroup(Context context, FilterGroup filterGroup) {
        this.filterGroup = filterGroup;
    }

    public CollageFilter getColorFilter() {
        return colorFilter;
    }

    public void setColorFilter(Context context, CollageFilter colorFilter) {
        this.colorFilter = colorFilter;
    }

    public void draw(Canvas canvas, int viewWidth, int viewHeight) {
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
