package app.core.editor.model.event;

/**
 * Posted when a poster template is set.
 */
public class SetPosterEvent {
}
