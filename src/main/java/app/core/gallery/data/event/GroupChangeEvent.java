package app.core.gallery.data.event;

/**
 * Posted when the album groups, their order or their visibility change.
 */
public class GroupChangeEvent {

    public static GroupChangeEvent create() {
        return new GroupChangeEvent();
    }
}
