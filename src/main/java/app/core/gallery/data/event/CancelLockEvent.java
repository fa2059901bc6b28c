package app.core.gallery.data.event;

/**
 * Posted when the lock screen is left with back: private screens close.
 */
public class CancelLockEvent {
}
