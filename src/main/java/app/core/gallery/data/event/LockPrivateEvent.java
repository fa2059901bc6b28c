package app.core.gallery.data.event;

/**
 * Posted when private content must be locked again.
 */
public class LockPrivateEvent {
}
