package app.photo.gallery.album.event;

/**
 * Posted when the security question has been set.
 */
public class SecuritySetFinishEvent {

    public static SecuritySetFinishEvent create() {
        return new SecuritySetFinishEvent();
    }
}
