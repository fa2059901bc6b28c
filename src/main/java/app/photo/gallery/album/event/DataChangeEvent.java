package app.photo.gallery.album.event;

/**
 * Posted when the media data changes.
 */
public class DataChangeEvent {

    public final int type;

    private DataChangeEvent(int type) {
        this.type = type;
    }

    public static DataChangeEvent create(int type) {
        return new DataChangeEvent(type);
    }
}
