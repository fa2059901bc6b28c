package app.core.gallery.data.event;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * Posted when media has gone from the device and was removed from the gallery.
 */
public class DataDeleteEvent {

    private final List<ImageEntity> entities;

    private DataDeleteEvent(List<ImageEntity> entities) {
        this.entities = entities;
    }

    public static DataDeleteEvent of(List<ImageEntity> entities) {
        return new DataDeleteEvent(entities);
    }

    public List<ImageEntity> getEntities() {
        return entities;
    }
}
