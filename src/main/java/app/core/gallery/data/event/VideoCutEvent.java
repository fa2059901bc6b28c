package app.core.gallery.data.event;

/**
 * Posted when a video cut is saved; EditSession holds the source entity and the output path.
 */
public class VideoCutEvent {
}
