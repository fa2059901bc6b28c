package core.lib.app.template.event;

/**
 * Posted when the font config has been updated.
 */
public class FontUpdateEvent {
}
