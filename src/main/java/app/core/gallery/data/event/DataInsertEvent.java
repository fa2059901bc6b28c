package app.core.gallery.data.event;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * Posted when new media was found on the device and added to the gallery.
 */
public class DataInsertEvent {

    private final List<ImageEntity> entities;

    private DataInsertEvent(List<ImageEntity> entities) {
        this.entities = entities;
    }

    public static DataInsertEvent of(List<ImageEntity> entities) {
        return new DataInsertEvent(entities);
    }

    public List<ImageEntity> getEntities() {
        return entities;
    }
}
