package com.prisario.photoeditor.view.collage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.prisario.photoeditor.entity.CollagePhoto;

import app.core.editor.ui.filter.collage.CollageFilter;

/**
 * One photo of a collage and the cell it fills, clipped to the cell. The photo is scaled to cover
 * the cell at its turn (quarter turns plus the fine angle), then zoomed and moved by the user;
 * flips mirror it about its own centre.
 */
public class CollageItem {

    private final CollagePhoto photo;
    private final Bitmap source;
    private Bitmap display;
    private final RectF cell = new RectF();
    private final Matrix matrix = new Matrix();
    private final Path clip = new Path();
    private int rotation;
    private float angle;
    private boolean flipHorizontal;
    private boolean flipVertical;
    private float zoom = 1;
    private float offsetX;
    private float offsetY;

    public CollageItem(CollagePhoto photo, Bitmap bitmap) {
        this.photo = photo;
        this.source = bitmap;
        this.display = bitmap;
    }

    public CollagePhoto getPhoto() {
        return photo;
    }

    public RectF getCell() {
        return cell;
    }

    void setCell(RectF rect) {
        cell.set(rect);
    }

    public boolean contains(float x, float y) {
        return cell.contains(x, y);
    }

    /**
     * The fine turn in degrees, on top of the quarter turns of rotate.
     */
    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    /**
     * Turns the photo a quarter clockwise.
     */
    public void rotate() {
        rotation = (rotation + 90) % 360;
    }

    public void flipHorizontal() {
        flipHorizontal = !flipHorizontal;
    }

    public void flipVertical() {
        flipVertical = !flipVertical;
    }

    /**
     * Back to the photo as first placed: no turn, flip, zoom or move.
     */
    public void resetTransform() {
        rotation = 0;
        angle = 0;
        flipHorizontal = false;
        flipVertical = false;
        zoom = 1;
        offsetX = 0;
        offsetY = 0;
    }

    void moveBy(float dx, float dy) {
        offsetX += dx;
        offsetY += dy;
    }

    /**
     * Zooms by factor, never below the size that just covers the cell.
     */
    void zoomBy(float factor) {
        zoom = Math.max(1, zoom * factor);
    }

    /**
     * Shows the photo through filter (null for the photo as loaded).
     */
    void applyFilter(CollageFilter filter) {
        display = filter == null ? source : filter.apply(source);
    }

    void draw(Canvas canvas, Paint paint, float cornerRadius) {
        if (cell.isEmpty()) {
            return;
        }
        int width = display.getWidth();
        int height = display.getHeight();
        double radians = Math.toRadians(rotation + angle);
        float cos = (float) Math.abs(Math.cos(radians));
        float sin = (float) Math.abs(Math.sin(radians));
        // The turned photo covers the cell when it holds the cell's bounding box turned back.
        float needWidth = cell.width() * cos + cell.height() * sin;
        float needHeight = cell.width() * sin + cell.height() * cos;
        float scale = Math.max(needWidth / width, needHeight / height) * zoom;
        matrix.reset();
        matrix.postTranslate(-width / 2f, -height / 2f);
        matrix.postScale(flipHorizontal ? -scale : scale, flipVertical ? -scale : scale);
        matrix.postRotate(rotation + angle);
        matrix.postTranslate(cell.centerX() + offsetX, cell.centerY() + offsetY);
        canvas.save();
        clip.reset();
        clip.addRoundRect(cell, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(clip);
        canvas.drawBitmap(display, matrix, paint);
        canvas.restore();
    }
}
