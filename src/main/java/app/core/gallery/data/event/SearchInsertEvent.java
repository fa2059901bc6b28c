package app.core.gallery.data.event;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * Posted by the search screen with the found images that its result list did not hold yet.
 */
public class SearchInsertEvent {

    private final List<ImageEntity> entities;

    private SearchInsertEvent(List<ImageEntity> entities) {
        this.entities = entities;
    }

    public static SearchInsertEvent of(List<ImageEntity> entities) {
        return new SearchInsertEvent(entities);
    }

    public List<ImageEntity> getEntities() {
        return entities;
    }
}
