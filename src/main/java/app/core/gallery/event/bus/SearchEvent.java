package app.core.gallery.event.bus;

/**
 * Posted when a search result is opened, so the query is saved to the history.
 */
public class SearchEvent {

    public static SearchEvent create() {
        return new SearchEvent();
    }
}
