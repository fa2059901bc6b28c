package com.prisario.photoeditor.view.editor.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.prisario.photoeditor.entity.FrameBean;

/**
 * The pictures of frames. A downloaded frame is the image file "frame" in its unpacked folder
 * (transparent where the photo shows through), drawn stretched over the whole canvas. A "Simple"
 * frame is not downloaded: it is a plain white border, 4% of the canvas's shorter side.
 */
public class FrameUtil {

    private static String cachedPath;
    private static Drawable cachedDrawable;
    private static int[] cachedSize;

    public static Drawable getFrameDrawable(Context context, FrameBean.Frame frame) {
        if (!load(context, frame)) {
            return new BorderDrawable();
        }
        return cachedDrawable;
    }

    /**
     * The frame picture's own size in pixels, {width, height}; {1, 1} for a plain border.
     */
    public static int[] getFrameSize(Context context, FrameBean.Frame frame) {
        if (!load(context, frame)) {
            return new int[]{1, 1};
        }
        return cachedSize;
    }

    /**
     * Decodes the frame's picture once and keeps only the last one; false when the frame has no
     * readable picture.
     */
    private static boolean load(Context context, FrameBean.Frame frame) {
        if (frame.getUnzipPath() == null || "Simple".equals(frame.getType())) {
            return false;
        }
        String path = frame.getUnzipPath() + "/frame";
        if (path.equals(cachedPath)) {
            return true;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return false;
        }
        cachedPath = path;
        cachedDrawable = new BitmapDrawable(context.getResources(), bitmap);
        cachedSize = new int[]{bitmap.getWidth(), bitmap.getHeight()};
        return true;
    }

    private static class BorderDrawable extends Drawable {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        BorderDrawable() {
            paint.setColor(0xFFFFFFFF);
            paint.setStyle(Paint.Style.STROKE);
        }

        @Override
        public void draw(Canvas canvas) {
            float width = Math.min(getBounds().width(), getBounds().height()) * 0.04f;
            paint.setStrokeWidth(width);
            canvas.drawRect(getBounds().left + width / 2, getBounds().top + width / 2,
                    getBounds().right - width / 2, getBounds().bottom - width / 2, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
