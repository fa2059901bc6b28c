package core.lib.app.template.event;

/**
 * Posted when the template config has been updated.
 */
public class TemplateUpdateEvent {
}
