/*
 * Shows either a tiled image through SubsamplingScaleImageView or a GifDrawable that Glide
 * delivers to this view as its Target. The two modes exclude each other: setImage drops any GIF,
 * and onResourceReady recycles the tiled image before taking the GIF. While a GIF is held, onDraw
 * draws it fitted and centred in place of the library's content. Glide's lifecycle callbacks start
 * and stop its playback.
 */
package com.prisario.gallery.view.subscaleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

/**
 * The photo viewer's zoomable image: large images are read in tiles by the
 * subsampling-scale-image-view library, turned by the given orientation. A GIF that the loader
 * hands over as a Glide target plays fitted in the view instead.
 */
public class ScaleImageView extends SubsamplingScaleImageView implements Target<GifDrawable> {

    /**
     * When this is non-null, onDraw draws it instead of the tiled image. It is cleared by
     * setImage, by a new GIF and by onLoadCleared.
     */
    private GifDrawable gif;
    /**
     * Stored only so that Glide can read back the request it set on this target.
     */
    private Request request;

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public void setImage(ImageSource source) {
        // The GIF must go first, or onDraw would keep drawing it over the new image.
        clearGif();
        setImage(source.getSource());
    }

    /**
     * @param orientation degrees: 0, 90, 180 or 270; anything else shows the image as stored
     */
    public void setImage(ImageSource source, int orientation) {
        clearGif();
        // Only the three turns pass through; any other value, such as 360 or a negative one,
        // resets to no turn, so an earlier image's orientation is not carried over.
        switch (orientation) {
            case 90:
            case 180:
            case 270:
                setOrientation(orientation);
                break;
            default:
                setOrientation(ORIENTATION_0);
                break;
        }
        setImage(source.getSource());
    }

    /**
     * Stopping it and removing the callback keeps the old drawable from invalidating this view.
     * The final invalidate lets the library's content show again.
     */
    private void clearGif() {
        if (gif != null) {
            gif.stop();
            gif.setCallback(null);
            gif = null;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (gif == null) {
            super.onDraw(canvas);
            return;
        }
        int width = gif.getIntrinsicWidth();
        int height = gif.getIntrinsicHeight();
        // Draws nothing until the GIF reports a size and the view is laid out; this also keeps the
        // scale below from dividing by zero.
        if (width <= 0 || height <= 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Fit-centre. A 500×250 GIF in a 1000×800 view gets scale min(2, 3.2) = 2, so it is drawn
        // 1000×500 at left 0, top 150.
        float scale = Math.min(getWidth() / (float) width, getHeight() / (float) height);
        int drawWidth = Math.round(width * scale);
        int drawHeight = Math.round(height * scale);
        int left = (getWidth() - drawWidth) / 2;
        int top = (getHeight() - drawHeight) / 2;
        gif.setBounds(left, top, left + drawWidth, top + drawHeight);
        gif.draw(canvas);
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        // Without this, invalidations coming from the GIF's frame changes would be ignored and the
        // animation would not redraw.
        return who == gif || super.verifyDrawable(who);
    }

    @Override
    public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
        clearGif();
        // Frees the library's tiled image so that only the GIF remains. The GIF then loops without
        // end.
        recycle();
        gif = resource;
        gif.setCallback(this);
        gif.setLoopCount(GifDrawable.LOOP_FOREVER);
        gif.start();
        invalidate();
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        // When Glide clears the request, the GIF is released and the view goes back to library
        // drawing.
        clearGif();
    }

    @Override
    public void getSize(@NonNull SizeReadyCallback cb) {
        // SIZE_ORIGINAL has Glide decode the GIF at its own size; scaling to the view happens in
        // onDraw.
        cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }

    @Override
    public void removeCallback(@NonNull SizeReadyCallback cb) {
    }

    @Override
    public void setRequest(@Nullable Request request) {
        this.request = request;
    }

    @Nullable
    @Override
    public Request getRequest() {
        return request;
    }

    @Override
    public void onStart() {
        // Follows Glide's lifecycle: playback resumes on start and pauses on stop, and both do
        // nothing when no GIF is held.
        if (gif != null) {
            gif.start();
        }
    }

    @Override
    public void onStop() {
        if (gif != null) {
            gif.stop();
        }
    }

    @Override
    public void onDestroy() {
    }
}
