package app.photo.gallery.album.event;

/**
 * Posted when the sort order of private items or folders changes.
 */
public class PrivacySortChangeEvent {

    public static PrivacySortChangeEvent create() {
        return new PrivacySortChangeEvent();
    }
}
