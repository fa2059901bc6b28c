package app.core.gallery.model.event;

/**
 * Posted when the option hiding the privacy tab changes.
 */
public class PrivacyTabChangeEvent {
}
