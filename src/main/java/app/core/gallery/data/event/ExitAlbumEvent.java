package app.core.gallery.data.event;

/**
 * Posted when a preview leaves an album that has no items left.
 */
public class ExitAlbumEvent {
}
