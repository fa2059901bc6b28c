package app.core.gallery.module.event;

/**
 * Posted when the private items switch between list and grid view.
 */
public class ViewModeChangeEvent {
}
