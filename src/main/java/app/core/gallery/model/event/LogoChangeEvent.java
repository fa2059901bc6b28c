package app.core.gallery.model.event;

/**
 * Posted when the SD card logo option changes.
 */
public class LogoChangeEvent {

    public static LogoChangeEvent create() {
        return new LogoChangeEvent();
    }
}
