package com.prisario.photoeditor.view.multifit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.prisario.photoeditor.entity.BgParams;

/**
 * The background that each multi-fit photo is fitted on. Either one background shared by all
 * photos (a colour, a gradient drawable, a tiled texture or a picture), or none shared: then each
 * photo sits on a blurred copy of itself, blurred by the blur progress (0 to 100).
 */
public class MultiFitConfigure {

    private final Context context;
    private Object bgObject = Color.WHITE;
    private boolean pickerColor;
    private int gradientDrawableId;
    private int shaderDrawableId;
    private String imagePath;
    private int imageBlurProgress = 50;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public MultiFitConfigure(Context context) {
        this.context = context;
    }

    /**
     * picker is true for a colour taken with the colour picker rather than from the swatches.
     */
    public void setColorBg(int color, boolean picker) {
        bgObject = color;
        pickerColor = picker;
        gradientDrawableId = 0;
        shaderDrawableId = 0;
        imagePath = null;
    }

    public void setGradientBg(int drawableId) {
        bgObject = ContextCompat.getDrawable(context, drawableId);
        pickerColor = false;
        gradientDrawableId = drawableId;
        shaderDrawableId = 0;
        imagePath = null;
    }

    /**
     * The picture of drawableId tiled at its own size.
     */
    public void setShaderBg(int drawableId) {
        Bitmap tile = BitmapFactory.decodeResource(context.getResources(), drawableId);
        bgObject = new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        pickerColor = false;
        gradientDrawableId = 0;
        shaderDrawableId = drawableId;
        imagePath = null;
    }

    /**
     * A shared picture; its path is set apart with setImagePath.
     */
    public void setImageBg(Bitmap bitmap) {
        bgObject = bitmap;
        pickerColor = false;
        gradientDrawableId = 0;
        shaderDrawableId = 0;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getImageBlurProgress() {
        return imageBlurProgress;
    }

    public void setImageBlurProgress(int progress) {
        this.imageBlurProgress = progress;
    }

    public boolean isSameBg() {
        return bgObject != null;
    }

    /**
     * Each photo on a blurred copy of itself from now on.
     */
    public void setNotSameBg() {
        bgObject = null;
        pickerColor = false;
        gradientDrawableId = 0;
        shaderDrawableId = 0;
        imagePath = null;
    }

    public Object getBgObject() {
        return bgObject;
    }

    public boolean isPickerColor() {
        return pickerColor;
    }

    public int getGradientDrawableId() {
        return gradientDrawableId;
    }

    public int getShaderDrawableId() {
        return shaderDrawableId;
    }

    /**
     * A snapshot of the background; a null background object stands for "not shared".
     */
    public BgParams getBgParams() {
        return new BgParams(bgObject, pickerColor, gradientDrawableId, shaderDrawableId, imagePath);
    }

    public void setBgParams(BgParams params) {
        bgObject = params.getBgObject();
        pickerColor = params.isPickerColor();
        gradientDrawableId = params.getGradientDrawableId();
        shaderDrawableId = params.getShaderDrawableId();
        imagePath = params.getImagePath();
    }

    /**
     * Draws photo fitted whole into a width x height picture over the background.
     */
    public void draw(Canvas canvas, Bitmap photo, int width, int height) {
        if (bgObject instanceof Integer) {
            canvas.drawColor((Integer) bgObject);
        } else if (bgObject instanceof Drawable) {
            ((Drawable) bgObject).setBounds(0, 0, width, height);
            ((Drawable) bgObject).draw(canvas);
        } else if (bgObject instanceof Shader) {
            paint.setShader((Shader) bgObject);
            canvas.drawRect(0, 0, width, height, paint);
            paint.setShader(null);
        } else if (bgObject instanceof Bitmap) {
            drawCropped(canvas, (Bitmap) bgObject, width, height);
        } else {
            // Shrinking and stretching back blurs: at progress 100 the copy is 1/40 of the photo.
            int factor = 1 + imageBlurProgress * 39 / 100;
            Bitmap small = Bitmap.createScaledBitmap(photo, Math.max(1, photo.getWidth() / factor),
                    Math.max(1, photo.getHeight() / factor), true);
            drawCropped(canvas, small, width, height);
        }
        float scale = Math.min(width / (float) photo.getWidth(), height / (float) photo.getHeight());
        float w = photo.getWidth() * scale;
        float h = photo.getHeight() * scale;
        canvas.drawBitmap(photo, null, new RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2), paint);
    }

    private void drawCropped(Canvas canvas, Bitmap bitmap, int width, int height) {
        float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
