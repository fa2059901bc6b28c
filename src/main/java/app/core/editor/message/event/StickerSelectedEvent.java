package app.core.editor.message.event;

/**
 * Posted when a sticker has been added, so the recent stickers reload.
 */
public class StickerSelectedEvent {
}
