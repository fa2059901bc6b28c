package app.core.editor.model.event;

/**
 * Posted when a custom sticker has been added.
 */
public class CustomStickerEvent {

    public static CustomStickerEvent create() {
        return new CustomStickerEvent();
    }
}
