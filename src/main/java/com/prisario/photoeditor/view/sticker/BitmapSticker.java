/*
 * Shows a bitmap as a sticker whose content size is the bitmap's pixel size; StickerBase.draw
 * applies the sticker matrix first, so drawContent only paints the bitmap at the content origin,
 * with bitmap filtering to smooth it when scaled or turned.
 */
package com.prisario.photoeditor.view.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.prisario.photoeditor.view.sticker.base.StickerBase;

/**
 * A picture sticker.
 */
public class BitmapSticker extends StickerBase {

    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public BitmapSticker(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }
}
