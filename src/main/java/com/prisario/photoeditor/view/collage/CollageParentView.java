/*
 * Keeps the background as a plain Object, and onDraw chooses how to draw it by its runtime type.
 * null or any other type draws nothing of its own. Because a view runs onDraw before drawing its
 * children, the background ends up behind the collage.
 */
package com.prisario.photoeditor.view.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds the collage and draws its background behind it: a colour (Integer), a drawable (a
 * gradient), a shader (a tiled texture) or a picture (Bitmap, centre-cropped to fill). A picture
 * also keeps the path it was loaded from.
 */
public class CollageParentView extends FrameLayout {

    private Object backgroundContent;
    private String backgroundPath;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();

    public CollageParentView(Context context) {
        this(context, null);
    }

    public CollageParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw by default; without this the background would never be drawn.
        setWillNotDraw(false);
    }

    public Object getBackgroundContent() {
        return backgroundContent;
    }

    /**
     * Anything but a picture also forgets the picture's path.
     */
    public void setBackgroundContent(Object content) {
        this.backgroundContent = content;
        // A path set before a non-picture content is cleared. One set afterwards is kept, whatever
        // the content is.
        if (!(content instanceof Bitmap)) {
            backgroundPath = null;
        }
        invalidate();
    }

    public String getBackgroundPath() {
        return backgroundPath;
    }

    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (backgroundContent instanceof Integer) {
            // An Integer is drawn as an ARGB colour over the whole view.
            canvas.drawColor((Integer) backgroundContent);
        } else if (backgroundContent instanceof Drawable) {
            ((Drawable) backgroundContent).setBounds(0, 0, width, height);
            ((Drawable) backgroundContent).draw(canvas);
        } else if (backgroundContent instanceof Shader) {
            paint.setShader((Shader) backgroundContent);
            canvas.drawRect(0, 0, width, height, paint);
            // Clearing the shader keeps it from affecting the later bitmap drawing, which shares
            // this paint.
            paint.setShader(null);
        } else if (backgroundContent instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) backgroundContent;
            // The larger ratio makes the picture cover the view. For example, a 1000x1000 view and
            // a 500x2000 bitmap give scale 2, so the picture is 1000x4000 and is shifted up 1500
            // to show its middle.
            float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }
}
