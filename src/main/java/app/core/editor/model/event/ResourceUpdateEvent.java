package app.core.editor.model.event;

/**
 * Posted when the resource config has been updated.
 */
public class ResourceUpdateEvent {
}
