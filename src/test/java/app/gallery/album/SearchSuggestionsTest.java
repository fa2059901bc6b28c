package app.gallery.album;

import static org.junit.Assert.assertTrue;

import com.prisario.gallery.entity.ImageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import com.prisario.gallery.entity.SearchItem;

/**
 * On a fresh install the photos have no address yet (no Geocoder result): the search suggestions
 * are still built, with no place item, instead of the search's background run failing.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchSuggestionsTest {

    @Test
    public void photosWithoutAnAddressGiveNoPlaceSuggestion() {
        List<ImageEntity> images = new ArrayList<>();
        for (String name : new String[]{"beach.jpg", "hill.jpg"}) {
            ImageEntity image = new ImageEntity();
            image.setPath("/sdcard/DCIM/" + name);
            image.setDateTaken(1_700_000_000_000L);
            images.add(image);
        }
        images.get(1).setAddress("Lisbon");

        List<SearchItem> suggestions = GalleryAlbums.buildSearchSuggestions(images);

        for (SearchItem item : suggestions) {
            assertTrue(item.getType() != 2 || "Lisbon".equals(item.getKeyword()));
        }
        assertTrue(suggestions.stream().anyMatch(item -> "Lisbon".equals(item.getKeyword())));
    }
}
