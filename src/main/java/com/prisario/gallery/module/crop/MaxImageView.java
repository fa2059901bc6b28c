/*
 * loadImage decodes a uri on a background thread at roughly screen size and turns it upright. Back
 * on the main thread, it keeps the bitmap and shows it filling the view. cropBitmap maps the
 * visible area from screen to bitmap coordinates and cuts it out on the same thread. Both report
 * to their listener on the main thread, and cropBitmap fails until a load has succeeded.
 */
package com.prisario.gallery.module.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import uk.co.senab.photoview.PhotoView;

/**
 * Shows a photo filling the view, read at about the screen's size and turned upright, for the
 * user to move and zoom; cropBitmap then cuts out the part that is on screen, which becomes the
 * wallpaper.
 */
public class MaxImageView extends PhotoView {

    /**
     * Static and single-threaded, so decodes and crops from every instance run one at a time in
     * submission order.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Bitmap bitmap;

    public MaxImageView(Context context) {
        this(context, null);
    }

    public MaxImageView(Context context, AttributeSet attr) {
        super(context, attr);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void loadImage(Context context, final Uri uri, final int orientation, final MaxImageListener listener) {
        final Context appContext = context.getApplicationContext();
        DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
        // The longer screen side, for example 2400 for a 1080 by 2400 display, whatever the
        // current rotation.
        final int maxSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        EXECUTOR.execute(() -> {
            Bitmap result = null;
            try {
                // Any failure, including running out of memory, leaves result null, which turns
                // into onFailed below.
                result = decode(appContext, uri, maxSide, orientation);
            } catch (Exception | OutOfMemoryError ignored) {
            }
            final Bitmap loaded = result;
            mainHandler.post(() -> {
                if (loaded == null) {
                    listener.onFailed();
                    return;
                }
                bitmap = loaded;
                setImageBitmap(loaded);
                setScaleType(ScaleType.CENTER_CROP);
                listener.onLoaded();
            });
        });
    }

    /**
     * Reads the image scaled down by powers of two until its longer side is near maxSide, then
     * rotates it by orientation degrees.
     */
    static Bitmap decode(Context context, Uri uri, int maxSide, int orientation) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions. The stream is opened again for the real decode
        // because this first one has been consumed.
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int longer = Math.max(options.outWidth, options.outHeight);
        // A stream that could not be parsed leaves no positive size, so null is returned and the
        // caller reports failure.
        if (longer <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample while halving still keeps the longer side at or above maxSide. For
        // 6000 and 2400, 3000 passes but 1500 does not, so sample is 2 and the bitmap's longer
        // side is 3000.
        while (longer / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap decoded;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            decoded = BitmapFactory.decodeStream(in, null, options);
        }
        if (decoded == null || orientation % 360 == 0) {
            return decoded;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        return Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
    }

    /**
     * Cuts the part of the image inside the view, at the image's resolution.
     */
    public void cropBitmap(final BitmapLoadListener listener) {
        final Bitmap source = bitmap;
        RectF display = getDisplayRect();
        if (source == null || display == null || display.width() <= 0 || getWidth() <= 0) {
            listener.onFailed();
            return;
        }
        // Screen pixels per bitmap pixel: a bitmap 3000 wide drawn 1500 wide gives 0.5.
        float scale = display.width() / source.getWidth();
        // The display rectangle's left is negative when the image is panned left; with left -300
        // and scale 0.5, bitmap column 600 sits at the view's left edge.
        final int left = clamp((int) (-display.left / scale), source.getWidth());
        final int top = clamp((int) (-display.top / scale), source.getHeight());
        // The view's width in bitmap pixels, for example 1080 / 0.5 = 2160, cut to what remains
        // right of left and kept at least 1.
        final int width = Math.max(1, Math.min(source.getWidth() - left, (int) (getWidth() / scale)));
        final int height = Math.max(1, Math.min(source.getHeight() - top, (int) (getHeight() / scale)));
        EXECUTOR.execute(() -> {
            Bitmap result = null;
            try {
                result = Bitmap.createBitmap(source, left, top, width, height);
            } catch (Exception | OutOfMemoryError ignored) {
            }
            final Bitmap cropped = result;
            mainHandler.post(() -> {
                if (cropped == null) {
                    listener.onFailed();
                } else {
                    listener.onBitmapLoaded(cropped);
                }
            });
        });
    }

    private static int clamp(int value, int max) {
        // Keeps an origin inside the bitmap with room for one pixel: with max 3000, -5 gives 0 and
        // 3000 gives 2999.
        return Math.max(0, Math.min(value, max - 1));
    }
}
