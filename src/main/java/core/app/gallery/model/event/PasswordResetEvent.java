package core.app.gallery.model.event;

/**
 * Posted when the password has been set or reset.
 */
public class PasswordResetEvent {

    public static PasswordResetEvent create() {
        return new PasswordResetEvent();
    }
}
