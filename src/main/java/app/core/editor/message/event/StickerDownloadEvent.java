package app.core.editor.message.event;

/**
 * Posted when a sticker is picked. type: 0 custom sticker, 1 built-in sticker, 2 sticker of a
 * downloaded group.
 */
public class StickerDownloadEvent {

    private final int type;
    private final String path;

    public StickerDownloadEvent(int type, String path) {
        this.type = type;
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }
}
