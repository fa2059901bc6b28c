package app.base.gallery.model.event;

/**
 * Posted when the editor has saved a photo; EditSession holds its path.
 */
public class PhotoSavedEvent {
}
