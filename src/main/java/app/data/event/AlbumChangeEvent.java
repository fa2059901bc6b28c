package app.data.event;

/**
 * Posted when the album lists must be reloaded.
 */
public class AlbumChangeEvent {

    public static AlbumChangeEvent create() {
        return new AlbumChangeEvent();
    }
}
