package com.prisario.photoeditor.view.sticker;

import android.view.MotionEvent;

import com.prisario.photoeditor.view.sticker.base.StickerBase;

/**
 * Hears a StickerView: a sticker was added, deleted, double-tapped or picked by a tap, or a touch
 * landed where no sticker is.
 */
public interface StickerListener {

    void onStickerAdded(StickerBase sticker);

    void onStickerRemoved(StickerBase sticker);

    void onStickerDoubleTapped(StickerBase sticker);

    void onStickerSelected(StickerBase sticker);

    void onBlankTouched(MotionEvent event);
}
