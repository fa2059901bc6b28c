package app.core.gallery.data.event;

/**
 * Posted when private items move between private folders or out of one.
 */
public class AlbumChangeEvent2 {
}
