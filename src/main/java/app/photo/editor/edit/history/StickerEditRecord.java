/*
 * Records a text sticker's colour styling so it can be undone and redone. The caller creates the
 * record, calls saveBeforeState, changes the sticker, then calls saveAfterState, and hands the
 * record to the history. Undo and redo apply the matching snapshot to the same sticker.
 */
package app.photo.editor.edit.history;

import com.prisario.photoeditor.utils.color.ColorValue;
import com.prisario.photoeditor.view.sticker.StickerItem;

/**
 * A change of a text sticker's colours (gradient, colour, border, shadow and their strengths):
 * the style is captured before and after the change, and undo and redo put one of them back.
 */
public class StickerEditRecord implements HistoryManager.Record {

    private final StickerItem item;
    /**
     * Null until the matching save method runs; undo reads before and redo reads after, so each
     * needs its snapshot taken first.
     */
    private Style before;
    private Style after;

    public StickerEditRecord(StickerItem item) {
        this.item = item;
    }

    /**
     * Must run before the sticker is changed, or undo would restore the new look.
     */
    public void saveBeforeState() {
        before = new Style(item);
    }

    /**
     * Call once the change is done, so redo puts back exactly this look.
     */
    public void saveAfterState() {
        after = new Style(item);
    }

    @Override
    public void undo() {
        before.applyTo(item);
    }

    @Override
    public void redo() {
        after.applyTo(item);
    }

    /**
     * Holds eight values, one colour and one strength for each of gradient, colour, border and
     * shadow, as the sticker's getters return them.
     */
    private static class Style {
        private final ColorValue gradientColor, color, borderColor, shadowColor;
        private final int gradientProgress, colorProgress, borderProgress, shadowProgress;

        Style(StickerItem item) {
            gradientColor = item.getGradientColor();
            gradientProgress = item.getGradientProgress();
            color = item.getColor();
            colorProgress = item.getColorProgress();
            borderColor = item.getBorderColor();
            borderProgress = item.getBorderProgress();
            shadowColor = item.getShadowColor();
            shadowProgress = item.getShadowProgress();
        }

        void applyTo(StickerItem item) {
            item.setGradientColor(gradientColor);
            item.setGradientProgress(gradientProgress);
            item.setColor(color);
            item.setColorProgress(colorProgress);
            item.setBorderColor(borderColor);
            item.setBorderProgress(borderProgress);
            item.setShadowColor(shadowColor);
            item.setShadowProgress(shadowProgress);
            // Runs only after all eight setters, so the sticker redraws once from the full
            // snapshot.
            item.updateStyle();
        }
    }
}
