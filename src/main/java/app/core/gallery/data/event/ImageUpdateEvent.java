package app.core.gallery.data.event;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Posted with an image whose file was replaced, as after hiding an edited picture.
 */
public class ImageUpdateEvent {

    private final ImageEntity entity;

    private ImageUpdateEvent(ImageEntity entity) {
        this.entity = entity;
    }

    public static ImageUpdateEvent create(ImageEntity entity) {
        return new ImageUpdateEvent(entity);
    }

    public ImageEntity getEntity() {
        return entity;
    }
}
