package app.photo.gallery.album.event;

/**
 * Posted when the album grid column count changes.
 */
public class ColumnsChangeEvent {
}
