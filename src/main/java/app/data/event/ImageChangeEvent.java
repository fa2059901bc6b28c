package app.data.event;

/**
 * Posted when images change. type: 0 refresh, 1 favourite, 2 rename, 3 rotate, 4 move, 5 copy,
 * 6 hide or trash, 7 unhide, 8 delete, 10 restore.
 */
public class ImageChangeEvent {

    public final int type;

    private ImageChangeEvent(int type) {
        this.type = type;
    }

    public static ImageChangeEvent create(int type) {
        return new ImageChangeEvent(type);
    }
}
