package app.gallery.main.core.event;

/**
 * Posted when a fingerprint unlocks.
 */
public class FingerprintSuccessEvent {
}
