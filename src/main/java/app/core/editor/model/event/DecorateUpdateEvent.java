package app.core.editor.model.event;

/**
 * Posted when the decorate config has been updated.
 */
public class DecorateUpdateEvent {
}
