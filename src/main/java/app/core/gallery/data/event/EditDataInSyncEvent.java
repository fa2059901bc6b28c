package app.core.gallery.data.event;

/**
 * Posted when the edited data is in sync.
 */
public class EditDataInSyncEvent {
}
