package app.modules.editor.event.edit;

/**
 * Posted when a frame is selected.
 */
public class FrameSelectEvent {
}
