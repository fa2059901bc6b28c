package app.gallery.main.core.event;

/**
 * Posted when the main screen resumes.
 */
public class ResumeEvent {

    public static ResumeEvent create() {
        return new ResumeEvent();
    }
}
