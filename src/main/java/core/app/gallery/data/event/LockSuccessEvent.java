package core.app.gallery.data.event;

/**
 * Posted when the lock screen is unlocked.
 */
public class LockSuccessEvent {
}
