package app.event;

/**
 * Posted when the slide mode changes; the image grid reloads.
 */
public class SlideModeChangeEvent {
}
