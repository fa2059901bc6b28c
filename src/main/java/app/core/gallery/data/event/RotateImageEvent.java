package app.core.gallery.data.event;

/**
 * Asks the preview to rotate its current image by degrees.
 */
public class RotateImageEvent {

    public final int degrees;

    public RotateImageEvent(int degrees) {
        this.degrees = degrees;
    }
}
