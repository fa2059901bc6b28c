package app.gallery.main.core.event;

/**
 * Posted when a fingerprint is not recognised.
 */
public class FingerprintErrorEvent {
}
