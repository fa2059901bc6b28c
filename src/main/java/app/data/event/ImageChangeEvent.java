package app.data.event;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Posted when images change. type: 0 refresh, 1 favourite, 2 rename, 3 rotate, 4 move, 5 copy,
 * 6 hide or trash, 7 unhide, 8 delete, 10 restore.
 */
public class ImageChangeEvent {

    public final int type;

    /**
     * The image the change is about where a single image is meant; null otherwise.
     */
    private ImageEntity entity;

    private ImageChangeEvent(int type) {
        this.type = type;
    }

    public static ImageChangeEvent create(int type) {
        return new ImageChangeEvent(type);
    }

    public ImageEntity getEntity() {
        return entity;
    }
}
